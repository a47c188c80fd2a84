/*
 * Shows a child's location history screen. It has a gender-aware header with the child's name,
 * date and address labels that fade when their text changes, and a triangle pointer that sits over
 * the selected point in the horizontally scrolling strip. A device list drawer slides in and out
 * by swipe or by tapping its backdrop. The pointer position is the sum of two fields: the selected
 * point's content x is kept in mCurrentTrianglePosition, scroll updates are kept in
 * mScrollXPosition, and the translation is always the first minus the second. Save and
 * more-options taps go to the fragment listener.
 */
package com.ixrania.surfie.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.enums.LocationActionTypes;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.interfaces.IOnLocationPointSelected;
import com.ixrania.surfie.interfaces.IOnScrollChange;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.HistoryDeviceListAdapter;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.views.basic.FontedTextView;

public class LocationHistoryView extends RelativeLayout implements View.OnClickListener, IOnLocationPointSelected, IOnScrollChange {
	private final int DURATION = 250;

	private FontedTextView mDatetextView;
	private FontedTextView mLocationTextView;
	private FontedTextView mSaveTextView;
	private FontedTextView mSavePlusTextView;
	private ImageView mTriangle;
	private ImageView mLocationBackground;
	private ImageView mMoreOptionsView;
	private LocationScrollView mPointsScrollView;
	/**
	 * Pointer x in scroll-content coordinates, already moved left by half the triangle width.
	 */
	private int mCurrentTrianglePosition;
	private int mScrollXPosition;
	private IOnLocationFragmentSelected mLocationFragmentSelectedListener;

	private FontedTextView mProfileText;
	private FontedTextView mDeviceHeader;
	private View mDevicesBgScreen;
	private ListView mDeviceView;
	private RelativeLayout mDeviceListContainer;

	/**
	 * Set by any touch on the drawer; once true, closeDeviceDrawer no longer slides it closed.
	 */
	private boolean deviceWindowMoved=false;
	/**
	 * Pixels of the drawer left showing when it is closed.
	 */
	private int closeAmount=50;
	private int directionFlag=2;//if 1=open, if 2=closed

	public LocationHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.location_history_view, this);

		mPointsScrollView = (LocationScrollView) findViewById(R.id.location_history_points_scrollView);
		mPointsScrollView.setOnScrollChangeListener(this);
		mDatetextView = (FontedTextView) findViewById(R.id.location_scrolls_date_textView);
		mLocationTextView = (FontedTextView) findViewById(R.id.location_scrolls_address_TextView);
		mSaveTextView = (FontedTextView) findViewById(R.id.location_scrolls_save_TextView);
		mMoreOptionsView = (ImageView) findViewById(R.id.location_more_options_ImageButton);
		mSavePlusTextView = (FontedTextView) findViewById(R.id.location_scrolls_save_plus_TextView);
		mLocationBackground = (ImageView) findViewById(R.id.imageView1);
		
		mSavePlusTextView.setOnClickListener(this);
		mSaveTextView.setOnClickListener(this);
		mMoreOptionsView.setOnClickListener(this);


		mTriangle = (ImageView) findViewById(R.id.location_scrolls_triangle);
		// Hidden until the first point is selected, so it does not show at position 0 beforehand.
		mTriangle.setAlpha(0f);
		
		mProfileText = (FontedTextView)findViewById(R.id.textView1);
		
		// Same view as mProfileText; the header is filled once here and is not refreshed if the
		// child's name changes later.
		TextView headerView = (TextView) findViewById(R.id.textView1);
		String headerSub = String.format(CustomString.byGender(R.array.location_history_locations_from, getChildGender(), getContext()), getChildName());
		headerView.setText(headerSub);

		mDeviceHeader=(FontedTextView) findViewById(R.id.devicesHeader);

		mDevicesBgScreen=findViewById(R.id.devicesOpenScreenBg);
		mDevicesBgScreen.setOnClickListener(this);


		mDeviceView=(ListView) findViewById(R.id.devicesList);
		mDeviceListContainer=(RelativeLayout) findViewById(R.id.historyDeviceListContianer);
		mDeviceListContainer.setOnTouchListener(new OnTouchListener() {

			int downX, upX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch, even one that neither opens nor closes, marks the drawer as moved.
				deviceWindowMoved=true;

				//this swipe for the device list.
				if (event.getAction()==MotionEvent.ACTION_DOWN){
					downX = (int)event.getX();
					// Returning true on down is what makes the matching up event reach this
					// listener.
					return true;
				} else if (event.getAction()==MotionEvent.ACTION_UP){

					upX = (int)event.getX();
					// A right swipe of more than 30 px closes an open drawer; a left swipe of more
					// than 30 px opens a closed one.
					if ((upX - downX) > 30 && directionFlag!=2) {

						forceCloseDeviceScreen();


					} else if((downX - upX) > 30 && directionFlag!=1){
						directionFlag=1;
						mDevicesBgScreen.setVisibility(View.VISIBLE);

						// Translation 0 puts the drawer at its laid-out place, fully open. The
						// backdrop made visible above catches outside taps, which go to onClick
						// and close the drawer.
						ObjectAnimator moveView = ObjectAnimator.ofFloat(mDeviceListContainer, View.TRANSLATION_X, 0);
						moveView.setDuration(1000);
						moveView.start();
					}
					return true;
				}
				return false;
			}
		});

	}


	public void forceCloseDeviceScreen(){
		directionFlag=2;
		mDevicesBgScreen.setVisibility(View.GONE);

		// For a drawer 400 px wide, translation is 350, leaving 50 px in view. The width is read
		// at call time, so the drawer must already be laid out.
		ObjectAnimator moveView = ObjectAnimator.ofFloat(mDeviceListContainer, View.TRANSLATION_X, mDeviceListContainer.getWidth()-closeAmount);
		moveView.setDuration(1000);
		moveView.start();
	}
	/**
	 * The hosting context must implement IChildDataHolder. Otherwise the failed cast is logged and
	 * UNKNOWN is used.
	 */
	private Gender getChildGender() {
		Gender gender = null;
		IChildDataHolder holder = null;
		try {
			holder = (IChildDataHolder) getContext();
		} catch (ClassCastException e) {
			Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + "must implement " + IChildDataHolder.class.getSimpleName());
		}
		if(holder!=null)
			gender = holder.getChildGender();
		else
			gender = Gender.UNKNOWN;
		return gender;
	}

	/**
	 * Follows the same host lookup as getChildGender, but falls back to a default name string.
	 */
	private String getChildName() {
		String name = "";
		IChildDataHolder holder = null;
		try {
			holder = (IChildDataHolder) getContext();
		} catch (ClassCastException e) {
			Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + "must implement " + IChildDataHolder.class.getSimpleName());
		}
		if(holder!=null)
		{
			name = holder.getChildName();
		}
		else
		{
			//fall back to the default child name
			name =CustomString.byGender(R.array.default_child_name, Gender.UNKNOWN, getContext().getApplicationContext());
		}
		return name;
	}

	public void removePoints() {
		mPointsScrollView.removePoints();

	}

	public void addPoint(LocationHistoryPointView point) {
		mPointsScrollView.addPoint(point);

	}

	//hard coded sub header
	public void setNoLocations()
	{
		// Sets the text directly, so unlike setAddressString there is no fade.
		mLocationTextView.setText(String.format(CustomString.byGender(R.array.location_no_locations, getChildGender(), getContext()), getChildName()));
	}

	//This call doesnt trigger the imgaeAnimation,that is this case only.
	public void initFirstPoint(final LocationHistoryPointView pointView){

		// Waits for the point's first layout so that getCenterDotX returns a real position. The
		// listener then removes itself, so it runs only once.
		pointView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				BaseActivity.removeGlobalLayout(pointView, this);
				onLocationPointSelected(pointView);

			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v == mSaveTextView || v == mSavePlusTextView)
		{
			save();
		}
		else if(v == mMoreOptionsView)
		{
			showMoreOptions();
		}
		else
		{
			// The backdrop is the only other view given this listener. Tapping it closes the
			// drawer only while it is open.
			if(directionFlag == 1){
				forceCloseDeviceScreen();
			}
		}

	}

	private void showMoreOptions() {
		// Without a listener the tap does nothing.
		if(mLocationFragmentSelectedListener != null)
		{
			mLocationFragmentSelectedListener.onLocationFragmentSelected(LocationActionTypes.MORE_OPTIONS);
		}
	}

	private void save() {
		if(mLocationFragmentSelectedListener != null)
		{
			mLocationFragmentSelectedListener.onLocationFragmentSelected(LocationActionTypes.SAVE_LOCATION);
		}
	}

	public void setAddressString(String adressString) {
		setFontedTextViewString(mLocationTextView, adressString);
	}

	public void setDateString(String dateString) {
		setFontedTextViewString(mDatetextView, dateString);
	}

	//the string auto foramted.
	public void setDateString(long time)
	{
		final String dateString = TimeUtil.getDateString(time, "dd/M/yyyy");
		setFontedTextViewString(mDatetextView, dateString);
	}

	private void setFontedTextViewString(final FontedTextView textView, final String string) {

		// Fades to 0, swaps the text at the end of that fade, then fades back to 1. Each step
		// takes 250 ms, so the whole change takes 500 ms and the new text never shows half-faded
		// in.
		ObjectAnimator hideText = ObjectAnimator.ofFloat(textView, "alpha", 0);
		hideText.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				textView.setText(string);
			};
		});
		ObjectAnimator showText = ObjectAnimator.ofFloat(textView, "alpha", 1);

		AnimatorSet set = new AnimatorSet();
		set.setDuration(DURATION).setInterpolator(new DecelerateInterpolator());

		set.play(hideText).before(showText);
		set.start();


	}

	public void setOnLocationPointSelectedListener(IOnLocationPointSelected listener) {	}

	public void setOnLocationFragmentSelectedListener(IOnLocationFragmentSelected listener) {
		mLocationFragmentSelectedListener = listener;
	}

	public void setLocationSaveEnabled(boolean enabled) {
		mSaveTextView.setEnabled(enabled);

	}


	@Override
	public void onLocationPointSelected(LocationHistoryPointView point) {
		int centerToPlace=point.getCenterDotX();
		Logger.d("LocationHistoryView - x point", Integer.toString(centerToPlace));
		// A centre of 0 means the point has no layout yet, so the selection is ignored and the
		// pointer stays put. For example, centre 360 with a 40 px triangle gives position 340.
		if(centerToPlace != 0)
		{
			mCurrentTrianglePosition = centerToPlace - mTriangle.getWidth()/2;
			animateTriangleOnPoint(mCurrentTrianglePosition);
		}

	}

	private void animateTriangleOnPoint(final float x) {

		ObjectAnimator hideTriangle = ObjectAnimator.ofFloat(mTriangle, "alpha", 0);
		ObjectAnimator showTriangle = ObjectAnimator.ofFloat(mTriangle, "alpha", 1);

		hideTriangle.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Reads the scroll offset at the end of the fade, so scrolling during the fade is
				// counted. For example, x 340 with scroll 100 gives translation 240.
				mTriangle.setTranslationX(x - mScrollXPosition);

			};
		});

		AnimatorSet set = new AnimatorSet();
		set.setDuration(DURATION).setInterpolator(new DecelerateInterpolator());

		// The pointer moves only while hidden, then fades back in at the new place.
		set.play(showTriangle).after(hideTriangle);
		set.start();

	}

	@Override
	public void onScrollXChange(int x) {
		// Keeps the pointer over the same point as the strip scrolls. Before any selection it
		// follows position 0.
		mScrollXPosition = x;
		mTriangle.setTranslationX(mCurrentTrianglePosition-mScrollXPosition);

	}

	@Override
	public void onScrollYChange(int y) {

	}

	public void setDeviceListAdapter(HistoryDeviceListAdapter adapter) {
		// A null adapter is ignored, so the list keeps any earlier adapter.
		if(adapter!=null)
			mDeviceView.setAdapter(adapter);

	}

	public void toggleDevicesVisibility(boolean toggleOn) {

		if(toggleOn){
			mDeviceListContainer.setVisibility(View.VISIBLE);
		}
		else{
			mDeviceListContainer.setVisibility(View.GONE);
		}
	}

	public void updateDeviceHeader(String deviceName) {
		// Arguments go in the format string's order: child name first, then device name.
		String headerText = String.format( getResources().getString(R.string.location_device_header), getChildName(), deviceName);
		mDeviceHeader.setText(headerText);

	}

	public void closeDeviceDrawer(){
		mDeviceListContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The older removal method is used below Jelly Bean, where the newer one does not
				// exist. Removing the listener first keeps it to one run.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					mDeviceListContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				else
					mDeviceListContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				// The drawer slides closed only if the user has not touched it yet, and the flag
				// stops any repeat. directionFlag is already 2 from its start value.
				if(!deviceWindowMoved){
					deviceWindowMoved=true;
					ObjectAnimator moveView = ObjectAnimator.ofFloat(mDeviceListContainer, View.TRANSLATION_X, mDeviceListContainer.getWidth()-closeAmount);
					moveView.setDuration(1000);
					moveView.start();
				}
			}

		});
	}

	public void toggleEmptyScreen(boolean isEmpty){
		if(isEmpty){
			// When there is no data, the background image and the header are both hidden.
			mLocationBackground.setVisibility(View.GONE);
			mProfileText.setVisibility(View.GONE);
		}
		else{
			mLocationBackground.setVisibility(View.VISIBLE);
			mProfileText.setVisibility(View.VISIBLE);
		}
	}
}
