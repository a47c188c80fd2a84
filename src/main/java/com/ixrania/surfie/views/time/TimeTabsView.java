/*
 * A horizontally scrolling strip that builds one TimeTabView per label, adds each one as a scroll
 * item and gives the same list to a TabsAlgo. getTab and setListener go through that algorithm.
 */
package com.ixrania.surfie.views.time;

import android.content.Context;
import android.util.AttributeSet;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IOnTabChangeListener;
import com.ixrania.surfie.views.baseviews.ITabsAlgo;
import com.ixrania.surfie.views.baseviews.TabsAlgo;
import com.ixrania.surfie.views.basic.HorizontalScrollItemView;
import com.ixrania.surfie.views.tabs.TimeTabView;

import java.util.ArrayList;

public class TimeTabsView extends HorizontalScrollItemView {
	private ITabsAlgo <TimeTabView> mAlgo = new TabsAlgo<TimeTabView>();
	
	public TimeTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.time_tabs_bg);
	}
	
	public void setTabsText(String [] tabsText) {		
		// Null or empty input changes nothing, so the existing tabs and the algorithm's tab list
		// stay in place.
		if (tabsText == null || tabsText.length == 0) {
			return;
		}
		
		// Clearing first keeps the tabs from an earlier call from staying next to the new ones.
		clearItems();
		ArrayList<TimeTabView> tabs = new ArrayList<TimeTabView>();
		for (int i = 0; i < tabsText.length; i++) {			
			TimeTabView tab = new TimeTabView(getContext());
			tab.setText(tabsText[i]);
			tabs.add(tab);
			addItem(tab);
		}
		mAlgo.setTabs(tabs);
	}

	public void setListener(IOnTabChangeListener listener) {
		mAlgo.setListener(listener);
	}
	
	public int getTab() {
		return mAlgo.getTab();
	}
	
}
