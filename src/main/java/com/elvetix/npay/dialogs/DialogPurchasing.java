/*
 * Shows a non-cancelable loading dialog and runs a two-step purchase for one SKU as soon as the
 * Builder is constructed. First it GETs the in-app catalog and copies the matching item's id,
 * localized name and description, rate id and price into the Builder's fields. Then makePurchase
 * POSTs a checkout built from those fields plus the stored credentials. The checkout outcome opens
 * a result dialog, reaches the caller through OnQuickCheckoutResponse, and may store a pending
 * purchase. The catalog step must finish before makePurchase, because makePurchase reads only what
 * the catalog handler wrote.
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
import com.elvetix.npay.interfaces.OnQuickCheckoutResponse;
import com.elvetix.npay.models.checkout.NPayCheckoutResponse;
import com.elvetix.npay.models.checkout.NPayItemCheckout;
import com.elvetix.npay.models.credentials.NPayCredential;
import com.elvetix.npay.models.datasets.CatalogServiceResponse;
import com.elvetix.npay.rest.ApiType;
import com.elvetix.npay.rest.NPayRestClient;
import com.elvetix.npay.utils.Prefs;
import com.elvetix.npay.utils.Queries;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.buraktamturk.loadingview.LoadingView;

public class DialogPurchasing {

	/**
	 * There is no build(): the constructor shows the dialog and starts both requests.
	 */
	public final static class Builder {

		private Context mContext;
		private Dialog dialog;
		private LoadingView loadingView;
		/**
		 * Filled by the catalog success handler and read by makePurchase; sku and type come from
		 * the caller.
		 */
		private String id_item, description, item_name, id_rate, sku;
		/**
		 * subtotal holds whole currency units after the catalog step; type is sent unchanged as
		 * item_type.
		 */
		private int type, subtotal;
		private OnQuickCheckoutResponse onQuickCheckoutResponse;

		public Builder(Context context, String sku, int type,
					   OnQuickCheckoutResponse onQuickCheckoutResponse) {

			this.mContext = context;
			this.type = type;
			this.sku = sku;
			this.onQuickCheckoutResponse = onQuickCheckoutResponse;

			initUI();
		}

		private void initUI() {
			dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_loading);
			// The back key cannot close the dialog, so only the network handlers dismiss it.
			dialog.setCancelable(false);

			loadingView = (LoadingView) dialog.findViewById(R.id.loadingDialog);

			loadingView.setLoading(true);

			loadingView.setText(mContext.getString(R.string.dialog_loading_purchase));

			// Copies the window's current attributes and changes only the size, so the dialog
			// spans the screen width and fits its content height.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;

			dialog.show();
			dialog.getWindow().setAttributes(params);
			dialog.show();

			getCatalog();
		}

		private void getCatalog() {
			RequestParams params = new RequestParams();
			// Both calls go through the same prefs and credential lookups that makePurchase uses
			// again for the checkout.
			params.put("sdk_key", Prefs.getString("sdk_key", null));
			params.put("country_code", Queries.getCredentials(mContext).getCountry_code());
			params.put("id_carrier", Queries.getCredentials(mContext).getId_carrier());

			NPayRestClient.get(ApiType.INAPP, "catalog/", params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A failed catalog request closes the dialog without calling
					// onQuickCheckoutResponse, so the caller gets no result for it.
					loadingView.setLoading(false);
					dialog.dismiss();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						loadingView.setLoading(false);
						CatalogServiceResponse catalogServiceResponse = new Gson().fromJson(responseString, CatalogServiceResponse.class);
						// If parsing yields null, no checkout is sent and the dialog stays open
						// with its spinner stopped.
						if (catalogServiceResponse != null) {
							String language = Locale.getDefault().getLanguage();
							// Details are ordered es, en, pt; amounts are in cents
							for (int i = 0; i < catalogServiceResponse.getData().getConsumable().size(); i++) {
								if (catalogServiceResponse.getData().getConsumable().get(i).getSku().equals(sku)) {
									// Integer division drops the cents: an amount of 1999 gives a
									// subtotal of 19.
									subtotal = catalogServiceResponse.getData().getConsumable().get(i).getBilling().getAmount().intValue() / 100;
									// Only es, en and pt fill id_item, item_name, description and
									// id_rate. Any other language leaves them at their earlier
									// values, while subtotal is still set.
									switch (language) {
										case "es":
											id_item = catalogServiceResponse.getData().getConsumable().get(i).getIdItem();
											item_name = catalogServiceResponse.getData().getConsumable().get(i).getDetails().get(0).getName();
											description = catalogServiceResponse.getData().getConsumable().get(i).getDetails().get(0).getDescription();
											id_rate = catalogServiceResponse.getData().getConsumable().get(i).getBilling().getIdRate();
											break;
										case "en":
											id_item = catalogServiceResponse.getData().getConsumable().get(i).getIdItem();
											item_name = catalogServiceResponse.getData().getConsumable().get(i).getDetails().get(1).getName();
											description = catalogServiceResponse.getData().getConsumable().get(i).getDetails().get(1).getDescription();
											id_rate = catalogServiceResponse.getData().getConsumable().get(i).getBilling().getIdRate();
											break;
										case "pt":
											id_item = catalogServiceResponse.getData().getConsumable().get(i).getIdItem();
											item_name = catalogServiceResponse.getData().getConsumable().get(i).getDetails().get(2).getName();
											description = catalogServiceResponse.getData().getConsumable().get(i).getDetails().get(2).getDescription();
											id_rate = catalogServiceResponse.getData().getConsumable().get(i).getBilling().getIdRate();
											break;
									}
								}
							}

							// This scan runs after the consumables, so a matching non-consumable
							// overrides any consumable match.
							for (int i = 0; i < catalogServiceResponse.getData().getNonConsumable().size(); i++) {
								if (catalogServiceResponse.getData().getNonConsumable().get(i).getSku().equals(sku)) {
									subtotal = catalogServiceResponse.getData().getNonConsumable().get(i).getBilling().getAmount().intValue() / 100;
									switch (language) {
										case "es":
											id_item = catalogServiceResponse.getData().getNonConsumable().get(i).getIdItem();
											item_name = catalogServiceResponse.getData().getNonConsumable().get(i).getDetails().get(0).getName();
											description = catalogServiceResponse.getData().getNonConsumable().get(i).getDetails().get(0).getDescription();
											id_rate = catalogServiceResponse.getData().getNonConsumable().get(i).getBilling().getIdRate();
											break;
										case "en":
											id_item = catalogServiceResponse.getData().getNonConsumable().get(i).getIdItem();
											item_name = catalogServiceResponse.getData().getNonConsumable().get(i).getDetails().get(1).getName();
											description = catalogServiceResponse.getData().getNonConsumable().get(i).getDetails().get(1).getDescription();
											id_rate = catalogServiceResponse.getData().getNonConsumable().get(i).getBilling().getIdRate();
											break;
										case "pt":
											id_item = catalogServiceResponse.getData().getNonConsumable().get(i).getIdItem();
											item_name = catalogServiceResponse.getData().getNonConsumable().get(i).getDetails().get(2).getName();
											description = catalogServiceResponse.getData().getNonConsumable().get(i).getDetails().get(2).getDescription();
											id_rate = catalogServiceResponse.getData().getNonConsumable().get(i).getBilling().getIdRate();
											break;
									}
								}
							}

							// Runs whether or not a SKU matched; with no match the fields keep
							// their defaults (null strings, zero subtotal).
							makePurchase();
						}
					} catch (Exception e) {
						// Also catches a null data section, or a details list with fewer than
						// three entries for the chosen language index.
						e.printStackTrace();
						// An answer that is not the expected JSON is handled as a failure, which
						// closes the loading dialog.
						onFailure(statusCode, headers, responseString, e);
					}
				}
			});
		}

		/**
		 * Must run only after the catalog handler has filled id_item, item_name, description,
		 * id_rate and subtotal.
		 */
		private void makePurchase() {
			// Restarts the spinner, which the catalog handler had stopped.
			loadingView.setLoading(true);

			NPayCredential npayCredential = Queries.getCredentials(mContext);

			// Kept as locals so the pending-purchase record holds the same credential values the
			// checkout sends.
			String id_customer = npayCredential.getId_customer();
			String msisdn = npayCredential.getMsisdn();
			String mobile_account = npayCredential.getMobile_account_token();
			String uuid = npayCredential.getUuid();
			String profile = "";

			RequestParams params = new RequestParams();
			params.put("id_item", id_item);
			params.put("description", description);
			params.put("item_name", item_name);
			params.put("id_rate", id_rate);
			params.put("language_code", Locale.getDefault().getLanguage());
			params.put("sku", sku);
			params.put("item_type", type);
			params.put("sdk_key", Prefs.getString("sdk_key", null));
			params.put("id_customer", npayCredential.getId_customer());
			params.put("msisdn", npayCredential.getMsisdn());
			params.put("mobile_account_token", npayCredential.getMobile_account_token());
			params.put("uuid", npayCredential.getUuid());
			params.put("profile", profile);
			// Sent as text in whole units, e.g. "19" for a catalog amount of 1999.
			params.put("subtotal", String.valueOf(subtotal));

			NPayRestClient.post(ApiType.INAPP, "checkout/", params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Shows the failure dialog, reports the error to the caller, then closes the
					// loading dialog.
					new DialogGenericInfo.Builder(mContext, mContext.getString(R.string.title_dialog_purchase_fail),
							mContext.getString(R.string.description_dialog_purchase_detail_fail)).build();
					onQuickCheckoutResponse.onError(statusCode, headers, responseString, throwable);
					loadingView.setLoading(false);
					dialog.dismiss();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						NPayCheckoutResponse npayCheckoutResponse = new Gson().fromJson(responseString, NPayCheckoutResponse.class);
						// Throws if the body lacks data or status, which the catch reports as a
						// failure.
						if (npayCheckoutResponse.getData().getStatus().equals("success")) {
							new DialogGenericInfo.Builder(mContext, mContext.getString(R.string.title_dialog_purchase_detail),
									mContext.getString(R.string.description_dialog_purchase_detail)).build();
						} else {
							// A pending purchase is considered only when the failure code is "2"
							// and the charge_pending preference is on. A null failure code throws
							// and is handled by the catch below.
							if (npayCheckoutResponse.getData().getFailureCode().equals("2") && Prefs.getBoolean("charge_pending", false)) {
								// Stores at most one record per id_item, and none once the
								// purchase table is full. Both cases fall back to the generic
								// failure message.
								if (Queries.getItemPurchases(mContext, id_item) == null && !Queries.isPurchaseTableFull(mContext)) {
									NPayItemCheckout npayItemCheckout = new NPayItemCheckout();
									npayItemCheckout.setId_item(id_item);
									npayItemCheckout.setDescription(description);
									npayItemCheckout.setItem_name(item_name);
									npayItemCheckout.setId_rate(id_rate);
									npayItemCheckout.setLanguage_code(Locale.getDefault().getLanguage());
									npayItemCheckout.setSku(sku);
									npayItemCheckout.setItem_type(String.valueOf(type));
									npayItemCheckout.setSdk_key(Prefs.getString("sdk_key", null));
									npayItemCheckout.setId_customer(id_customer);
									npayItemCheckout.setMsisdn(msisdn);
									npayItemCheckout.setMobile_account_token(mobile_account);
									npayItemCheckout.setUuid(uuid);
									npayItemCheckout.setProfile("");
									npayItemCheckout.setSubtotal(subtotal);

									// The saved record repeats the checkout parameters, with
									// item_type as text and the same empty profile.
									Queries.addItemPurchase(mContext, npayItemCheckout);

									new DialogGenericInfo.Builder(mContext, mContext.getString(R.string.title_dialog_purchase_fail),
											mContext.getString(R.string.description_dialog_purchase_no_money)).build();
								} else {
									new DialogGenericInfo.Builder(mContext, mContext.getString(R.string.title_dialog_purchase_fail),
											mContext.getString(R.string.description_dialog_purchase_detail_fail)).build();
								}
							} else {
								new DialogGenericInfo.Builder(mContext, mContext.getString(R.string.title_dialog_purchase_fail),
										mContext.getString(R.string.description_dialog_purchase_detail_fail)).build();
							}
						}
						// Reached for every parsed response, whatever its status, so the caller
						// always gets the body before the dialog closes.
						onQuickCheckoutResponse.onResponse(npayCheckoutResponse, responseString);
						loadingView.setLoading(false);
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						// An answer that is not the expected JSON is handled as a failure, which
						// closes the loading dialog.
						onFailure(statusCode, headers, responseString, e);
					}
				}
			});
		}
	}
}
