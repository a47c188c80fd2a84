/*
 * Fills the location history screen's list with one row per location alert. Rows the list hands
 * back are reused, and every field of the row is set from the alert at that position. The alert's
 * name and address arrive Base64-encoded and are decoded to UTF-8 text. The other fields pass
 * through unchanged, together with the week start given at construction.
 */
package com.ixrania.surfie.utils;

import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.comm.responseentities.LocationAlertEntity;
import com.ixrania.surfie.listItems.LocationAlertListItem;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The child's location alerts, one LocationAlertListItem row each, with the name and address decoded
 * from Base64.
 */
public class LocationAlertListAdapter extends ArrayAdapter<LocationAlertEntity> {

    private final LocationHistoryActivity mActivity;
    private final int mWeekStart;

    public LocationAlertListAdapter(LocationHistoryActivity activity, ArrayList<LocationAlertEntity> alerts, int weekStart) {
        // Resource id 0, because getView builds its rows itself and never uses the adapter's
        // default layout.
        super(activity, 0, alerts);
        mActivity = activity;
        mWeekStart = weekStart;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is already a LocationAlertListItem; any other view
        // gets a freshly inflated row.
        LocationAlertListItem row = convertView instanceof LocationAlertListItem ? (LocationAlertListItem) convertView
                : LocationAlertListItem.inflate(parent);
        LocationAlertEntity alert = getItem(position);
        // Every setter runs on each call, because a reused row still holds the previous alert's
        // values.
        row.setActivityPtr(mActivity);
        row.setName(decode(alert.getName()));
        row.setRadius(alert.getRadius());
        row.setLat(alert.getLat());
        row.setLon(alert.getLon());
        row.setWeekStart(mWeekStart);
        row.setWeekDays(alert.getDays());
        row.setAddress(decode(alert.getAddress()));
        row.setStatus(alert.getStatus());
        row.setType(alert.getType());
        row.setFenceId(alert.getId());
        row.setItemIndex(position);
        return row;
    }

    private static String decode(String base64) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException; the decoded bytes
        // are read as UTF-8.
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
