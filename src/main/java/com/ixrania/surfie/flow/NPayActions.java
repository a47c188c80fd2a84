/*
 * Runs the carrier-billing unsubscribe flow. unsubscribe first asks the server for the account's
 * service id and subscription id. confirmCancel then chains the npay library's dialogs: a
 * confirmation, then the cancel request, then a notice that the service was removed. The
 * constructor initializes the NPay library with the brand's values from resources before any
 * dialog is built. A refusal from the server and an error from the library both end in the app's
 * error dialog.
 */
package com.ixrania.surfie.flow;

import android.app.Activity;

import com.poccadotapps.ixrania.R;
import com.elvetix.npay.NPay;
import com.elvetix.npay.dialogs.DialogCancelSubscription;
import com.elvetix.npay.dialogs.DialogCanceling;
import com.elvetix.npay.dialogs.DialogUnsubscribe;
import com.elvetix.npay.dialogs.OnDialogNPay;
import com.elvetix.npay.models.datasets.SubscriptionCancelResponse;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetNPayDataForUnsubscribeRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.NPayDataForUnsubscribeResponse;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;

import cz.msebera.android.httpclient.Header;

/**
 * The family drawer's carrier-billing item, run through the npay library's dialogs: unsubscribe
 * (cancel confirmation, cancel request, service-removed info).
 */
public class NPayActions {

    /**
     * This activity is the host for every dialog and the source of the resource strings.
     */
    private final Activity mActivity;

    public NPayActions(Activity activity) {
        mActivity = activity;
        // The library is initialized again each time an instance is built. All the values come
        // from string and boolean resources.
        NPay.init(activity, activity.getString(R.string.npay_sdk_key), activity.getString(R.string.npay_keyword),
                activity.getString(R.string.npay_media), activity.getResources().getBoolean(R.bool.npay_charge_pending));
    }

    public void unsubscribe() {
        ResponseListener<NPayDataForUnsubscribeResponse> listener = new ResponseListener<NPayDataForUnsubscribeResponse>() {
            @Override
            public void onGoodResponse(NPayDataForUnsubscribeResponse response) {
                // The two ids from the server are passed on unchanged to the confirmation dialog.
                confirmCancel(response.getData().getIdService(), response.getData().getIdSubscription());
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                // A refused request shows the localized text of its status code, and the flow
                // stops there.
                DialogCreator.showErrorDialog(mActivity, statusResponseEntity.getString(mActivity));
            }
        };
        IxraNiaApplication application = (IxraNiaApplication) mActivity.getApplication();
        GetNPayDataForUnsubscribeRequest<NPayDataForUnsubscribeResponse> request = new GetNPayDataForUnsubscribeRequest<>(
                NPayDataForUnsubscribeResponse.class, listener, new ErrorDialogVolleyErrorListener(mActivity), mActivity, BaseRequest.UrlPrefix.DEV);
        // The request carries the product id, the current account id and the key of the OK status.
        request.setData(application.getProductId(), IxraniaAccountManager.getInstance().getAccountId(), ErrorCodes.OK.key());
        // Volley queues the request and returns at once. One of the listener's methods runs later,
        // when the answer arrives.
        Communicator.getInstance(mActivity.getApplicationContext()).addToRequestQueue(request.getRequest());
    }

    private void confirmCancel(final String idService, final String idSubscription) {
        // Pressing OK in the confirmation opens DialogCanceling, which sends the cancel request.
        // Cancelling the dialog does nothing, through NoCallbacks.
        new DialogCancelSubscription.Builder(mActivity, idService, new NoCallbacks() {
            @Override
            public void onOK() {
                new DialogCanceling.Builder(mActivity, idService, idSubscription, new DialogCanceling.OnDialogCanceling() {
                    @Override
                    public void onFinishRequest(SubscriptionCancelResponse canceled, String prettyJson) {
                        // Once the cancel request succeeds, the service-removed dialog is shown
                        // for the same service.
                        new DialogUnsubscribe.Builder(mActivity, idService).build();
                    }

                    @Override
                    public void onError(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // The failure message has the HTTP status code put into its format
                        // argument.
                        DialogCreator.showErrorDialog(mActivity, mActivity.getString(R.string.npay_cancel_failed, statusCode));
                    }
                }).canceling();
            }
        }).build();
    }

    /**
     * The dialogs show their own results; the app goes on when OK is pressed and shows a refused
     * request's status.
     */
    private abstract class NoCallbacks implements OnDialogNPay {
        /**
         * Closing a dialog without pressing OK needs no action, so the flow simply ends.
         */
        @Override
        public void onCancel() {
        }

        @Override
        public void onErrorResponse(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // This shows the same message that the canceling dialog's own onError shows, so both
            // failure paths look the same.
            DialogCreator.showErrorDialog(mActivity, mActivity.getString(R.string.npay_cancel_failed, statusCode));
        }
    }
}
