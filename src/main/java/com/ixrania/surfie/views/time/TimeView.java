/*
 * Shows time usage per category. setData turns each entry's category into a tab label. Then both
 * setData and onTabChange, which the tabs view calls, show the selected entry's usage in the
 * chart, the title time and the title text. mData is kept so that later tab changes can index into
 * it. After the first layout, a bottom margin goes under the tabs so the view reaches its parent's
 * height.
 */
package com.ixrania.surfie.views.time;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.TimeResponseEntity;
import com.ixrania.surfie.interfaces.IOnTabChangeListener;
import com.ixrania.surfie.views.basic.TimeTextView;

public class TimeView extends RelativeLayout implements IOnTabChangeListener {
	private final TimeTabsView mTabsView;
	private final TimeChartView mTimeChartView;
	private final TimeTextView mTimeText;
	private final TextView mTitleText;
	private TimeResponseEntity[] mData;
	
	public TimeView(Context context) {
		super(context);
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		inflate(context, R.layout.time_view, this);
		setBackgroundResource(R.color.tab_view_bg);
		
		mTabsView = (TimeTabsView) findViewById(R.id.tabs);
		mTabsView.setListener(this);
		mTimeChartView = (TimeChartView) findViewById(R.id.time_chart);
		mTimeText = (TimeTextView) findViewById(R.id.title_time);
		mTimeText.setNumbersAppearance(R.style.TimeTitleNumbers);
		mTimeText.setWordsAppearance(R.style.TimeTitle);
		mTitleText = (TextView) findViewById(R.id.title_text);
		addExtraSpaceForScrolling();
	}
	
	/**
	 * This function adds extra space beneath the tabs in order to allow scrolling the interesting item.
	 */
	private void addExtraSpaceForScrolling() {
		// The listener is registered only once, from the constructor. If the observer is no longer
		// alive, no extra space is ever added.
		ViewTreeObserver observer = getViewTreeObserver();
		if (observer.isAlive() == false) {
			return;
		}

		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				// The listener removes itself first, so the margin is computed only on the first
				// global layout. removeGlobalOnLayoutListener is the pre-Jelly-Bean name for the
				// same call.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				int extraSpace = extraSpace();
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)findViewById(R.id.tabs).getLayoutParams();
				lp.bottomMargin = extraSpace;
				findViewById(R.id.tabs).setLayoutParams(lp);
			}
			
			/**
			 * The extra space of the bottom margin.
			 * 
			 * @return the size in pixels
			 */
			private int extraSpace() {
				int actualHeight = TimeView.this.getHeight();
				int availableHeight = ((View)TimeView.this.getParent()).getHeight();
				// For example, a parent of 1200 px and this view at 900 px give a 300 px margin. A
				// view taller than its parent gets 0, never a negative margin.
				return Math.max(0, availableHeight - actualHeight);
			}
		});
	}

	@Override
	public void onTabChange(int tabPosition) {
		updateUI(tabPosition);
	}
	
	public void setData(TimeResponseEntity [] data) {
		mData = data;
		// Null still replaces mData, so later tab changes do nothing until new data arrives.
		if (data == null) {
			return;
		}
		String [] tabs = new String[data.length];
		for (int i = 0; i < data.length; i++) {			
			tabs[i] = data[i].getCategory().getString(getContext());
		}
		mTabsView.setTabsText(tabs);
		// Uses whatever tab the algorithm reports after setTabsText. With empty data, setTabsText
		// ignores the call and the old labels stay, while updateUI finds no entry to show.
		updateUI(mTabsView.getTab());
	}

	private void updateUI(int tab) {
		if (mData == null) {
			return;
		}
		// A negative or too-large tab index leaves the display unchanged.
		if (tab >= 0 && mData.length > tab) {
			TimeResponseEntity data = mData[tab];
			mTimeChartView.setData(data);
			mTimeText.setTimeLongFormat(data.getUsage());
			mTitleText.setText(data.getCategory().getString(getContext()));
		}
	}
	
	/**
	 * Shows the total category title and sets the title time to zero.
	 */
	public void SetEmptyView(Context context) {
		// Resets only the title and the time; the chart keeps its last values.
		mTitleText.setText(context.getString(R.string.Category_TOTAL));
		mTimeText.setTimeLongFormat(0);
	}
}
