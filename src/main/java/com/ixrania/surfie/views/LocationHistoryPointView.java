/*
 * Builds one stop on the location history timeline, with an hour label, a place label and a circle
 * marker, inflated from a layout resource. The containing view reads getCenterDotX to place its
 * pointer, and the fragment passed to setUpClickFunction receives marker clicks. Selection is
 * shown by animateSelectedTrue and animateSelectedFalse, which grow or shrink the marker and fade
 * the labels. The position and accuracy are held only for callers to read back.
 */
package com.ixrania.surfie.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.fragments.LocationHistoryFragment;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.views.basic.FontedTextView;

public class LocationHistoryPointView extends LinearLayout{

	/**
	 * Length in milliseconds of both selection animations; all four property animators in a set
	 * share it.
	 */
	private final int ANIM_DURATION = 500;
	private LatLng mLatLng;
	private Double mAccuracy;
	private FontedTextView mHourTextView;
	private FontedTextView mPlaceTextView;
	private ImageView mCircleMarkerImageView;
	/**
	 * Read once from a dimension resource in the constructor, and used as the label opacity that
	 * animateSelectedFalse returns to.
	 */
	private final float TEXT_VIEWS_START_ALPHA;

	@SuppressLint("ClickableViewAccessibility")
	public LocationHistoryPointView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.location_history_point, this);
		setOrientation(VERTICAL);

		mHourTextView = (FontedTextView) findViewById(R.id.location_history_point_hour_TextView);
		mPlaceTextView = (FontedTextView) findViewById(R.id.location_history_point_place_TextView);
		mCircleMarkerImageView = (ImageView) findViewById(R.id.location_history_point_circle_transparent_marker_ImageView);

		TypedValue fromAlpha = new TypedValue();
		getResources().getValue(R.dimen.location_history_point_text_views_start_alpha, fromAlpha, true);
		TEXT_VIEWS_START_ALPHA = fromAlpha.getFloat();

		// Posted so it runs after the current message, once the view has a frame to read. Each
		// edge is moved by the same 150 px, so the delegate rectangle keeps the view's size and is
		// offset 150 px right and down from its hit rectangle.
		post(new Runnable() { 
			public void run() { 
				Rect delegateArea = new Rect();
				LocationHistoryPointView.this.getHitRect(delegateArea);
				// offset of the touch area, in pixels
				int sz = 150;
				delegateArea.top += sz;
				delegateArea.bottom += sz;
				delegateArea.right += sz;
				delegateArea.left += sz;
				setTouchDelegate(new TouchDelegate(delegateArea, LocationHistoryPointView.this));
			} 
		});

		// Gives mAccuracy a value at once, because getAccuracy unboxes the Double and would throw
		// on null.
		setAccuracy(0);
	}

	public void setUpClickFunction(OnClickListener click , final LocationHistoryPointView point)
	{
		// the listener is expected to be the LocationHistoryFragment
		final LocationHistoryFragment fragment = (LocationHistoryFragment) click;

		// Only the circle marker takes the click, not the whole stop, and it reports the point
		// argument rather than this view; a listener that is not a LocationHistoryFragment fails
		// at the cast above.
		mCircleMarkerImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment.onClick(point);

			}
		});
	}

	/**
	 * Runs the marker scale to full size and both label fades to full opacity together, over 500
	 * ms with a decelerating curve, starting from whatever values the views have now.
	 */
	public void animateSelectedTrue()
	{
		ObjectAnimator imageScaleX = ObjectAnimator.ofFloat(mCircleMarkerImageView, "scaleX", 1);
		ObjectAnimator imageScaleY = ObjectAnimator.ofFloat(mCircleMarkerImageView, "scaleY", 1);
		ObjectAnimator hourAlpha = ObjectAnimator.ofFloat(mHourTextView, "alpha", 1);
		ObjectAnimator placeAlpha = ObjectAnimator.ofFloat(mPlaceTextView, "alpha", 1);

		AnimatorSet as=new AnimatorSet();
		as.setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator());

		as.play(placeAlpha).with(hourAlpha).with(imageScaleY).with(imageScaleX);

		as.start();
	}

	public void animateSelectedFalse()
	{
		// Mirror of animateSelectedTrue: the marker shrinks to scale 0, which hides it, and the
		// labels fade back to the resource start alpha.
		ObjectAnimator imageScaleX = ObjectAnimator.ofFloat(mCircleMarkerImageView, "scaleX", 0);
		ObjectAnimator imageScaleY = ObjectAnimator.ofFloat(mCircleMarkerImageView, "scaleY", 0);
		ObjectAnimator hourAlpha = ObjectAnimator.ofFloat(mHourTextView, "alpha", TEXT_VIEWS_START_ALPHA);
		ObjectAnimator placeAlpha = ObjectAnimator.ofFloat(mPlaceTextView, "alpha", TEXT_VIEWS_START_ALPHA);

		AnimatorSet as=new AnimatorSet();
		as.setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator());

		as.play(placeAlpha).with(hourAlpha).with(imageScaleY).with(imageScaleX);

		as.start();
	}

	public LatLng getLatLng() {
		return mLatLng;
	}

	public void setLatLng(LatLng latLng) {
		mLatLng = latLng;
	}

	public double getAccuracy() {
		return mAccuracy;
	}

	/**
	 * Zero and negative values are stored as 0. For example, -5 becomes 0 and 12.5 stays 12.5.
	 */
	public void setAccuracy(double accuracy) {
		if(accuracy > 0)
		{
			mAccuracy = accuracy;
		}
		else
		{
			mAccuracy = 0d;
		}
	}

	public int getCenterDotX()
	{
		// Horizontal centre in the parent's coordinates. For example, left 300 and width 120 gives
		// 360. Before layout both values are 0, and LocationHistoryView treats that 0 as "not
		// placed yet".
		return getLeft()+ getWidth()/2;
	}

	public void setPlaceName(String name)
	{
		mPlaceTextView.setText(name);
	}

	public void setHour(String hour)
	{
		mHourTextView.setText(hour);

	}

	public void setHour(long time)
	{
		// Formats the timestamp through TimeUtil as 24-hour hours and minutes, such as 14:05.
		String dateString=TimeUtil.getDateString(time, "HH:mm");
		mHourTextView.setText(dateString);

	}
}
