/*
 * Shows a non-cancelable dialog confirming that a service was removed. It fetches the service's
 * recurring billing details to read its name in the device language. build() sets up the title and
 * a message label, shows the dialog with a spinner, and requests the details through
 * NPay.NPayBuilder. On success the message names the service; on error the response is logged and
 * the dialog closes. The accept button closes it otherwise.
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
import com.elvetix.npay.utils.LogUtility;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.buraktamturk.loadingview.LoadingView;

public final class DialogUnsubscribe {

	/**
	 * Only stores its arguments; build() does all the work.
	 */
	public final static class Builder {

		private Button btnAccept;
		private Context mContext;
		private Dialog dialog;
		private LoadingView loadingView;
		private TextView text_title, text_title_subscription;
		private String idService;

		public Builder(Context context, String idService) {
			this.mContext = context;
			this.idService = idService;
		}

		public void build() {
			initUI();
		}

		private void initUI() {
			dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_unsubscribe);
			// Closed only by the accept button or by the error callback.
			dialog.setCancelable(false);

			loadingView = (LoadingView) dialog.findViewById(R.id.subscribedLoading);
			btnAccept = (Button) dialog.findViewById(R.id.btnAccept);
			btnAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			text_title = (TextView) dialog.findViewById(R.id.lbl_title_unsubscribe);
			// The title text is set in code from a string resource; the message label is filled
			// only after the request returns.
			text_title.setText(mContext.getString(R.string.dialog_title_unsubscribe));
			text_title.setTypeface(EasyFonts.robotoBlack(mContext));

			text_title_subscription = (TextView) dialog.findViewById(R.id.dynamic_title_subscription);
			text_title_subscription.setTypeface(EasyFonts.robotoThin(mContext));

			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;

			dialog.show();
			dialog.getWindow().setAttributes(params);
			// The spinner runs over the already visible dialog until a callback arrives.
			loadingView.setLoading(true);
			loadingView.setText(mContext.getString(R.string.dialog_loading));

			new NPay.NPayBuilder().getDetailRecurringBillingService(idService, new OnDetailRecurringBillingService() {
				@Override
				public void getDetail(DetailRecurringBillingResponse detailRecurringBillingResponse, String responseString) {
					loadingView.setLoading(false);
					// A null response leaves the message label as laid out and the dialog open
					// with the spinner stopped.
					if (detailRecurringBillingResponse != null) {
						String language = Locale.getDefault().getLanguage();
						String nameService = null;
						// Same fixed language-to-index mapping as the subscribed dialog; other
						// languages get the English name, as LanguageHelper's labels do.
						switch (language) {
							case "es":
								nameService = detailRecurringBillingResponse.getData().getInfo().get(0).getEs().getName();
								break;
							default:
							case "en":
								nameService = detailRecurringBillingResponse.getData().getInfo().get(1).getEn().getName();
								break;
							case "pt":
								nameService = detailRecurringBillingResponse.getData().getInfo().get(2).getPt().getName();
								break;
						}

						// Builds the message from two string resources around the name, e.g.
						// the_service + " " + name + " " + has_been_removed.
						text_title_subscription.setText(mContext.getString(R.string.the_service) + " " + nameService + " "
								+ mContext.getString(R.string.has_been_removed));
					}
				}

				@Override
				public void onError(int responseCode, Header[] headers, String response, Throwable throwable) {
					// Logs the status code and body, then closes the dialog without notifying any
					// caller.
					LogUtility.printGenericError("Code: " + responseCode + " - " + response);
					loadingView.setLoading(false);
					dialog.dismiss();
				}
			});
		}
	}
}
