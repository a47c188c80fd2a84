/*
 * Shows a loading dialog when the Builder is created and, in doSubscription(), posts a
 * subscription request for one service to the V2 endpoint subscription/cb/msisdn. The parameters
 * come from stored preferences (sdk_key, keyword and media), the given service id, and the msisdn
 * from Queries.getCredentials. The listener learns only of success, with the parsed response and
 * raw JSON, or gets a bare error callback with no details. Both paths end by stopping the loading
 * view and closing the dialog.
 */
package com.elvetix.npay.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvetix.npay.R;
import com.elvetix.npay.models.datasets.SubscriptionCreatedResponse;
import com.elvetix.npay.rest.ApiType;
import com.elvetix.npay.rest.NPayRestClient;
import com.elvetix.npay.utils.Prefs;
import com.elvetix.npay.utils.Queries;

import cz.msebera.android.httpclient.Header;

import org.buraktamturk.loadingview.LoadingView;

public final class DialogCreateSubscription {

    public interface OnDoSubscription {
        void onSubscriptionSuccess(SubscriptionCreatedResponse createdResponse, String prettyJson);
        /**
         * Takes no arguments, so the status code, body and cause of a failure are not passed to
         * the caller.
         */
        void OnSubscriptionError();
    }

    public static final class Builder {
        private Dialog dialog;
        private Context mContext;
        private OnDoSubscription onDoSubscription;
        private LoadingView loadingView;
        private String idService;

        public Builder(Context context,
                       String idService,
                       OnDoSubscription onDoSubscription) {
            mContext = context;
            this.idService = idService;
            this.onDoSubscription = onDoSubscription;
            // The dialog is shown during construction; doSubscription() must be called to start
            // the request and, later, close the dialog.
            initUI();
        }

        private void initUI(){
            dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.setCancelable(false);

            loadingView = dialog.findViewById(R.id.loadingDialog);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.show();
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        }

        public void doSubscription() {
            loadingView.setLoading(true);
            loadingView.setText(mContext.getString(R.string.dialog_processing_subscription));
            RequestParams params = new RequestParams();
            params.put("client_secret", Prefs.getString("sdk_key", null));
            params.put("id_service", idService);
            params.put("keyword", Prefs.getString("keyword", null));
            params.put("media", Prefs.getString("media", null));
            // The credentials must be available here; if this lookup throws, no request is sent
            // and the dialog stays open.
            params.put("msisdn", Queries.getCredentials(mContext).getMsisdn());

            NPayRestClient.post(ApiType.V2, "subscription/cb/msisdn", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String prettyJson, Throwable throwable) {
                    onDoSubscription.OnSubscriptionError();
                    loadingView.setLoading(false);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String prettyJson) {
                    // If parsing or the listener throws, it is handled as a failure: the caller
                    // gets the error callback and the loading dialog closes.
                    try {
                        Gson gson = new Gson();
                        SubscriptionCreatedResponse createdResponse = gson.fromJson(prettyJson, SubscriptionCreatedResponse.class);
                        // If this listener throws, onFailure then runs as well, so the same
                        // listener gets OnSubscriptionError after onSubscriptionSuccess.
                        onDoSubscription.onSubscriptionSuccess(createdResponse, prettyJson);
                        loadingView.setLoading(false);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(statusCode, headers, prettyJson, e);
                    }
                }
            });
        }
    }
}
