/*
 * Keeps one of a list of tab views marked selected. setTabs makes this object every tab's click
 * listener, and a click on a different tab moves the selection, tells the listener the new index,
 * then redraws every tab's selected state.
 */
package com.ixrania.surfie.views.baseviews;

import android.view.View;

import com.ixrania.surfie.interfaces.IOnTabChangeListener;
import com.ixrania.surfie.interfaces.ITab;

import java.util.ArrayList;

public class TabsAlgo<T extends View & ITab> implements ITabsAlgo<T> {

    private ArrayList<T> mTabs = new ArrayList<>();
    private int mCurrentTab = 0;
    private IOnTabChangeListener mListener;

    @Override
    public void onClick(View v) {
        int index = mTabs.indexOf(v);
        // Clicking the tab that is already selected is ignored, so the listener hears only real
        // changes.
        if (index == mCurrentTab) {
            return;
        }
        mCurrentTab = index;
        if (mListener != null) {
            mListener.onTabChange(mCurrentTab);
        }

        updateUI();
    }

    @Override
    public void setTabs(ArrayList<T> tabs) {
        if (tabs == null)
            return;
        // The current index is kept across replacements while the new list still has it; else the
        // first tab is selected.
        mTabs = tabs;
        if (mCurrentTab >= mTabs.size())
            mCurrentTab = 0;
        for (T tab : mTabs) {
            tab.setOnClickListener(this);
        }
        updateUI();
    }

    /**
     * Clears every tab, then marks only the current one, so exactly one tab shows as selected.
     */
    private void updateUI() {
        for (T tab : mTabs) {
            tab.setTabSelected(false);
        }
        if (!mTabs.isEmpty()) {
            mTabs.get(mCurrentTab).setTabSelected(true);
        }
    }

    @Override
    public void setListener(IOnTabChangeListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getTab() {
        return mCurrentTab;
    }


}
