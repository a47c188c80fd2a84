/*
 * Shows a child's web activity in a custom WebView for the profile in mProfileId. mProfileId,
 * mCommunicator and requestId are inherited from BaseTabFragment, as are the hours-back and
 * item-limit helpers. Each load first fills the view from a locally stored JSON copy, or with
 * empty data when none can be read. It then queues a network request, and a good response replaces
 * that content. onCreateView and refreshData both run this same two-step sequence, so the stored
 * copy is on screen while the request is in flight.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildWebActivityRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ChildWebActivityResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.web.WebView;

import java.io.IOException;

public class WebTabFragment extends BaseTabFragment{


	private WebView mWebView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestId = ixraniaRequestEnum.getChildWebActivity;
	    // mWebView is created before setCachedData and the request because both write their
	    // results into it.
	    mWebView = new WebView(getActivity());
	    setCachedData();
	    getChildWebActivityFromServer();
		return mWebView;
	}

	private void getChildWebActivityFromServer() {
        Class<ChildWebActivityResponse> responseClass = ChildWebActivityResponse.class;
        ResponseListener<ChildWebActivityResponse> responseListener = new ResponseListener<ChildWebActivityResponse>() {

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                Logger.e("COMM",
                        "got bad reponse; status: " + statusResponseEntity.getStatus().getString(getActivity()));
                // show error dialog:
                DialogCreator.showErrorDialog(getActivity(), statusResponseEntity.getString(getActivity()));
            }

            @Override
            public void onGoodResponse(ChildWebActivityResponse data) {
                // A null body leaves whatever setCachedData put in the view in place.
                if (data == null) {
                    return;
                }
                mWebView.setData(data.getChildWebActivity());
            }

        };

        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(getActivity());

        GetChildWebActivityRequest getChildWebActivityRequest = new GetChildWebActivityRequest<ChildWebActivityResponse>(responseClass, responseListener, errorListener,
                getActivity().getApplicationContext(),BaseRequest.UrlPrefix.DEV);
        IxraNiaApplication app = getIxraNiaApplication();
        // Product id and image size come from the application, the account id from the account
        // manager singleton, and the profile, hour window and item limit from the tab. The volley
        // tag ties the request to this fragment.
        getChildWebActivityRequest.setData(app.getProductId() , IxraniaAccountManager.getInstance().getAccountId(),
                mProfileId, getHoursBack(), getLimitItem(), app.getImageSize(), ErrorCodes.OK.key()).setTag(getVolleyFragmentTag());
        mCommunicator.addToRequestQueue(getChildWebActivityRequest.getRequest());
    }
	

	@Override
	public void refreshData() {
		// Same order as onCreateView: the stored copy first, then a fresh request.
		setCachedData();
        getChildWebActivityFromServer();		
	}

	protected void setCachedData() {

		ChildWebActivityResponse response;
		Gson gson = cacheUtils.getGsonObject();
		Entry entry;
		
		try {
			// The storage key is the fixed prefix plus the profile id, so profile 42 reads the
			// entry stored under getChildWebActivity42. The stored Entry holds the response JSON
			// in its name field.
			entry = (Entry) InternalStorage.readObject(getActivity().getApplicationContext(),"getChildWebActivity"+mProfileId);
			response = gson.fromJson(entry.getName(), ChildWebActivityResponse.class);
			mWebView.setData(response.getChildWebActivity());
		}
		catch (IOException io) { 
     	   
			// Any read failure, such as no stored entry yet, falls back to empty data so the view
			// still gets content before the server answers.
			Log.e("getChildWebActivityEGeneral", "getChildWebActivityEGeneral IOException");
			mWebView.SetEmptyData();
		}
		catch(ClassNotFoundException ex) {
     	   
			Log.e("getChildWebActivityENotfound", "getChildWebActivityEGeneral ClassNotFoundException");
			mWebView.SetEmptyData();
		}
		
	}
	

}
