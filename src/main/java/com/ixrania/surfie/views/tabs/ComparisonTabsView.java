/*
 * Takes the two comparison tabs from the layout, the child's tab and an "others" tab that is
 * disabled at once, and passes them to a TabsAlgo. getTab and setListener delegate to that
 * algorithm.
 */
package com.ixrania.surfie.views.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IOnTabChangeListener;
import com.ixrania.surfie.views.baseviews.ITabsAlgo;
import com.ixrania.surfie.views.baseviews.TabsAlgo;

import java.util.ArrayList;

public class ComparisonTabsView extends LinearLayout {
	private final ITabsAlgo<ComparisonTabView> mAlgo;
	
	public ComparisonTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		inflate(context, R.layout.comparison_tabs_view, this);
		
		mAlgo = new TabsAlgo<ComparisonTabView>();
		ArrayList<ComparisonTabView> tabs = new ArrayList<ComparisonTabView>();
		// List order counts: the child tab goes in at index 0 and the others tab at index 1.
		tabs.add((ComparisonTabView) findViewById(R.id.child_tab));
		ComparisonTabView othersTabView = (ComparisonTabView) findViewById(R.id.others_tab);
		othersTabView.setText(context.getResources().getString(R.string.others));
		othersTabView.setEnabled(false);
		tabs.add(othersTabView);
		mAlgo.setTabs(tabs);
	}
	
	/**
	 * Finds the child tab again by id on each call instead of keeping a field for it.
	 */
	public void setChildName(String name) {
		((ComparisonTabView)findViewById(R.id.child_tab)).setText(name);
	}
	
	public int getTab() {
		return mAlgo.getTab();
	}
	
	public void setListener(IOnTabChangeListener listener) {
		mAlgo.setListener(listener);
	}
	
}
