/*
 * Shows a dialog that cannot be cancelled and asks the user to confirm cancelling a service
 * subscription, then fills in the service name, price and billing frequency from a detail request.
 * Calling build() creates and shows the dialog, sets fonts and starts the request through
 * NPay.NPayBuilder. The two buttons report onOK or onCancel to the OnDialogNPay listener and close
 * the dialog. An empty info list or a request error goes to onErrorResponse and also closes the
 * dialog. The buttons stay usable while the details load, so the user can answer before the text
 * is filled.
 */
package com.elvetix.npay.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvetix.npay.NPay;
import com.elvetix.npay.R;
import com.elvetix.npay.interfaces.OnDetailRecurringBillingService;
import com.elvetix.npay.models.datasets.DetailRecurringBillingResponse;
import com.elvetix.npay.models.detailbillingservice.Info;
import com.elvetix.npay.utils.EasyFonts;
import com.elvetix.npay.utils.LanguageHelper;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.Locale;

import org.buraktamturk.loadingview.LoadingView;

public final class DialogCancelSubscription {

    /**
     * Nothing is created or shown until build() is called, and each call makes a new Dialog and a
     * new detail request.
     */
    public static final class Builder {
        private Dialog dialog;
        private Button btnAccept;
        private Button btnCancel;
        private LoadingView loadingView;
        private Context mContext;
        private OnDialogNPay onDialogNPay;
        private TextView text_title;
        private TextView text_question_cancel;
        private TextView text_dynamic_resume_purchase;
        private TextView text_price_service;
        private TextView text_dynamic_price_service;
        private TextView text_frecuency_purchase;
        private TextView text_dynamic_frecuency_purchase;
        private String idService;

        public Builder(Context context,
                       String idService,
                       OnDialogNPay onDialogNPay) {
            mContext = context;
            this.idService = idService;
            this.onDialogNPay = onDialogNPay;
        }

        public void build(){
            initUI();
        }

        private void initUI(){
            dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_cancel_subscription);
            // The back key cannot close the dialog, so only the buttons or the request callbacks
            // dismiss it.
            dialog.setCancelable(false);

            loadingView = dialog.findViewById(R.id.canceledLoading);
            btnAccept = dialog.findViewById(R.id.btnAcceptSubscription);
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is told first, and the dialog closes afterwards.
                    onDialogNPay.onOK();
                    dialog.dismiss();
                }
            });
            btnCancel = dialog.findViewById(R.id.btnCancelSubscription);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDialogNPay.onCancel();
                    dialog.dismiss();
                }
            });

            text_title = dialog.findViewById(R.id.lbl_title_confirm_subscription);
            text_title.setTypeface(EasyFonts.robotoBlack(mContext));

            text_question_cancel = dialog.findViewById(R.id.question_cancel);
            text_question_cancel.setTypeface(EasyFonts.robotoThin(mContext));

            text_dynamic_resume_purchase = dialog.findViewById(R.id.dynamic_resume_purchase);
            text_dynamic_resume_purchase.setTypeface(EasyFonts.robotoBold(mContext));

            text_price_service = dialog.findViewById(R.id.price_service);
            text_price_service.setTypeface(EasyFonts.robotoThin(mContext));

            text_dynamic_price_service = dialog.findViewById(R.id.dynamic_price_service);
            text_dynamic_price_service.setTypeface(EasyFonts.robotoBold(mContext));

            text_frecuency_purchase = dialog.findViewById(R.id.frecuency_purchase);
            text_frecuency_purchase.setTypeface(EasyFonts.robotoThin(mContext));

            text_dynamic_frecuency_purchase = dialog.findViewById(R.id.dynamic_frecuency_purchase);
            text_dynamic_frecuency_purchase.setTypeface(EasyFonts.robotoBold(mContext));

            // Copies the window's current attributes so that only width and height change when
            // they are applied again after show(); MATCH_PARENT makes the dialog span the screen
            // width.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(layoutParams);

            // The loading view stays up until one of the two request callbacks turns it off.
            loadingView.setLoading(true);
            loadingView.setText(mContext.getString(R.string.dialog_loading));
            new NPay
            .NPayBuilder()
            .getDetailRecurringBillingService(idService, new OnDetailRecurringBillingService() {
                @Override
                public void getDetail(DetailRecurringBillingResponse response, String prettyJson) {
                    loadingView.setLoading(false);
                    // An info list with no entries takes the else branch and is reported as a 404.
                    if(!response.getData().getInfo().isEmpty()) {
                        if(response != null) {
                            String nameService = null, frecuency = "";
                            // Picks the name by device language and expects the info entries in
                            // the order es, en, pt at indexes 0, 1 and 2. For example, "pt" needs
                            // at least three entries. Any other language leaves nameService null.
                            switch (Locale.getDefault().getLanguage()) {
                                case "es": {
                                    Info _info = response.getData().getInfo().get(0);
                                    nameService = _info.getEs().getName();
                                    break;
                                }
                                case "en": {
                                    Info _info = response.getData().getInfo().get(1);
                                    nameService = _info.getEn().getName();
                                    break;
                                }
                                case "pt": {
                                    Info _info = response.getData().getInfo().get(2);
                                    nameService = _info.getPt().getName();
                                    break;
                                }
                            }

                            // The amount arrives in hundredths: intValue drops any fraction and
                            // the division gives units. For example, 1999 becomes 19.99, and 50
                            // becomes 0.5, which "#.00" prints as ".50". The decimal separator
                            // follows the default locale.
                            DecimalFormat formatter = new DecimalFormat("#.00");
                            double finalAmount = response.getData().getHubDetails().getAmount().intValue();
                            finalAmount = finalAmount / 100;

                            String currency = response.getData().getHubDetails().getCurrency();
                            frecuency = response.getData().getHubDetails().getInterval();
                            text_dynamic_resume_purchase.setText(nameService);
                            // Shows price, currency and the localized taxes label, for example
                            // "19.99 USD " followed by that label.
                            text_dynamic_price_service.setText(formatter.format(finalAmount) + " " + currency + " " + mContext.getString(R.string.taxes));
                            text_dynamic_frecuency_purchase.setText(LanguageHelper.getFrecuency(frecuency));
                        }
                    } else {
                        // Reports a fixed 404 body with null headers and null throwable, the same
                        // arguments onError passes on for a server failure.
                        onDialogNPay.onErrorResponse(404, null, "{\"meta\":{\"code\":404,\"status\":\"Not Found\",\"description\":\"The resource you are trying to reach is unavailable or does not exist.\"},\"data\":{\"message\":\"\"}}", null);
                        loadingView.setLoading(false);
                        dialog.dismiss();
                    }
                }

                @Override
                public void onError(int statusCode, Header[] headers, String err, Throwable throwable) {
                    // Passes on the status, headers, body and throwable unchanged, then always
                    // stops loading and closes the dialog.
                    if(onDialogNPay != null) {
                        onDialogNPay.onErrorResponse(statusCode, headers, err, throwable);
                    }

                    loadingView.setLoading(false);
                    dialog.dismiss();
                }
            });
        }
    }
}
