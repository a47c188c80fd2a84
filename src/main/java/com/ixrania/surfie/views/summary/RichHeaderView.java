/*
 * Fills a summary header with the used time, an optional circular percent chart, a battery icon
 * and percentage, and a "last seen" line. setData works out each part's visibility from one
 * response entity. The last-seen step reads the visibility that the battery step set earlier in
 * the same call, so the battery step must run first.
 */
package com.ixrania.surfie.views.summary;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;
import com.ixrania.surfie.views.basic.BatteryView;
import com.ixrania.surfie.views.basic.TimeTextView;

import java.text.DateFormat;
import java.util.TimeZone;

/**
 * A header view that contains a time chart, an icon and a text with additional
 * information.
 * 
 */
public class RichHeaderView extends RelativeLayout {
	private final TimeTextView mTimeText;
	private final BatteryView mBattery;
	private final SmallTimeChart mTimeChart;
	private final View mCircularBarLayout;
	private NetworkImageView mBatteryPicture;
	TextView mBatteryPercentageTextView;
	private final TextView mLastSeen;
	

	public RichHeaderView(Context context) {
		super(context);
		inflate(context, R.layout.rich_header_view, this);
		mBattery = (BatteryView) findViewById(R.id.battery);
		mTimeText = (TimeTextView) findViewById(R.id.time_text);
		mTimeText.setNumbersAppearance(R.style.BigTimeNumbers);
		mTimeChart = (SmallTimeChart) findViewById(R.id.circular_bar);
		mCircularBarLayout = findViewById(R.id.circular_bar_linear_layout);
		mLastSeen = (TextView) findViewById(R.id.last_seen);
		mBatteryPicture = (NetworkImageView) findViewById(R.id.battery_picture);
		if (mBatteryPicture != null) {
			// The network image view shows battery0 until setImageUrl loads an image.
			mBatteryPicture.setDefaultImageResId(R.drawable.battery0);
		}
		mBatteryPercentageTextView = (TextView) findViewById(R.id.battery_percentage);
	}

	/**
	 * Sets empty time.
	 */
	public void setEmptyTime() {
		// Shows zero time and hides the chart layout. The chart comes back only when setData sees
		// a time entity whose percent is visible.
		mTimeText.setTimeLongFormat(0);
		mCircularBarLayout.setVisibility(View.GONE);
		
	}

	/**
	 * Sets the current data in the view.
	 * 
	 * @param data the current data
	 */
	public void setData(ChildOverviewActivityResponseEntity data) {
		// The battery shows only when the data asks for it and carries exactly one battery item.
		// Null data, a null or empty array, or two items all hide it. The else branch makes only
		// the picture and percentage visible and leaves mBattery as it was.
		if (data == null || data.isBatteryVisible() == false || data.getBatteryInfoItemResponseEntity() == null || data.getBatteryInfoItemResponseEntity().length != 1) {
			mBattery.setVisibility(GONE);
			mBatteryPicture.setVisibility(GONE);
			mBatteryPercentageTextView.setVisibility(GONE);
		} else {
			mBatteryPicture.setVisibility(VISIBLE);
			mBatteryPercentageTextView.setVisibility(VISIBLE);
			String batteryPercentage = data.getBatteryInfoItemResponseEntity()[0].getBatteryPercentage();
			String batteryPictureUrl = data.getBatteryInfoItemResponseEntity()[0].getBatteryIconUrl();
			// The image loader comes from the Communicator singleton, which is obtained with the
			// application context.
			mBatteryPicture.setImageUrl(batteryPictureUrl, Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
			mBatteryPercentageTextView.setText(batteryPercentage);
		}
		// With null data or no time entity, the time text and chart keep whatever the previous
		// call or setEmptyTime left.
		if (data != null && data.getTime() != null) {
			mTimeText.setTimeLongFormat(data.getTime().getUsed());
			if (data.getTime().isPercentVisible()) {
				mCircularBarLayout.setVisibility(VISIBLE);
				mTimeChart.setData(data.getTime().getPercent());
			} else {
				mCircularBarLayout.setVisibility(GONE);
			}

		}
		if (data == null || data.isLastSeenVisible() == false) {
			mLastSeen.setVisibility(GONE);
		} else {
			StringBuilder lastSeenText = new StringBuilder();
			// The bullet separator is prepended only when the battery line is shown, so the last
			// seen text reads as a continuation of it.
			if (mBatteryPercentageTextView.getVisibility() == VISIBLE) {
				lastSeenText.append("   \u2022   ");
			}
			lastSeenText.append(getResources().getString(R.string.summary_header_last_seen)).append(" ");
			// Uses the locale's SHORT style for both date and time, formatted in UTC rather than
			// the device's zone.
			DateFormat shortDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
			shortDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			lastSeenText.append(shortDateFormat.format(data.getLastSeenDate()));
			mLastSeen.setVisibility(VISIBLE);
			mLastSeen.setText(lastSeenText);
		}
	}
	
}
