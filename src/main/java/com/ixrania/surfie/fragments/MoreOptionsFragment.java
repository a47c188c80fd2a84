/*
 * Hosts a MapOptionsView built in code. Unlike the other panels, it hands no listener to its view.
 * disableNameEntry forwards to that view, so it needs onCreateView to have run.
 */
package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrania.surfie.views.MapOptionsView;

/**
 * The more-options panel: set a location alert, or name the chosen place.
 */
public class MoreOptionsFragment extends LocationBaseFragment {

    private MapOptionsView mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = new MapOptionsView(getActivity(), null);
        return mView;
    }

    public void disableNameEntry(boolean disableNameEntry) {
        mView.disableNameEntry(disableNameEntry);
    }
}
