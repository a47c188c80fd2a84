package com.ixrania.surfie.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Small view helpers.
 */
public class Utility {

    /**
     * Makes a list as tall as all its rows, so that each row shows inside a panel that does not
     * scroll the list itself. A list without an adapter stays as it is.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        // Unspecified, so each row takes its own natural height.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(unspecified, unspecified);
            height += row.getMeasuredHeight();
        }
        // The list must already have layout params.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider between each two rows: three rows of 48 px with 2 px dividers give 148. An
        // empty list gets 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
