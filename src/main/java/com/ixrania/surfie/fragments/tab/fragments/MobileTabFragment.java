/*
 * Builds a MobileView and fills it from the cached answer stored under the request name plus the
 * profile id. It then queues a fetch whose good answer replaces that data. The request is tagged
 * with the fragment, so BaseTabFragment cancels it when the view goes. A refusal shows an error
 * dialog, and a network error goes to ErrorDialogVolleyErrorListener.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildMobileActivityRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ChildMobileActivityResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.mobile.MobileView;

import java.io.IOException;

/**
 * The MOBILE tab: the child's app activity, first as last cached, then as fetched.
 */
public class MobileTabFragment extends BaseTabFragment {

    private MobileView mMobileView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestId = ixraniaRequestEnum.getChildMobileActivity;
        mMobileView = new MobileView(getActivity());
        // Runs before the view is returned, so the cache read fills the view at once. The fetch's
        // answer arrives later through the Volley queue and overwrites it.
        refreshData();
        return mMobileView;
    }

    @Override
    public void refreshData() {
        setCachedData();
        getChildMobileActivityFromServer();
    }

    private void getChildMobileActivityFromServer() {
        ResponseListener<ChildMobileActivityResponse> responseListener = new ResponseListener<ChildMobileActivityResponse>() {
            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                DialogCreator.showErrorDialog(getActivity(), statusResponseEntity.getString(getActivity()));
            }

            @Override
            public void onGoodResponse(ChildMobileActivityResponse data) {
                mMobileView.setData(data.getChildMobileActivity());
            }
        };
        GetChildMobileActivityRequest<ChildMobileActivityResponse> request = new GetChildMobileActivityRequest<>(ChildMobileActivityResponse.class,
                responseListener, new ErrorDialogVolleyErrorListener(getActivity()), getActivity().getApplicationContext(), BaseRequest.UrlPrefix.DEV);
        IxraNiaApplication app = getIxraNiaApplication();
        // Asks for the last getHoursBack() hours (24) with at most getLimitItem() (10) items per
        // list. The tag set here is the one onDestroyView cancels by.
        request.setData(app.getProductId(), IxraniaAccountManager.getInstance().getAccountId(),
                mProfileId, getHoursBack(), getLimitItem(), app.getImageSize(), ErrorCodes.OK.key()).setTag(getVolleyFragmentTag());
        mCommunicator.addToRequestQueue(request.getRequest());
    }

    private void setCachedData() {
        try {
            // The key joins the request name to the profile id, so each child has its own cache
            // entry. The entry's name holds the saved answer as JSON, parsed with the shared Gson
            // object.
            Entry entry = (Entry) InternalStorage.readObject(getActivity().getApplicationContext(), "getChildMobileActivity" + mProfileId);
            mMobileView.setData(cacheUtils.getGsonObject().fromJson(entry.getName(), ChildMobileActivityResponse.class).getChildMobileActivity());
        } catch (IOException | ClassNotFoundException e) {
            // A missing or unreadable cache file shows the empty view. The server fetch still
            // follows in refreshData.
            mMobileView.setEmptyView();
        }
    }
}
