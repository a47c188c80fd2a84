/*
 * Wraps a MultiLocationAlertsView. The listener and activity set before the view is made are
 * passed on in onCreateView. The adapter, progress-bar and remove calls forward straight to the
 * view, so they need it to exist.
 */
package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.utils.LocationAlertListAdapter;
import com.ixrania.surfie.views.MultiLocationAlertsView;

/**
 * The panel that lists the child's location alerts, with a button to add one.
 */
public class MultiLocationAlertsFragment extends LocationBaseFragment {

    private MultiLocationAlertsView mView;
    /**
     * Held until onCreateView gives it to the view; a later setActivityPtr call does not reach a
     * view already made.
     */
    private LocationHistoryActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = new MultiLocationAlertsView(getActivity(), null);
        mView.setOnLocationFragmentSelectedListener(mOnLocationFragmentSelectedListener);
        mView.setActivityPtr(mActivity);
        return mView;
    }

    public void setActivityPtr(LocationHistoryActivity activity) {
        mActivity = activity;
    }

    public void setAlertsListAdapter(LocationAlertListAdapter adapter) {
        mView.setAlertsListAdapter(adapter);
    }

    public void togglePtogressBar(boolean showProgressBar) {
        mView.togglePtogressBar(showProgressBar);
    }

    public void removeAlert(int alertId) {
        mView.removeAlert(alertId);
    }
}
