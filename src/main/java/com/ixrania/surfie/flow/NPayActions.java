package com.ixrania.surfie.flow;

import android.app.Activity;

import com.poccadotapps.ixrania.R;
import com.elvetix.npay.NPay;
import com.elvetix.npay.dialogs.DialogCancelSubscription;
import com.elvetix.npay.dialogs.DialogCanceling;
import com.elvetix.npay.dialogs.DialogDetailPurchase;
import com.elvetix.npay.dialogs.DialogPurchasing;
import com.elvetix.npay.dialogs.DialogUnsubscribe;
import com.elvetix.npay.dialogs.OnDialogNPay;
import com.elvetix.npay.header.HeaderReader;
import com.elvetix.npay.header.OnReadHeaderResponse;
import com.elvetix.npay.identification.IdentificationProcess;
import com.elvetix.npay.identification.OnIdentificationProcess;
import com.elvetix.npay.interfaces.OnQuickCheckoutResponse;
import com.elvetix.npay.models.checkout.NPayCheckoutResponse;
import com.elvetix.npay.models.datasets.HeaderResponse;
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
 * The family drawer's carrier-billing items, run through the npay library's dialogs: unsubscribe
 * (cancel confirmation, cancel request, service-removed info) and the in-app purchase (detail, then
 * checkout, after the line is identified by its headers or by phone and PIN).
 */
public class NPayActions {

    private final Activity mActivity;

    public NPayActions(Activity activity) {
        mActivity = activity;
        NPay.init(activity, activity.getString(R.string.npay_sdk_key), activity.getString(R.string.npay_keyword),
                activity.getString(R.string.npay_media), activity.getResources().getBoolean(R.bool.npay_charge_pending));
    }

    public void unsubscribe() {
        ResponseListener<NPayDataForUnsubscribeResponse> listener = new ResponseListener<NPayDataForUnsubscribeResponse>() {
            @Override
            public void onGoodResponse(NPayDataForUnsubscribeResponse response) {
                confirmCancel(response.getData().getIdService(), response.getData().getIdSubscription());
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                DialogCreator.showErrorDialog(mActivity, statusResponseEntity.getString(mActivity));
            }
        };
        IxraNiaApplication application = (IxraNiaApplication) mActivity.getApplication();
        GetNPayDataForUnsubscribeRequest<NPayDataForUnsubscribeResponse> request = new GetNPayDataForUnsubscribeRequest<>(
                NPayDataForUnsubscribeResponse.class, listener, new ErrorDialogVolleyErrorListener(mActivity), mActivity, BaseRequest.UrlPrefix.DEV);
        request.setData(application.getProductId(), IxraniaAccountManager.getInstance().getAccountId(), ErrorCodes.OK.key());
        Communicator.getInstance(mActivity.getApplicationContext()).addToRequestQueue(request.getRequest());
    }

    private void confirmCancel(final String idService, final String idSubscription) {
        new DialogCancelSubscription.Builder(mActivity, idService, new NoCallbacks() {
            @Override
            public void onOK() {
                new DialogCanceling.Builder(mActivity, idService, idSubscription, new DialogCanceling.OnDialogCanceling() {
                    @Override
                    public void onFinishRequest(SubscriptionCancelResponse canceled, String prettyJson) {
                        new DialogUnsubscribe.Builder(mActivity, idService).build();
                    }

                    @Override
                    public void onError(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }
                }).canceling();
            }
        }).build();
    }

    /**
     * The purchase needs the line's credential: from the carrier's headers, or else from the phone
     * number and PIN.
     */
    public void purchase() {
        new HeaderReader.Builder(mActivity, new OnReadHeaderResponse() {
            @Override
            public void onFinishReadHeaderResponse(HeaderResponse headerResponse) {
                if (headerResponse.getMeta().getCode() == 200) {
                    showPurchase();
                } else {
                    new IdentificationProcess(mActivity, new OnIdentificationProcess() {
                        @Override
                        public void onOK() {
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onFinishIdentification(boolean identified) {
                            if (identified) {
                                showPurchase();
                            }
                        }

                        @Override
                        public void onError(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        }
                    }).doIdentification();
                }
            }

            @Override
            public void onError(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        }).readHeader();
    }

    private void showPurchase() {
        final String sku = mActivity.getString(R.string.npay_product_sku);
        new DialogDetailPurchase.Builder(mActivity, sku).onEvents(new NoCallbacks() {
            @Override
            public void onOK() {
                new DialogPurchasing.Builder(mActivity, sku, mActivity.getResources().getInteger(R.integer.npay_product_type), new OnQuickCheckoutResponse() {
                    @Override
                    public void onResponse(NPayCheckoutResponse checkoutResponse, String prettyJson) {
                    }

                    @Override
                    public void onError(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }
                });
            }
        }).build();
    }

    /**
     * The dialogs show their own results; the app only goes on when OK is pressed.
     */
    private abstract static class NoCallbacks implements OnDialogNPay {
        @Override
        public void onCancel() {
        }

        @Override
        public void onErrorResponse(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }
    }
}
