/*
 * Shows a loading dialog that cannot be cancelled as soon as the Builder is constructed;
 * canceling() then posts a cancel request for one subscription to the V2 API. The request carries
 * the stored sdk_key as client_secret and the service id, and the subscription id goes into the
 * path. On success the body is parsed into SubscriptionCancelResponse and passed with the raw JSON
 * to onFinishRequest. Failures, including bodies that do not parse, go to onError. Each outcome
 * stops the loading view and dismisses the dialog, so the dialog stays up until canceling() is
 * called and the request answers.
 */
package com.elvetix.npay.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvetix.npay.R;
import com.elvetix.npay.interfaces.OnHttpHandler;
import com.elvetix.npay.models.datasets.SubscriptionCancelResponse;
import com.elvetix.npay.rest.ApiType;
import com.elvetix.npay.rest.NPayRestClient;
import com.elvetix.npay.utils.LogUtility;
import com.elvetix.npay.utils.Prefs;

import cz.msebera.android.httpclient.Header;

import org.buraktamturk.loadingview.LoadingView;

public final class DialogCanceling {
    /**
     * Only the success callback is declared here; failures use onError from OnHttpHandler.
     */
    public interface OnDialogCanceling extends OnHttpHandler { void onFinishRequest(SubscriptionCancelResponse canceled, String prettyJson); }

    public static final class Builder {
        private Context mContext;
        private String idService;
        private String idSubscription;
        private OnDialogCanceling onDialogCanceling;
        private Dialog dialog;
        private LoadingView loadingView;

        public Builder(Context context,
                       String idService,
                       String idSubscription,
                       OnDialogCanceling onDialogCanceling) {
            mContext = context;
            this.idService = idService;
            this.idSubscription = idSubscription;
            this.onDialogCanceling = onDialogCanceling;
            // The dialog is shown during construction, before canceling() is called.
            initUI();
        }

        private void initUI() {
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

        public void canceling () {
            loadingView.setLoading(true);
            loadingView.setText(mContext.getString(R.string.dialog_loading_canceling_sub));
            RequestParams params = new RequestParams();
            params.put("client_secret", Prefs.getString("sdk_key", null));
            params.put("id_service", idService);
            // The subscription id is joined into the path as given; for example, id "123" gives
            // "subscription/123/cancel".
            NPayRestClient.post(ApiType.V2, "subscription/" + idSubscription + "/cancel", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String prettyJson, Throwable throwable) {
                    LogUtility.printConsole("Ocurrio un error al intentar cancelar la suscripcion." + prettyJson);
                    onDialogCanceling.onError(statusCode, headers, prettyJson, throwable);
                    loadingView.setLoading(false);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String prettyJson) {
                    Gson gson = new Gson();
                    // The listener gets both the parsed response and the raw JSON. A body that is
                    // not that JSON is handled as a failure, which reports it and closes the dialog.
                    SubscriptionCancelResponse canceled;
                    try {
                        // Gson returns null for an empty body, and that null is passed to
                        // onFinishRequest.
                        canceled = gson.fromJson(prettyJson, SubscriptionCancelResponse.class);
                    } catch (JsonParseException e) {
                        // Calling the handler's own onFailure reuses its error report and cleanup,
                        // so the dialog is closed exactly once.
                        onFailure(statusCode, headers, prettyJson, e);
                        return;
                    }
                    onDialogCanceling.onFinishRequest(canceled, prettyJson);
                    loadingView.setLoading(false);
                    dialog.dismiss();
                }
            });
        }
    }
}
