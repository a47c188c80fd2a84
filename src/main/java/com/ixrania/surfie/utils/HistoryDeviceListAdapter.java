/*
 * Backs a list with the device entities it is given. Each row shows a device name and is checked
 * when its id equals the selected id. The list is held by reference, not copied, so later changes
 * to it appear on the next redraw. A click hands the row's device id to the activity, which
 * decides what is shown.
 */
package com.ixrania.surfie.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.comm.responseentities.ChildLocationByDeviceResponseEntityMain;

import java.util.List;

/**
 * The device picker of the history screen: one row per device of the child, the shown one checked.
 * Choosing a row shows that device's points.
 */
public class HistoryDeviceListAdapter extends BaseAdapter {

    private final LocationHistoryActivity mActivity;
    private final List<ChildLocationByDeviceResponseEntityMain> mDevices;
    private String mSelectedDeviceId;

    public HistoryDeviceListAdapter(LocationHistoryActivity activity, List<ChildLocationByDeviceResponseEntityMain> devices, String selectedDeviceId) {
        mActivity = activity;
        mDevices = devices;
        mSelectedDeviceId = selectedDeviceId;
    }

    /**
     * Only stores the id; rows update their check mark the next time getView binds them, for
     * example after notifyDataSetChanged.
     */
    public void SetSelectedDeviceId(String deviceId) {
        mSelectedDeviceId = deviceId;
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public ChildLocationByDeviceResponseEntityMain getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the order of the list rather than the
        // devices themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the cast relies on convertView having come from this
        // adapter's own checked layout.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_checked, parent, false));
        final ChildLocationByDeviceResponseEntityMain device = getItem(position);
        row.setText(device.getDeviceName());
        // With a null selected id, equals returns false for every row, so no row is checked.
        row.setChecked(device.getDeviceId().equals(mSelectedDeviceId));
        // Set again on each bind so that a recycled row reports the device it shows now, not the
        // one it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.updateSelectedDevice(device.getDeviceId());
            }
        });
        return row;
    }
}
