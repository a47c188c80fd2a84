/*
 * Holds the location points in a horizontal row inside a scroll view that reports its scroll
 * offsets to a listener. It also fades in a white separator line once the row has more than one
 * point.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IOnScrollChange;
import com.ixrania.surfie.views.basic.AwareHorizontalScrollView;

public class LocationScrollView extends RelativeLayout {

	private AwareHorizontalScrollView mScrollView;
	private LinearLayout mPointsLayout;
	private View mSeperator;
	private boolean mHasPoints;
	private final float SEPERATOR_ALPHA;
	/**
	 * Margin in pixels put on both sides of each point.
	 */
	private final int mLeftRightMargin;
	/**
	 * One params object is shared by every added point, so all points get the same margins.
	 */
	private final LinearLayout.LayoutParams mLayoutParams;
	
	public LocationScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(getContext(), R.layout.test_location_scroll_view, this);

		mPointsLayout = (LinearLayout) findViewById(R.id.location_scroll_view_content_layout);
		mScrollView = (AwareHorizontalScrollView) findViewById(R.id.location_scroll_scrollView);
		mSeperator = findViewById(R.id.location_history_scroll_view_white_line_seperator);


		mSeperator.setAlpha(0);

		TypedValue a = new TypedValue();
		getResources().getValue(R.dimen.location_history_point_text_views_start_alpha, a, true);
		// Uses the same resource alpha as the unselected point labels.
		SEPERATOR_ALPHA = a.getFloat();
		
		mLeftRightMargin = getResources().getDimensionPixelSize(R.dimen.location_scroll_view_items_margin);
		mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams.setMargins(mLeftRightMargin, 0, mLeftRightMargin, 0);
	}

	public void setOnScrollChangeListener(IOnScrollChange listener)
	{
		mScrollView.setOnScrollChangeListener(listener);
	}

	public void addPoint(LocationHistoryPointView point)
	{
		// The fade starts only on the second and later adds. mHasPoints is never cleared, so after
		// removePoints the next add also fades the line.
		if(mHasPoints)
			animateWhiteLine();

		mPointsLayout.addView(point, mLayoutParams);

		mHasPoints = true;
	}

	public void removePoints() {
		mPointsLayout.removeAllViews();

	}

	private void animateWhiteLine() {
		mSeperator.animate().alpha(SEPERATOR_ALPHA).setDuration(500).start();

	}
}
