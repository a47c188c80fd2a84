/*
 * Builds an AppActionsRequest from the signed-in account id, the app's product id, the child's
 * profile id, the action and the app id, then queues it on the shared Communicator. A good answer
 * is passed straight to the caller's listener. A network or parse failure goes to
 * ErrorDialogVolleyErrorListener instead.
 */
package com.ixrania.surfie.comm;

import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.enums.AppAction;
import com.ixrania.surfie.comm.requests.AppActionsRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AppActionsResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;

/**
 * Sends an action on one of a child's apps (SetAppSettings.py) from a screen that holds the child;
 * a refusal is shown as an error dialog.
 */
public class AppActionsCommunicator {

    /**
     * The activity must also implement IChildDataHolder. Otherwise the cast while building the
     * request throws ClassCastException before anything is queued.
     */
    public static void request(final BaseActivity activity, AppAction action, int appId, final IOnGoodResponseListener<AppActionsResponse> listener) {
        ResponseListener<AppActionsResponse> responseListener = new ResponseListener<AppActionsResponse>() {
            @Override
            public void onGoodResponse(AppActionsResponse response) {
                listener.onGoodResponse(response);
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                // The caller's listener is not called on a bad status, so a refused action reaches
                // the user only through this dialog.
                DialogCreator.showErrorDialog(activity, statusResponseEntity.getString(activity));
            }
        };
        AppActionsRequest<AppActionsResponse> request = new AppActionsRequest.Builder<>(AppActionsResponse.class, responseListener,
                new ErrorDialogVolleyErrorListener(activity), activity, BaseRequest.UrlPrefix.DEV)
                .accountId(IxraniaAccountManager.getInstance().getAccountId()).productId(activity.getIxraNiaApplication().getProductId())
                .profileId(((IChildDataHolder) activity).getChildProfileId()).action(action).appId(appId).build();
        // The activity's Volley tag lets RequestQueue.cancelAll cancel this request together with
        // the screen's other requests.
        request.setTag(activity.getVolleyTag());
        // The application context is passed because it is only used if this call creates the
        // shared Communicator.
        Communicator.getInstance(activity.getApplicationContext()).addToRequestQueue(request.getRequest());
    }
}
