/*
 * Wraps a LocationAlert1View and passes the host's alert data on to it. The map and the listener
 * are kept in fields so that onCreateView can hand them to a view made later. setMap, clearRadius
 * and setActive check for the view, so they can be called before it exists. The other setters
 * forward straight to the view, so onCreateView must have run first.
 */
package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.ixrania.surfie.views.LocationAlert1View;
import com.ixrania.surfie.views.LocationHistoryPointView;

import java.util.ArrayList;

/**
 * The location-alert editor: a place on the map (long press or drag), its radius, address and name.
 * The host may hand over the map, and clear the radius, before the editor's view is made.
 */
public class LocationHistoryAlert1Fragment extends LocationBaseFragment {

    private LocationAlert1View mView;
    /**
     * Kept so that a map handed over before the view exists still reaches it when the view is
     * made.
     */
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is built each time the panel's view is made. It gets the listener and map
        // held so far, either of which is null if the host has not set it yet.
        mView = new LocationAlert1View(getActivity(), null);
        mView.setOnLocationFragmentSelectedListener(mOnLocationFragmentSelectedListener);
        mView.setMap(mMap);
        return mView;
    }

    public void setMap(GoogleMap map) {
        mMap = map;
        // Before onCreateView only the field is set, and the view picks it up when it is made.
        if (mView != null) {
            mView.setMap(map);
        }
    }

    /**
     * Gives the map's long presses and marker drags to the editor.
     */
    public void initMap() {
        // Hands the held map to the view again. Unlike setMap it does not check for the view, so
        // the view must already exist.
        mView.setMap(mMap);
    }

    public void clearRadius() {
        if (mView != null) {
            // Does nothing before the view is made. The clear is not stored, so a view made later
            // does not see it.
            mView.clearRaduis();
        }
    }

    public void setActive(boolean active) {
        if (mView != null) {
            mView.setActive(active);
        }
    }

    /**
     * From here on each method forwards straight to the view and needs onCreateView to have run.
     */
    public void setAction(int action) {
        mView.setAction(action);
    }

    public void setUpdatePointFlag(boolean flag) {
        mView.setUpdatePointFlag(flag);
    }

    public void resetUpdatePointFlag() {
        mView.resetUpdatePointFlag();
    }

    public void resetPointData() {
        mView.resetPointData();
    }

    public void setAlertNames(ArrayList names) {
        mView.setAlertNames(names);
    }

    public void setItemIndex(int itemIndex) {
        mView.setItemIndex(itemIndex);
    }

    public void setFenceId(int id) {
        mView.setFenceId(id);
    }

    public void setProfileId(int profileId) {
        mView.setProfileId(profileId);
    }

    public void setLatLon(double latitude, double longitude) {
        mView.setLatLon(latitude, longitude);
    }

    public void setData(LocationHistoryPointView point) {
        mView.setData(point);
    }

    public void setLocationName(String name) {
        mView.setLocationName(name);
    }

    public void setRadius(int radius) {
        mView.setRadius(radius);
    }

    public void setLocationAddress(String address) {
        mView.setLocationAddress(address);
    }
}
