package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.ixrania.surfie.comm.responseentities.ChildLocationByDeviceResponseEntity;
import com.ixrania.surfie.interfaces.IOnLocationPointSelected;
import com.ixrania.surfie.utils.HistoryDeviceListAdapter;
import com.ixrania.surfie.views.LocationHistoryPointView;
import com.ixrania.surfie.views.LocationHistoryView;
import com.poccadotapps.ixrania.R;

/**
 * The history panel: a strip with one point view per location of the chosen device, the latest
 * first. Choosing a point (its circle) shows its date and address and tells the host, which moves
 * the map there. A click on the point view itself (performClick) toggles its selected look, as the
 * host does for the point it leaves.
 */
public class LocationHistoryFragment extends LocationBaseFragment implements View.OnClickListener {

    private LocationHistoryView mView;
    private IOnLocationPointSelected mOnLocationPointSelectedListener;
    private String mProfileId;

    /**
     * Flips the point's selected look. It is the point's own click listener, so performClick runs
     * it.
     */
    private final View.OnClickListener mToggleSelected = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LocationHistoryPointView point = (LocationHistoryPointView) v;
            point.setSelected(!point.isSelected());
            if (point.isSelected()) {
                point.animateSelectedTrue();
            } else {
                point.animateSelectedFalse();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = new LocationHistoryView(getActivity(), null);
        mView.setOnLocationFragmentSelectedListener(mOnLocationFragmentSelectedListener);
        return mView;
    }

    public void addOnLocationPointSelectedListener(IOnLocationPointSelected listener) {
        mOnLocationPointSelectedListener = listener;
    }

    /**
     * The child whose points are shown; another child's points are taken off the strip.
     */
    public void setNewProfId(String profileId) {
        // profileId must not be null. The strip is cleared only when the view exists and the child
        // changes.
        if (mView != null && !profileId.equals(mProfileId)) {
            mView.removePoints();
        }
        mProfileId = profileId;
    }

    /**
     * Puts the points on the strip and chooses the first (latest) one; null or none shows the "no
     * locations" text.
     */
    public void setLocations(ChildLocationByDeviceResponseEntity[] locations) {
        // The old points are removed first, also when the new list is empty.
        mView.removePoints();
        if (locations == null || locations.length == 0) {
            mView.setNoLocations();
            return;
        }
        LocationHistoryPointView first = null;
        for (ChildLocationByDeviceResponseEntity location : locations) {
            LocationHistoryPointView point = new LocationHistoryPointView(getActivity(), null);
            point.setTag(location);
            point.setLatLng(new LatLng(location.getLat(), location.getLon()));
            point.setAccuracy(location.getAccuracy());
            // A place without a name shows the "here" text.
            point.setPlaceName(location.getName().isEmpty() ? getString(R.string.here_string) : location.getName());
            point.setHour(location.getDate());
            // The circle's click goes to onClick below, while a click on the point itself toggles
            // its look.
            point.setUpClickFunction(this, point);
            point.setOnClickListener(mToggleSelected);
            mView.addPoint(point);
            if (first == null) {
                first = point;
            } else {
                // Every point after the first starts with the unselected look.
                point.animateSelectedFalse();
            }
        }
        // The first point starts with the selected look, so no animation is needed for it
        first.setSelected(true);
        mView.initFirstPoint(first);
        // The host is told about the first point too, so the map starts on it.
        showPoint(first);
    }

    /**
     * A point's circle was clicked.
     */
    @Override
    public void onClick(View v) {
        LocationHistoryPointView point = (LocationHistoryPointView) v;
        mView.onLocationPointSelected(point);
        // performClick runs only when the point is unselected, so clicking the chosen circle again
        // keeps it selected.
        if (!point.isSelected()) {
            point.performClick();
        }
        showPoint(point);
    }

    private void showPoint(LocationHistoryPointView point) {
        ChildLocationByDeviceResponseEntity location = (ChildLocationByDeviceResponseEntity) point.getTag();
        mView.setAddressString(location.getAddress());
        mView.setDateString(location.getDate());
        // Without a listener the point still shows on the strip; only the host is not told.
        if (mOnLocationPointSelectedListener != null) {
            mOnLocationPointSelectedListener.onLocationPointSelected(point);
        }
    }

    public void toggleDevicesVisibility(boolean toggleOn) {
        mView.toggleDevicesVisibility(toggleOn);
    }

    public void toggleEmptyScreen(boolean isEmpty) {
        mView.toggleEmptyScreen(isEmpty);
    }

    public void setDeviceListAdapter(HistoryDeviceListAdapter adapter) {
        mView.setDeviceListAdapter(adapter);
    }

    public void updateDeviceHeader(String deviceName) {
        mView.updateDeviceHeader(deviceName);
    }

    public void closeDeviceDrawer() {
        mView.closeDeviceDrawer();
    }

    public void forceCloseDeviceScreen() {
        mView.forceCloseDeviceScreen();
    }
}
