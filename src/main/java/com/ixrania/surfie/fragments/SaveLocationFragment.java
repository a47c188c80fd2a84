/*
 * Wraps a SaveLocationView and registers itself as that view's suggest-names listener, alongside
 * the radius and fragment listeners. getNameSuggestions builds a short list from a point's tag and
 * shows its first entry. Each later onSuggestNames call moves to the next entry, wrapping round.
 * The getters read back what is currently in the view.
 */
package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.ixrania.surfie.comm.responseentities.ChildLocationByDeviceResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildLocationResponseEntity;
import com.ixrania.surfie.interfaces.IOnRadiusChange;
import com.ixrania.surfie.interfaces.IOnSuggestNames;
import com.ixrania.surfie.views.LocationHistoryPointView;
import com.ixrania.surfie.views.SaveLocationView;

import java.util.ArrayList;
import java.util.List;

/**
 * The save-a-place panel: the address, a name and the radius the place covers. The names suggested
 * for a point are its saved place name and the first part of its address; the view's more button
 * steps through them.
 */
public class SaveLocationFragment extends LocationBaseFragment implements IOnSuggestNames {

    private SaveLocationView mView;
    private IOnRadiusChange mOnRadiusChangeListener;
    /**
     * Holds at most two entries, the saved name and then the street part, with no duplicates. It
     * is rebuilt on each getNameSuggestions call.
     */
    private final List<String> mSuggestions = new ArrayList<>();
    /**
     * Index of the suggestion now shown; it is reset to 0 whenever the list is rebuilt.
     */
    private int mSuggestionIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = new SaveLocationView(getActivity(), null);
        mView.setOnLocationFragmentSelectedListener(mOnLocationFragmentSelectedListener);
        mView.setOnRadiusChange(mOnRadiusChangeListener);
        mView.setOnSuggestNamesListener(this);
        return mView;
    }

    public void setOnRadiusChangeListener(IOnRadiusChange listener) {
        mOnRadiusChangeListener = listener;
        // Before the view exists only the field is kept, and onCreateView passes it on.
        if (mView != null) {
            mView.setOnRadiusChange(listener);
        }
    }

    /**
     * Fills the address and the first suggested name of the point.
     */
    public void getNameSuggestions(LocationHistoryPointView point) {
        // The point's tag must be the by-device location entity, as LocationHistoryFragment sets
        // it on each point it adds to the strip.
        ChildLocationByDeviceResponseEntity location = (ChildLocationByDeviceResponseEntity) point.getTag();
        mSuggestions.clear();
        if (!location.getName().isEmpty()) {
            mSuggestions.add(location.getName());
        }
        // Takes the text before the first comma, trimmed: "12 Oak St, Springfield" gives "12 Oak
        // St". An address with no comma is taken whole.
        String street = location.getAddress().split(",")[0].trim();
        // Skipped when blank or equal to the saved name, so a name that matches the street is not
        // offered twice.
        if (!street.isEmpty() && !mSuggestions.contains(street)) {
            mSuggestions.add(street);
        }
        mSuggestionIndex = 0;
        mView.setAddress(location.getAddress());
        // With no saved name and a blank street part, the name field is set to empty text.
        mView.setNameSuggestion(mSuggestions.isEmpty() ? "" : mSuggestions.get(0));
    }

    @Override
    public void onSuggestNames() {
        if (!mSuggestions.isEmpty()) {
            // Steps round the list: with two entries the index goes 0, 1, 0; with one entry it
            // stays 0. With an empty list nothing changes.
            mSuggestionIndex = (mSuggestionIndex + 1) % mSuggestions.size();
            mView.setNameSuggestion(mSuggestions.get(mSuggestionIndex));
        }
    }

    public int getRadius() {
        return mView.getRadius();
    }

    public String getAddress() {
        return mView.getAddress();
    }

    public String getLocationName() {
        return mView.getLocationName();
    }

    public LatLng getLocation() {
        return mView.getLocation();
    }

    public void setData(ChildLocationResponseEntity location) {
        mView.setLocation(new LatLng(location.getLat(), location.getLon()));
    }

    public void setDataByDevice(ChildLocationByDeviceResponseEntity location) {
        // Sets the map position first, then the address and name. The call compiles because the
        // by-device entity is a kind of ChildLocationResponseEntity.
        setData(location);
        mView.setAddress(location.getAddress());
        mView.setLocationName(location.getName());
    }
}
