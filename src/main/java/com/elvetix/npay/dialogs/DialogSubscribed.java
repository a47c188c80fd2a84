/*
 * Shows a non-cancelable dialog that loads and displays the recurring billing details of one
 * service: its localized name, price with currency and taxes label, and billing interval. build()
 * creates the dialog and styles its labels. It then requests the details through NPay.NPayBuilder
 * and fills the dynamic labels in the success callback. An error logs the response and closes the
 * dialog, and the accept button closes it otherwise.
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
import com.elvetix.npay.utils.EasyFonts;
import com.elvetix.npay.utils.LanguageHelper;
import com.elvetix.npay.utils.LogUtility;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.Locale;

import org.buraktamturk.loadingview.LoadingView;

public final class DialogSubscribed {

	/**
	 * Only stores its arguments; nothing is shown until build().
	 */
	public final static class Builder {

		private Button btnAccept;
		private Context mContext;
		private Dialog dialog;
		private LoadingView loadingView;
		private TextView text_title, text_resume_purchase, text_price_service,
				text_frecuency_purchase, text_dynamic_resume_purchase, text_dynamic_price_service,
				text_dynamic_frecuency_purchase, lbl_warning_cancel;
		private String idService;

		public Builder(Context context, String idService) {
			this.mContext = context;
			this.idService = idService;
		}

		/**
		 * Each call creates a new dialog and sends a new request.
		 */
		public void build() {
			initUI();
		}

		private void initUI() {
			dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_subscribed);
			// Closed only by the accept button or by the error callback.
			dialog.setCancelable(false);

			loadingView = (LoadingView) dialog.findViewById(R.id.subscribedLoading);
			btnAccept = (Button) dialog.findViewById(R.id.btnAcceptSubscribed);
			btnAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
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

			text_frecuency_purchase = (TextView) dialog.findViewById(R.id.frecuency_purchase);
			text_frecuency_purchase.setTypeface(EasyFonts.robotoThin(mContext));
			text_dynamic_frecuency_purchase = (TextView) dialog.findViewById(R.id.dynamic_frecuency_purchase);
			text_dynamic_frecuency_purchase.setTypeface(EasyFonts.robotoBold(mContext));

			lbl_warning_cancel = (TextView) dialog.findViewById(R.id.lbl_warning_cancel);
			lbl_warning_cancel.setTypeface(EasyFonts.robotoBold(mContext));

			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;

			// The dialog is shown before the request, so the spinner covers the wait and the
			// static labels are visible immediately.
			dialog.show();
			dialog.getWindow().setAttributes(params);
			loadingView.setLoading(true);
			loadingView.setText(mContext.getString(R.string.dialog_loading));

			new NPay.NPayBuilder().getDetailRecurringBillingService(idService, new OnDetailRecurringBillingService() {
				@Override
				public void getDetail(DetailRecurringBillingResponse detailRecurringBillingResponse, String responseString) {
					loadingView.setLoading(false);
					// A null response leaves the dynamic labels unchanged and the dialog open with
					// the spinner stopped.
					if (detailRecurringBillingResponse != null) {
						String language = Locale.getDefault().getLanguage();
						String nameService = null;
						// With no default branch, any language other than es, en or pt leaves
						// nameService null and the label shows no name.
						switch (language) {
							case "es":
								// Expects the info list in a fixed order (es, en, pt), each entry
								// read through its own language accessor.
								nameService = detailRecurringBillingResponse.getData().getInfo().get(0).getEs().getName();
								break;
							case "en":
								nameService = detailRecurringBillingResponse.getData().getInfo().get(1).getEn().getName();
								break;
							case "pt":
								nameService = detailRecurringBillingResponse.getData().getInfo().get(2).getPt().getName();
								break;
						}

						// "#.00" always prints two decimals but no forced leading zero: 19.99
						// prints "19.99", and 0.5 prints ".50".
						DecimalFormat format = new DecimalFormat("#.00");
						// Amount comes in cents
						double price = detailRecurringBillingResponse.getData().getHubDetails().getAmount().intValue();
						price = price / 100;

						String currency = detailRecurringBillingResponse.getData().getHubDetails().getCurrency();
						String frecuency = detailRecurringBillingResponse.getData().getHubDetails().getInterval();

						text_dynamic_resume_purchase.setText(nameService);
						text_dynamic_price_service.setText(format.format(price) + " " + currency + " " + mContext.getString(R.string.taxes));
						// The raw interval value is turned into display text by LanguageHelper.
						text_dynamic_frecuency_purchase.setText(LanguageHelper.getFrecuency(frecuency));
					}
				}

				@Override
				public void onError(int responseCode, Header[] headers, String response, Throwable throwable) {
					// Logs the status code and body, then closes the dialog; the caller is not
					// notified.
					LogUtility.printGenericError("Code: " + responseCode + " - " + response);
					loadingView.setLoading(false);
					dialog.dismiss();
				}
			});
		}
	}
}
