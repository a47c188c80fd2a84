package com.ixrania.surfie.fragments.tab.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * A tab of the child's dashboard: it shows the child's activity of the last day, fetched for the
 * child its host (an IChildDataHolder) holds. Its requests are dropped when its view goes.
 */
public abstract class BaseTabFragment extends Fragment {

    /**
     * Each request covers this many hours back from now.
     */
    private static final int HOURS_BACK = 24;
    private static final int LIMIT_ITEM = 10;

    protected ixraniaRequestEnum requestId;
    protected String mProfileId;
    protected Communicator mCommunicator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IChildDataHolder, or this cast throws on attach. The
        // profile id is read once here and reused by every request.
        mProfileId = ((IChildDataHolder) context).getChildProfileId();
        mCommunicator = Communicator.getInstance(context.getApplicationContext());
    }

    @Override
    public void onDestroyView() {
        // Only requests tagged with getVolleyFragmentTag() are cancelled. An untagged request
        // outlives the view, and its listener then writes to views no longer shown.
        mCommunicator.getRequestQueue().cancelAll(getVolleyFragmentTag());
        super.onDestroyView();
    }

    public IxraNiaApplication getIxraNiaApplication() {
        return (IxraNiaApplication) requireActivity().getApplication();
    }

    public int getHoursBack() {
        return HOURS_BACK;
    }

    /**
     * How many items each list of the tab holds at most.
     */
    public int getLimitItem() {
        return LIMIT_ITEM;
    }

    /** This fragment itself: the queue cancels by identity, so the tag must be one object. */
    public Object getVolleyFragmentTag() {
        return this;
    }

    /**
     * Shows the cached data again and fetches the tab's data anew.
     */
    public abstract void refreshData();

    /**
     * Hands a good answer on and shows a refusal as an error dialog.
     */
    protected abstract class TabResponseListener<T> extends ResponseListener<T> {
        @Override
        public void onBadResponse(StatusResponseEntity statusResponseEntity) {
            DialogCreator.showErrorDialog(getActivity(), statusResponseEntity.getString(getActivity()));
        }
    }
}
