package com.ixrania.surfie.views.time;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.TimeResponseEntity;
import com.ixrania.surfie.views.basic.TimeTextView;

/**
 * A layout that contains a circular bar with the used time and possibly the avg time 
 * 
 */
public class TimeChartView extends RelativeLayout {
	private final HoloCircularProgressBar mHoloCircularProgressBar;
	private final TextView mProgressTextView; 

	public TimeChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.time_chart, this);
		mHoloCircularProgressBar = (HoloCircularProgressBar) findViewById(R.id.time_chart_holoCircularProgressBar);
		mProgressTextView = (TextView) findViewById(R.id.time_chart_progress_text);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeChartView);
        // Reads the first styleable attribute as a percent, defaulting to 0 when unset.
        float progress = a.getFloat(0, 0);
        mProgressTextView.setText(getProgressString(progress));
        mHoloCircularProgressBar.setProgress(progress / 100);
        a.recycle();
	}

	/**
	 * Returns the progress string to show (for example: "40%")
	 * @param progress the progress 
	 * @return the string to show
	 */
	private String getProgressString(float progress) {
		// Whole values drop the decimal part, e.g. 40.0 shows "40%" while 40.5 shows "40.5%".
		int progressInt = (int) progress;
		if (progress == progressInt)
			return progressInt + "%";
		return progress + "%";
	}
	
	/**
	 * Sets the progress to show in this view.
	 * 
	 * @param progress the progress to show (in %)
	 */
	public void setProgress(float progress) {
		mProgressTextView.setText(getProgressString(progress));
		mHoloCircularProgressBar.setProgress(progress / 100);
	}

	/**
	 * Sets the data to show and updates the ui
	 * @param data the data
	 */
	public void setData(TimeResponseEntity data) {
		if (data == null) {			
			return;
		}
		setProgress(data.getUsagePercent());

		View averageView = findViewById(R.id.average_layout);
		// Layouts without an average section stop here after setting the progress.
		if (averageView == null) {
			return;
		}
		
		averageView.setVisibility(data.isHideAverage() ? View.INVISIBLE : View.VISIBLE);
		TimeTextView averageTimeTextView = (TimeTextView) findViewById(R.id.average_time);
		averageTimeTextView.setClockTimeNumberFormat(data.getAverage());
	}
	
}
