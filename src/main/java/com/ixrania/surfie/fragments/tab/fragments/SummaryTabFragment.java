/*
 * Builds the summary tab as a vertical stack of a time view over a summary view, and fills each
 * one twice. First it reads responses cached in private storage under keys made of a request name
 * plus the profile id. Then it sends two requests that share one parameter array. Each response
 * goes only to its own view. The overview data goes through showOverview, which reads the child's
 * name and upgrade flag from the host activity. That activity must implement IChildDataHolder and
 * IOnDrawerDashboardTabClicked, or the casts throw ClassCastException.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildOverviewActivityRequest;
import com.ixrania.surfie.comm.requests.GetChildTimeActivityRequest;
import com.ixrania.surfie.comm.responses.ChildOverviewActivityResponse;
import com.ixrania.surfie.comm.responses.ChildTimeActivityResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnDrawerDashboardTabClicked;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.SummaryTabView;
import com.ixrania.surfie.views.time.TimeView;

import java.io.IOException;

/**
 * The SUMMARY tab: the child's time by category, then the overview of the child's activity; its
 * sections open the tabs they sum up. Each is shown as last cached, then as fetched.
 */
public class SummaryTabFragment extends BaseTabFragment {

    private TimeView mTimeView;
    private SummaryTabView mSummaryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestId = ixraniaRequestEnum.getChildOverviewActivity;
        mTimeView = new TimeView(getActivity());
        mSummaryView = new SummaryTabView(getActivity());
        // Taps on the summary sections are passed to the host activity, which picks the tab to
        // open.
        mSummaryView.setOnDrawerDashboardTabClicked((IOnDrawerDashboardTabClicked) getActivity());
        // each in a frame of its own: both make room for scrolling by their parent's height
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (View view : new View[]{mTimeView, mSummaryView}) {
            FrameLayout frame = new FrameLayout(getActivity());
            frame.addView(view);
            layout.addView(frame);
        }
        // Runs before the layout is returned, so the cached data is in the views before they are
        // attached; the fetched data arrives later through the listeners.
        refreshData();
        return layout;
    }

    @Override
    public void refreshData() {
        // Cache first, so the views show something while both requests are pending; a missing
        // cache entry shows the empty state instead.
        setCachedData();
        IxraNiaApplication app = getIxraNiaApplication();
        // The same array goes to both requests, so the overview and the time data are asked for
        // with identical parameters.
        Object[] data = {app.getProductId(), IxraniaAccountManager.getInstance().getAccountId(), mProfileId, getHoursBack(), getLimitItem(),
                app.getImageSize(), ErrorCodes.OK.key()};
        // The two requests are independent and may complete in either order, since each listener
        // touches only its own view.
        mCommunicator.addToRequestQueue(new GetChildOverviewActivityRequest<>(ChildOverviewActivityResponse.class, new TabResponseListener<ChildOverviewActivityResponse>() {
            @Override
            public void onGoodResponse(ChildOverviewActivityResponse response) {
                showOverview(response);
            }
        }, new ErrorDialogVolleyErrorListener(getActivity()), getActivity(), BaseRequest.UrlPrefix.DEV).setData(data).setTag(getVolleyFragmentTag()).getRequest());
        mCommunicator.addToRequestQueue(new GetChildTimeActivityRequest<>(ChildTimeActivityResponse.class, new TabResponseListener<ChildTimeActivityResponse>() {
            @Override
            public void onGoodResponse(ChildTimeActivityResponse response) {
                mTimeView.setData(response.getChildTimeActivity());
            }
        }, new ErrorDialogVolleyErrorListener(getActivity()), getActivity(), BaseRequest.UrlPrefix.DEV).setData(data).setTag(getVolleyFragmentTag()).getRequest());
    }

    private void showOverview(ChildOverviewActivityResponse response) {
        IChildDataHolder child = (IChildDataHolder) getActivity();
        // Called for cached and for fetched data, so when a cache entry exists the view gets
        // setData twice per refresh.
        mSummaryView.setData(response.getChildOverviewActivity(), mProfileId, child.getChildName(), child.getShowUpgrade());
    }

    private void setCachedData() {
        try {
            // For example, profile id "42" reads the file "getChildOverviewActivity42"; a missing
            // file throws an IOException and leads to the empty state; the entry's string is the
            // raw JSON to parse.
            Entry entry = (Entry) InternalStorage.readObject(getActivity().getApplicationContext(), "getChildOverviewActivity" + mProfileId);
            showOverview(cacheUtils.getGsonObject().fromJson(entry.getName(), ChildOverviewActivityResponse.class));
        } catch (IOException | ClassNotFoundException e) {
            mSummaryView.SetEmptyData();
        }
        // A separate try, so a missing overview cache does not keep the time view from its cached
        // data.
        try {
            Entry entry = (Entry) InternalStorage.readObject(getActivity().getApplicationContext(), "getChildTimeActivity" + mProfileId);
            mTimeView.setData(cacheUtils.getGsonObject().fromJson(entry.getName(), ChildTimeActivityResponse.class).getChildTimeActivity());
        } catch (IOException | ClassNotFoundException e) {
            mTimeView.SetEmptyView(getActivity());
        }
    }
}
