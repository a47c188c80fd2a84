/*
 * Shows a confirmation dialog that the user cannot cancel, for a one-time purchase identified by a
 * SKU, and fills its description and price from the in-app catalog service. The caller creates a
 * Builder with a context and SKU, registers a listener with onEvents, then calls build. build
 * inflates and shows the dialog at once, with a loading indicator running while the catalog
 * request is in flight. On success, the matching catalog entry supplies the localized name, the
 * amount and the currency. If no name results, a 404-style error body goes to the listener and the
 * dialog closes. Confirm and Cancel each notify the listener and then dismiss the dialog.
 */
package com.elvetix.npay.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvetix.npay.R;
import com.elvetix.npay.models.datasets.CatalogServiceResponse;
import com.elvetix.npay.rest.ApiType;
import com.elvetix.npay.rest.NPayRestClient;
import com.elvetix.npay.utils.Constants;
import com.elvetix.npay.utils.EasyFonts;
import com.elvetix.npay.utils.LanguageUtils;
import com.elvetix.npay.utils.LogUtility;
import com.elvetix.npay.utils.Prefs;
import com.elvetix.npay.utils.Queries;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.Locale;

import org.buraktamturk.loadingview.LoadingView;

/**
 * Outer holder for the Builder; it has no members of its own, so all dialog state lives in each
 * Builder instance.
 */
public final class DialogDetailPurchase {

    /**
     * The type Builder.
     */
    public static final class Builder {

        /**
         * The Context dialog.
         */
        private Context mContext;

        /**
         * The Btn ok.
         */
        private Button btnOk;

        /**
         * The Btn cancel.
         */
        private Button btnCancel;

        /**
         * The Dialog.
         */
        private Dialog dialog;

        /**
         * The Loading view.
         */
        private LoadingView loadingView;

        /**
         * The On dialog n pay.
         */
        private OnDialogNPay onDialogNPay;

        /**
         * The Sku.
         */
        private String sku;

        /**
         * The Text title.
         */
        private TextView text_title;

        /**
         * The Text resume purchase.
         */
        private TextView text_resume_purchase;

        /**
         * The Text dynamic resume purchase.
         */
        private TextView text_dynamic_resume_purchase;

        /**
         * The Text price service.
         */
        private TextView text_price_service;

        /**
         * The Text dynamic price service.
         */
        private TextView text_dynamic_price_service;

        /**
         * The Text lbl warning confirm subscription.
         */
        private TextView text_lbl_warning_confirm_subscription;

        /**
         * The Text lbl terms and conditions.
         */
        private TextView text_lbl_terms_and_conditions;

        /**
         * Instantiates a new Builder.
         *
         * @param context the context
         * @param sku     the sku
         */
        public Builder(Context context, String sku) {
            // The context is used to build the dialog, look up strings and fonts, read stored
            // credentials and launch the terms link; sku is later compared to catalog entries with
            // equals, so it must match exactly, including case.
            this.mContext = context;
            this.sku = sku;
        }

        /**
         * On events builder.
         *
         * @param onDialogNPay the on dialog n pay
         * @return the builder
         */
        public Builder onEvents(final OnDialogNPay onDialogNPay) {
            // Returns this so it can be chained before build(); the listener stored here is called
            // by Confirm, by Cancel and by the not-found path of the catalog response.
            this.onDialogNPay = onDialogNPay;
            return this;
        }

        /**
         * Builds and shows the dialog.
         */
        public void build() {
            // Each call creates, shows and loads a fresh Dialog and overwrites the dialog and view
            // fields of this Builder.
            initUI();
        }

        private void initUI() {
            dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_detail_purchase);
            // Back presses and outside taps do not close the dialog, so it ends only through
            // Confirm, Cancel or the not-found path.
            dialog.setCancelable(false);
            loadingView = (LoadingView) dialog.findViewById(R.id.confirm_subscription_loading);
            btnOk = (Button) dialog.findViewById(R.id.btnConfirm);
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The listener is told before the dialog is dismissed, so its callback runs
                    // while the dialog is still showing.
                    onDialogNPay.onOK();
                    dialog.dismiss();
                }

            });

            btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onDialogNPay.onCancel();
                    dialog.dismiss();
                }

            });

            // Static labels use the thin face; values filled from the catalog and the warning and
            // terms labels use bold, and the title uses black.
            text_title = (TextView) dialog.findViewById(R.id.lbl_title_confirm_subscription);
            text_title.setTypeface(EasyFonts.robotoBlack(mContext));

            text_resume_purchase = (TextView) dialog.findViewById(R.id.resume_purchase);
            text_resume_purchase.setTypeface(EasyFonts.robotoThin(mContext));

            text_dynamic_resume_purchase = (TextView) dialog.findViewById(R.id.dynamic_resume_purchase);
            text_dynamic_resume_purchase.setTypeface(EasyFonts.robotoBold(mContext));

            text_price_service = (TextView) dialog.findViewById(R.id.price_service);
            text_price_service.setTypeface(EasyFonts.robotoThin(mContext));

            text_dynamic_price_service = (TextView) dialog.findViewById(R.id.dynamic_price_service);
            text_dynamic_price_service.setTypeface(EasyFonts.robotoBold(mContext));

            text_lbl_warning_confirm_subscription = (TextView) dialog.findViewById(R.id.lbl_warning_confirm_subscription);
            text_lbl_warning_confirm_subscription.setTypeface(EasyFonts.robotoBold(mContext));

            text_lbl_terms_and_conditions = (TextView) dialog.findViewById(R.id.lbl_terms_and_conditions);
            text_lbl_terms_and_conditions.setTypeface(EasyFonts.robotoBold(mContext));

            // Copies the current window attributes and sets them to full screen width and content
            // height; they are applied just after show().
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(layoutParams);

            // The indicator stays on until the catalog request ends in either the failure or the
            // success callback.
            loadingView.setLoading(true);
            loadingView.setText(mContext.getString(R.string.dialog_loading));

            RequestParams params = new RequestParams();
            // Query parameters are the stored SDK key (null if it was never saved) and the country
            // code and carrier ID from the stored credentials.
            params.put("sdk_key", Prefs.getString("sdk_key", null));
            params.put("country_code", Queries.getCredentials(mContext).getCountry_code());
            params.put("id_carrier", Queries.getCredentials(mContext).getId_carrier());

            // Asynchronous GET of the catalog; the dialog is already visible, and the handlers
            // below update its views when the response arrives.
            NPayRestClient.get(ApiType.INAPP, "catalog/", params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            // On failure the indicator stops and the error body is logged, but the
                            // dialog stays open with empty values, and no listener call is made,
                            // so only Confirm or Cancel close it.
                            loadingView.setLoading(false);
                            LogUtility.printGenericError(responseString);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            try {
                                loadingView.setLoading(false);
                                CatalogServiceResponse catalogServiceResponse = new Gson()
                                        .fromJson(responseString,
                                                CatalogServiceResponse.class);
                                // The pattern always prints two decimals and drops a leading zero:
                                // 19.99 stays 19.99, while 0.5 becomes .50.
                                DecimalFormat df = new DecimalFormat("#.00");
                                // A null parse result, for example from an empty body, leaves the
                                // dialog open with empty fields and no listener call.
                                if (catalogServiceResponse == null) {
                                    return;
                                }

                                String description_service = null;
                                double price_service = 0;
                                String currency = null;
                                double amount = 0;

                                // Two-letter device language code, used below to choose a details
                                // entry by position.
                                String language = Locale.getDefault()
                                        .getLanguage();

                                // Scans the consumables for the SKU. Details index 0, 1 and 2 hold
                                // the es, en and pt names, and any other language leaves the name
                                // null.
                                for (int x = 0;
                                     x < catalogServiceResponse.getData()
                                             .getConsumable().size(); x++) {
                                    if (catalogServiceResponse.getData()
                                            .getConsumable().get(x).getSku()
                                            .equals(sku)) {
                                        amount = catalogServiceResponse.getData()
                                                .getConsumable().get(x)
                                                .getBilling().getAmount();
                                        currency = catalogServiceResponse.getData()
                                                .getConsumable().get(x)
                                                .getBilling().getCurrencyCode();

                                        switch (language) {
                                            case "es":
                                                description_service = catalogServiceResponse.getData().getConsumable().get(x).getDetails().get(0).getName();
                                                break;
                                            case "en":
                                                description_service = catalogServiceResponse.getData().getConsumable().get(x).getDetails().get(1).getName();
                                                break;
                                            case "pt":
                                                description_service = catalogServiceResponse.getData().getConsumable().get(x).getDetails().get(2).getName();
                                                break;
                                        }
                                    }
                                }

                                // Non-consumables are scanned after consumables, so if the SKU
                                // appears in both lists, or more than once, the last match sets
                                // the amount, currency and name.
                                for (int x = 0;
                                     x < catalogServiceResponse.getData()
                                             .getNonConsumable().size(); x++) {
                                    if (catalogServiceResponse.getData()
                                            .getNonConsumable().get(x).getSku()
                                            .equals(sku)) {
                                        amount = catalogServiceResponse.getData()
                                                .getNonConsumable().get(x)
                                                .getBilling().getAmount();
                                        currency = catalogServiceResponse.getData()
                                                .getNonConsumable().get(x)
                                                .getBilling().getCurrencyCode();

                                        switch (language) {
                                            case "es":
                                                description_service = catalogServiceResponse.getData().getNonConsumable().get(x).getDetails().get(0).getName();
                                                break;
                                            case "en":
                                                description_service = catalogServiceResponse.getData().getNonConsumable().get(x).getDetails().get(1).getName();
                                                break;
                                            case "pt":
                                                description_service = catalogServiceResponse.getData().getNonConsumable().get(x).getDetails().get(2).getName();
                                                break;
                                        }
                                    }
                                }

                                // The amount is in hundredths: 1999 becomes 19.99 and is shown as
                                // "19.99 <currency> <taxes text>". With no match, the amount stays
                                // 0 and the currency stays null.
                                price_service = amount / 100;


                                // The texts are set before the not-found check below, so they are
                                // already applied even when the dialog is about to close.
                                text_dynamic_resume_purchase.setText(description_service);
                                text_dynamic_price_service.setText(df.format(price_service) + " " + currency + " " + mContext.getString(R.string.taxes));

                                // Tapping the terms label opens the country-specific URL in a
                                // browser via ACTION_VIEW; the listener is attached only after a
                                // successful parse.
                                text_lbl_terms_and_conditions.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent browserIntent =
                                                new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(Constants.getUrlFromCountryCode(LanguageUtils.getCountryCode(mContext))));
                                        mContext.startActivity(browserIntent);
                                    }
                                });

                                // If there is no match or the language is not supported, the name
                                // is null or empty. In that case a built 404 body is sent to the
                                // listener with null headers and throwable, and the dialog closes.
                                if (TextUtils.isEmpty(description_service) || (description_service == null && price_service == 0)) {
                                    String errorResponse = "{\"meta\":{\"code\":404,\"status\":\"Not Found\",\"description\":\"The resource you are trying to reach is unavailable or does not exist.\"},\"data\":{\"message\":\"\"}}";
                                    onDialogNPay.onErrorResponse(404, null, errorResponse, null);
                                    loadingView.setLoading(false);
                                    dialog.dismiss();
                                }
                            } catch (Exception ex) {
                                // Any exception while reading the response, such as a missing data
                                // section or details entry, is only printed; the indicator is
                                // already off and the dialog stays open.
                                ex.printStackTrace();
                            }
                        }

                    });
        }

    }

}
