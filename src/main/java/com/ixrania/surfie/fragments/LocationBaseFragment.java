package com.ixrania.surfie.fragments;

import android.app.Fragment;

import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;

/**
 * A panel of the location-history screen. Its view asks the host, through the listener, for the
 * panel to show next. The host sets the listener before the panel's view is made, so each panel
 * hands it to its view when it makes it.
 */
public abstract class LocationBaseFragment extends Fragment {

    /**
     * Null until the host sets it. A view gets whatever listener is set at the moment it is made.
     */
    protected IOnLocationFragmentSelected mOnLocationFragmentSelectedListener;

    /**
     * A listener set after the view exists does not reach that view.
     */
    public void setOnLocationFragmentSelectedListener(IOnLocationFragmentSelected listener) {
        mOnLocationFragmentSelectedListener = listener;
    }
}
