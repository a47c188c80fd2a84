/*
 * Tab logic for tabs of any type: it takes the tab list and a change listener, reports the current
 * tab as an int, and receives clicks.
 */
package com.ixrania.surfie.views.baseviews;

import android.view.View;

import com.ixrania.surfie.interfaces.IOnTabChangeListener;

import java.util.ArrayList;

public interface ITabsAlgo<T> extends View.OnClickListener{

    void setTabs(ArrayList<T> tabs);
    void setListener(final IOnTabChangeListener listener);
    int getTab();
}
