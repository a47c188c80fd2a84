package com.ixrania.surfie.views.summary;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;
import com.poccadotapps.ixrania.R;

/**
 * A layout that contains a small circular bar with a percent text.
 * 
 */
public class SmallTimeChart extends RelativeLayout {
	/**
	 * The scale of the % symbol compare to the rest of the digits in the text.
	 */
	private static final float PERCENT_SYMBOL_SCALE = 0.7f;

	/**
	 * The circular bar.
	 */
	private final HoloCircularProgressBar mBar;

	/**
	 * The text that displays the actual percent.
	 */
	private final TextView mPercentText;

	public SmallTimeChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.small_time_chart, this);
		mBar = (HoloCircularProgressBar) findViewById(R.id.bar);
		mPercentText = (TextView) findViewById(R.id.percent_text);
	}

	/**
	 * Sets the percent the circular bar shows and the text that shows the actual
	 * percent.
	 * 
	 * @param percent the percent to show (0-100)
	 */
	public void setData(int percent) {
		// Converts 0-100 to the 0-1 fraction the bar expects, e.g. 40 becomes 0.4; the marker and
		// the fill are set to the same point.
		float progress = percent / (float) 100;
		mBar.setMarkerProgress(progress);
		mBar.setProgress(progress);

		SpannableStringBuilder builder = new SpannableStringBuilder(String.valueOf(percent));
		builder.append("%");
		// The span covers only the last character, the appended "%", so it is drawn at 0.7 of the
		// digit size.
		builder.setSpan(new RelativeSizeSpan(PERCENT_SYMBOL_SCALE), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		mPercentText.setText(builder);
	}
	
}
