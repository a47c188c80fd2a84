package com.ixrania.surfie.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.db.NotificationDataContract;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.utils.CucumberFactory;
import com.ixrania.surfie.views.basic.FontedTextView;
import com.ixrania.surfie.views.basic.ObserverNetworkImageView;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * Card showing one child: name, status text, photo with gender or device placeholders, a marker
 * image and an unread-alerts icon that opens that child's notifications.
 */
public class FamilyOverviewCardView extends RelativeLayout {
	
	private final String TAG = "FamilyOverviewCardView";
	private FontedTextView mNameTextView;
	private FontedTextView mStatusTextView;
	private ImageView mMarkerImageView;
	private ObserverNetworkImageView mPhotoImageView;
	private ImageView mChildSexImageView;
	private ImageView mSharedDeviceCompImageView;
	private ImageView mShareDeviceTabletImageView;
	private ImageView mHasAlertsImageView;
	/**
	 * Profile id passed to the notification screen; holds "1" until setChildData stores the real
	 * id.
	 */
	private String mProfileId = "1";

	public FamilyOverviewCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.family_overview_card, this);
		setBackgroundResource(R.drawable.card);
		
		mNameTextView = (FontedTextView) findViewById(R.id.family_overview_card_name);
		mStatusTextView = (FontedTextView) findViewById(R.id.family_overview_card_status);
		mMarkerImageView = (ImageView) findViewById(R.id.family_overview_card_marker);
		mChildSexImageView = (ImageView) findViewById(R.id.family_overview_card_child_sex_ImageView);
		mPhotoImageView = (ObserverNetworkImageView) findViewById(R.id.family_overview_card_photo);
		mSharedDeviceCompImageView = (ImageView) findViewById(R.id.family_overview_card_device_comp_ImageView);
		mShareDeviceTabletImageView = (ImageView) findViewById(R.id.family_overview_card_device_tablet_ImageView);
		mHasAlertsImageView = (ImageView) findViewById(R.id.family_overview_card_alerts_ImageView);
		mHasAlertsImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is attached only to the alerts icon, so this check always passes. A
				// context that is not a FamilyOverviewActivity throws ClassCastException, which is
				// swallowed and the click does nothing.
				if (v.equals(mHasAlertsImageView)) {
					try {
						((FamilyOverviewActivity)v.getContext()).startChildNotificationActivity(mProfileId);
					} catch (Exception e) {}
				}
			}
		});
		// Reads the styleable by index, so indices 1 and 3 must keep matching the name and status
		// attributes in R.styleable.FamilyOverviewCardView.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FamilyOverviewCardView);
		if(a != null){
			mNameTextView.setText(a.getString(1));
			mStatusTextView.setText(a.getString(3));
			a.recycle();
		}
	}
	
	/**
	 * Shows the alerts icon only when the profile has at least one row with is_read = 0. On a
	 * SQLiteException the icon keeps whatever visibility it had before.
	 */
	public void setAlarms(String profileId){
		Cursor cursor = null;
		try {
			NotificationDbHelper notificationDbHelper = NotificationDbHelper.getInstance(getContext().getApplicationContext());
			SQLiteDatabase db = notificationDbHelper.getDatabase();
			String query = "SELECT * FROM notifications_received_v3"
					+ " WHERE "
	 				+ NotificationDataContract.NotificationEntry.COLUMN_PROFILE_ID
	 				+ "=? AND "
	 				+ NotificationDataContract.NotificationEntry.COLUMN_NAME_IS_READ 
	 				+ "=0 ";
			// The profile id is bound as an argument rather than concatenated into the SQL. A null
			// id becomes the string "null" through String.valueOf.
			cursor = db.rawQuery(query, new String[]{String.valueOf(profileId)});
			if(cursor.getCount() > 0){
				mHasAlertsImageView.setVisibility(View.VISIBLE);
			}else{
				mHasAlertsImageView.setVisibility(View.GONE);
			}
	 	} catch (SQLiteException e) { 
	 		e.printStackTrace();
		} finally{
			// The cursor stays null if getDatabase or rawQuery throws, so the check keeps finally
			// from throwing.
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	/**
	 * The order of steps matters: placeholders must be visible before the photo loads, because
	 * onSuccess hides them and can run synchronously on a cached image.
	 */
	public void setChildData(ChildDataResponseEntity entity) {
		setName(entity.getName());
		initDefaultImages(entity.getGender(), entity.getInstallStatus());
		
		mPhotoImageView.setResponseObserver(new ObserverNetworkImageView.ResponseObserver() {
			
			@Override
			public void onSuccess() {
				mChildSexImageView.setVisibility(View.GONE);
				mSharedDeviceCompImageView.setVisibility(View.GONE);
				mShareDeviceTabletImageView.setVisibility(View.GONE);
			}
			
			@Override
			public void onError() {}
		});
		
		mPhotoImageView.setImageUrl(entity.getPicUrl(), Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
		
		// Alerts are queried with the entity's id before mProfileId is updated; both use the same
		// value.
		setAlarms(entity.getProfileId());
		mProfileId = entity.getProfileId();
		setCucumberDrawable(entity);
		setChildActivity(entity.getChildActivityDescription());
	}
	
	private void initDefaultImages(Gender gender, ChildInstallStatus instelationStatus){
		setDefaultBackground(gender);
		setDefaultImages(gender, instelationStatus);
	}
	
	private void setDefaultBackground(Gender gender){
		int imgResId = R.drawable.device_back;
		// A null gender throws NullPointerException here. NA_AKA_IT and UNKNOWN keep the
		// device_back placeholder.
		switch (gender) {
		case GIRL:
			imgResId = R.drawable.girl_back;
			break;
		case BOY:
			imgResId = R.drawable.boy_back;
			break;
		}
		mPhotoImageView.setVisibility(View.VISIBLE);
		mPhotoImageView.setDefaultImageResId(imgResId);
		// The error image is the same placeholder as the default image.
		mPhotoImageView.setErrorImageResId(imgResId);
	}
	
	/**
	 * Boy and girl get a figure and never show device icons. Any other gender shows device icons
	 * chosen by install status instead.
	 */
	private void setDefaultImages(Gender gender, ChildInstallStatus instelationStatus){
		mChildSexImageView.setVisibility(View.VISIBLE);
		mSharedDeviceCompImageView.setVisibility(View.VISIBLE);
		mShareDeviceTabletImageView.setVisibility(View.VISIBLE);
		switch (gender) {
			case BOY:
				mChildSexImageView.setImageResource(R.drawable.boy_fig);
				mSharedDeviceCompImageView.setVisibility(View.GONE);
				mShareDeviceTabletImageView.setVisibility(View.GONE);
				break;
			case GIRL:
				mChildSexImageView.setImageResource(R.drawable.girl_fig);
				mSharedDeviceCompImageView.setVisibility(View.GONE);
				mShareDeviceTabletImageView.setVisibility(View.GONE);
				break;
			case NA_AKA_IT:
			case UNKNOWN:
				mChildSexImageView.setVisibility(View.GONE);
				showSharedDeviceImages(instelationStatus);
				break;
			default:
				mChildSexImageView.setVisibility(View.GONE);
				showSharedDeviceImages(instelationStatus);
				break;
		}
	}
	
	private void setChildActivity(String activity) {
		mStatusTextView.setText(activity);
	}

	public void setName(String name) {
		mNameTextView.setText(name);
	}

	public void setStatus(String status) {
		mStatusTextView.setText(status);
	}

	
	public void setMarkerImageResource(int drawableResId) {
		mMarkerImageView.setImageResource(drawableResId);
	}

	
	/**
	 * Null, NOT_INSTALLED, UNKNOWN and INSTALLED_BOTH all count as no specific device. Null hides
	 * both icons; the other three show both.
	 */
	private void showSharedDeviceImages(ChildInstallStatus installStatus) {
		boolean isCompVisible = false;
		boolean isTabletVisible = false;

		if (installStatus != null) {
			switch (installStatus) {
				case NOT_INSTALLED:
				case UNKNOWN:// fall through
				case INSTALLED_BOTH:
					isCompVisible = true;
					isTabletVisible = true;
					break;
				case INSTALLED_MOBILE:
					isTabletVisible = true;
					break;
				case INSTALLED_SHARED_DEVICE:
					isCompVisible = true;
					break;
				default:
					break;
			}
		}

		if (isCompVisible) {
			mSharedDeviceCompImageView.setVisibility(View.VISIBLE);
		}else {
			mSharedDeviceCompImageView.setVisibility(View.GONE);
		}

		if (isTabletVisible) {
			mShareDeviceTabletImageView.setVisibility(View.VISIBLE);
		}else {
			mShareDeviceTabletImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only green markers animate. Every other color, including COLOR_NA and any future value,
	 * falls back to the gray image.
	 */
	private void setCucumberDrawable(ChildDataResponseEntity entity){
		boolean isCucumberAnimation = false;
		// Clears both image and background so a recycled card does not keep the previous child's
		// marker.
		removeOldCucumberPicture();
		mMarkerImageView.setVisibility(View.VISIBLE);
		switch (entity.getMarkerColor()) {
	      case COLOR_GRAY:
			  int resourceId = CucumberFactory.getGrayCucumber(entity);
			  mMarkerImageView.setImageResource(resourceId);
	        	break;
	      case COLOR_GREEN:
			  resourceId = CucumberFactory.getCucumberResourceWithAnim(entity);
	        	// The green resource must be an animation-list, because the cast to
	        	// AnimationDrawable below relies on it.
	        	mMarkerImageView.setImageDrawable(getResources().getDrawable(resourceId));
	        	isCucumberAnimation = true;
	        	break;
	      case COLOR_NA:
	    	  resourceId = CucumberFactory.getGrayCucumber(entity);
			  mMarkerImageView.setImageResource(resourceId);
			  break;
		  default:
			  resourceId = CucumberFactory.getGrayCucumber(entity);
			  mMarkerImageView.setImageResource(resourceId);
			  break;
		}
		
		if (isCucumberAnimation){
			AnimationDrawable animationDrawable = (AnimationDrawable)mMarkerImageView.getDrawable();
			if (animationDrawable != null){
				// The start is delayed by 0 to 2999 ms so cards in a list do not animate in sync.
				// Weak references let the view and drawable be collected before the message fires.
				Handler animHandler = new CucumberAnimHandler(getContext(), animationDrawable);
				animHandler.sendEmptyMessageDelayed(0, getRandomDelay());
			}
		}
		

	}
 
	private void removeOldCucumberPicture() {
		mMarkerImageView.setImageResource(0);
		mMarkerImageView.setBackgroundResource(0);
	}
	
	
    private int getRandomDelay() {
        Random r = new Random();
        //noinspection MagicNumber
        return r.nextInt(3000);
    }

    private static class CucumberAnimHandler extends Handler {

        WeakReference<Context> contextRef;
        WeakReference<AnimationDrawable> animationRef;

        public CucumberAnimHandler(Context context, AnimationDrawable animationDrawable) {
            contextRef = new WeakReference<Context>(context);
            animationRef = new WeakReference<AnimationDrawable>(animationDrawable);
        }

        @Override
        public void handleMessage(Message msg) {
            // Either referent may be gone by the time the delayed message runs; in that case the
            // animation is skipped.
            if (contextRef.get() != null && animationRef.get() != null) {
                animationRef.get().start();
            }
        }
    }
}
