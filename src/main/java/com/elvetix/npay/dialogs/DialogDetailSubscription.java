/*
 * Shows a confirmation dialog that the user cannot cancel, for a recurring subscription identified
 * by a service ID, and fills the name, price and billing interval from the recurring billing
 * detail service. The Builder takes the context and ID, onEvents sets the listener, and build
 * inflates and shows the dialog with a loading indicator before it starts the detail request. A
 * successful detail response fills the fields and wires the terms link. An error is passed to the
 * listener and closes the dialog. Confirm and Cancel notify the listener and then dismiss the
 * dialog.
 */
package com.elvetix.npay.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvetix.npay.NPay;
import com.elvetix.npay.R;
import com.elvetix.npay.interfaces.OnDetailRecurringBillingService;
import com.elvetix.npay.models.datasets.DetailRecurringBillingResponse;
import com.elvetix.npay.utils.Constants;
import com.elvetix.npay.utils.EasyFonts;
import com.elvetix.npay.utils.LanguageHelper;
import com.elvetix.npay.utils.LanguageUtils;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.Locale;

import org.buraktamturk.loadingview.LoadingView;

/**
 * Outer holder for the Builder; all state is kept per Builder instance.
 */
public final class DialogDetailSubscription {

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
         * The Text frecuency purchase.
         */
        private TextView text_frecuency_purchase;

        /**
         * The Text dynamic frecuency purchase.
         */
        private TextView text_dynamic_frecuency_purchase;

        /**
         * The Text lbl warning confirm subscription.
         */
        private TextView text_lbl_warning_confirm_subscription;

        /**
         * The Text lbl terms and conditions.
         */
        private TextView text_lbl_terms_and_conditions;

        /**
         * The Id service.
         */
        private String idService;

        /**
         * Instantiates a new Builder.
         *
         * @param context   the context
         * @param idService the id service
         */
        public Builder(Context context, String idService) {
            this.mContext = context;
            // idService is passed unchanged to the recurring billing detail request.
            this.idService = idService;
        }

        /**
         * On events builder.
         *
         * @param onDialogNPay the on dialog n pay
         * @return the builder
         */
        public Builder onEvents(final OnDialogNPay onDialogNPay) {
            // Returns this for chaining before build(); the listener is used by both buttons and
            // by the error callback.
            this.onDialogNPay = onDialogNPay;
            return this;
        }

        /**
         * Builds and shows the dialog.
         */
        public void build() {
            // Each call creates and shows a new Dialog and starts a new detail request.
            initUI();
        }

        private void initUI() {
            dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_detail_subscription);
            // The dialog can close only through Confirm, Cancel or the error callback.
            dialog.setCancelable(false);
            loadingView = (LoadingView) dialog.findViewById(R.id.confirm_subscription_loading);
            btnOk = (Button) dialog.findViewById(R.id.btnConfirm);
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The listener is told before the dialog is dismissed.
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

            // The frequency label and value pair exists only in this dialog; the value shows the
            // billing interval.
            text_frecuency_purchase = (TextView) dialog.findViewById(R.id.frecuency_purchase);
            text_frecuency_purchase.setTypeface(EasyFonts.robotoThin(mContext));

            text_dynamic_frecuency_purchase = (TextView) dialog.findViewById(R.id.dynamic_frecuency_purchase);
            text_dynamic_frecuency_purchase.setTypeface(EasyFonts.robotoBold(mContext));

            text_lbl_warning_confirm_subscription = (TextView) dialog.findViewById(R.id.lbl_warning_confirm_subscription);
            text_lbl_warning_confirm_subscription.setTypeface(EasyFonts.robotoBold(mContext));

            text_lbl_terms_and_conditions = (TextView) dialog.findViewById(R.id.lbl_terms_and_conditions);
            text_lbl_terms_and_conditions.setTypeface(EasyFonts.robotoBold(mContext));

            // Full-width, content-height attributes are copied from the window and applied right
            // after show().
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(layoutParams);

            loadingView.setLoading(true);
            loadingView.setText(mContext.getString(R.string.dialog_loading));

            // The detail is fetched through a new NPayBuilder; the results come back through the
            // callbacks below while the dialog is visible.
            new NPay.NPayBuilder().getDetailRecurringBillingService(idService,
                    new OnDetailRecurringBillingService() {

                        @Override
                        public void getDetail(DetailRecurringBillingResponse detailRecurringBillingResponse,
                                              String prettyJson) {
                            // The indicator stops on every successful callback. A null detail
                            // leaves the fields empty and the dialog open, with no listener call.
                            loadingView.setLoading(false);
                            if (detailRecurringBillingResponse != null) {
                                String description_service = null;
                                String language = Locale.getDefault().getLanguage();
                                // Info entries are read by position and language key together:
                                // index 0 with es, 1 with en, 2 with pt. Any other device language
                                // leaves the name null, so the name field shows nothing.
                                switch (language) {
                                    case "es":
                                        description_service = detailRecurringBillingResponse.getData().getInfo().get(0).getEs().getName();
                                        break;
                                    case "en":
                                        description_service = detailRecurringBillingResponse.getData().getInfo().get(1).getEn().getName();
                                        break;
                                    case "pt":
                                        description_service = detailRecurringBillingResponse.getData().getInfo().get(2).getPt().getName();
                                        break;
                                }
                                DecimalFormat df = new DecimalFormat("#.00");
                                // intValue drops any fraction before the division by 100, so an
                                // amount of 1999 shows as 19.99, and so does 1999.7.
                                double price = detailRecurringBillingResponse.getData().getHubDetails()
                                        .getAmount().intValue();
                                double price_service = price / 100;
                                String currency = detailRecurringBillingResponse.getData()
                                        .getHubDetails().getCurrency();
                                String frequency = detailRecurringBillingResponse.getData()
                                        .getHubDetails().getInterval();

                                text_dynamic_resume_purchase.setText(description_service);
                                // The result is shown as "<price> <currency> <taxes text>", using
                                // the "#.00" pattern, so 0.5 prints as .50.
                                text_dynamic_price_service.setText(df.format(price_service) + " " + currency + " " + mContext.getString(R.string.taxes));
                                // LanguageHelper turns the raw interval value into display text.
                                text_dynamic_frecuency_purchase.setText(LanguageHelper.getFrecuency(frequency));

                                // Tapping the terms label opens the country-specific terms URL in
                                // a browser.
                                text_lbl_terms_and_conditions.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent browserIntent =
                                                new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(Constants.getUrlFromCountryCode(LanguageUtils.getCountryCode(mContext))));
                                        mContext.startActivity(browserIntent);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int statusCode, Header[] headers, String responseString,
                                            Throwable throwable) {
                            // The listener is optional on this path; the indicator stops and the
                            // dialog closes whether or not one was set.
                            if (onDialogNPay != null) {
                                onDialogNPay.onErrorResponse(statusCode, headers, responseString, throwable);

                            }

                            loadingView.setLoading(false);
                            dialog.dismiss();
                        }

                    });
        }

    }

}
