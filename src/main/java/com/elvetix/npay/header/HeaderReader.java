/*
 * Shows a loading dialog the user cannot cancel as soon as a Builder is constructed. readHeader
 * then sends a GET with stored device identifiers and a device token. Jsoup parses the HTML reply,
 * the quoted JSON in its second script block is cut out, and Gson maps it to a HeaderResponse.
 * When the meta code is 200, the data fields are saved as a credential through Queries. Success
 * and failure both reach the supplied OnReadHeaderResponse before the dialog is dismissed, so
 * readHeader must be called on the same Builder whose constructor opened that dialog.
 */
package com.elvetix.npay.header;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvetix.npay.R;
import com.elvetix.npay.models.credentials.NPayCredential;
import com.elvetix.npay.models.datasets.HeaderResponse;
import com.elvetix.npay.rest.ApiType;
import com.elvetix.npay.rest.NPayRestClient;
import com.elvetix.npay.utils.Prefs;
import com.elvetix.npay.utils.Queries;
import com.elvetix.smo.SilentMo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.buraktamturk.loadingview.LoadingView;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class HeaderReader {
    public static final class Builder {
        private Context mContext;
        private LoadingView loadingView;
        private Dialog dialog;
        private OnReadHeaderResponse onReadHeaderResponse;

        /**
         * The dialog is built and shown here, so it is already on screen before readHeader is
         * called.
         */
        public Builder(Context context, OnReadHeaderResponse onReadHeaderResponse) {
            this.mContext = context;
            this.onReadHeaderResponse = onReadHeaderResponse;
            initUI();
        }

        private void initUI(){
            dialog= new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_loading);
            // Back presses cannot close the dialog; only the two response handlers in readHeader
            // dismiss it.
            dialog.setCancelable(false);
            loadingView = (LoadingView) dialog.findViewById(R.id.loadingDialog);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Existing window attributes are copied first so only width and height change: full
            // screen width, height wrapping the content.
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.show();
            dialog.getWindow().setAttributes(lp);

            dialog.show();
        }

        /** accessing api request head http gateway*/
        public void readHeader(){
            loadingView.setLoading(true);
            loadingView.setText(mContext.getString(R.string.dialog_loading));
            RequestParams params = new RequestParams();
            // sdk_key, imsi and imei come from stored preferences and are null if they were never
            // stored.
            params.put("sdk_key", Prefs.getString("sdk_key", null));
            params.put("imsi", Prefs.getString("imsi", null));
            params.put("imei", Prefs.getString("imei", null));
            // msisdn and uuid go out empty; both come back in the response data and are stored
            // from there.
            params.put("msisdn", "");
            params.put("uuid", "");
            params.put("token", SilentMo.getInstance().getDeviceToken());

            NPayRestClient.get(ApiType.NO_TYPE, "https://api.payments.example/inapp/v1/customer/headers/", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The caller is notified before the dialog closes, which also happens when
                    // onSuccess forwards a parse error here.
                    onReadHeaderResponse.onError(statusCode, headers, responseString, throwable);
                    loadingView.setLoading(false);
                    dialog.dismiss();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    HeaderResponse headerResponse;
                    try {
                        Document doc = Jsoup.parse(responseString);
                        // Collects the raw text of every script tag in document order, one list
                        // entry per data node, so index 1 is the second data node overall.
                        Elements elements = doc.getElementsByTag("script");
                        List<String> list = new ArrayList<>();
                        for (Element e : elements) {
                            for (DataNode node: e.dataNodes()) {
                                list.add(node.getWholeData());
                            }
                        }
                        // the JSON payload is embedded as a quoted literal in the second script block
                        String hasil = list.get(1);
                        // For a block holding var d = '{"id":"7"}'; the start lands on the brace
                        // after the opening quote, and the end index points at the closing brace,
                        // which substring excludes, so "}" is appended back to give {"id":"7"}. If
                        // either marker is missing, indexOf returns -1 and substring throws, which
                        // is caught below.
                        String json = hasil.substring(
                                hasil.indexOf("'{")+1,
                                hasil.indexOf("}'")
                        )+"}";

                        // A malformed payload makes Gson throw a runtime exception, which is
                        // handled by the same catch.
                        headerResponse = new Gson().fromJson(json, HeaderResponse.class);
                    } catch (RuntimeException e) {
                        // A page without that script or payload, e.g. an error page, is reported
                        // as a failure and closes the dialog.
                        onFailure(statusCode, headers, responseString, e);
                        return;
                    }
                    // Only a meta code of 200 stores a credential; any other code still reaches
                    // the callback below with the parsed response.
                    if (headerResponse.getMeta().getCode() == 200) {

                        String msisdn = headerResponse.getData().getMsisdn();
                        String mobileAccountToken = headerResponse.getData().getMobileAccountToken();
                        String idCustomer = headerResponse.getData().getIdCustomer();
                        String uuid = headerResponse.getData().getUuid();
                        String countryCode = headerResponse.getData().getCountryCode();
                        String idCarrier = headerResponse.getData().getIdCarrier();
                        // register is turned into text because every NPayCredential argument here
                        // is a String.
                        String register = String.valueOf(headerResponse.getData().getRegister());

                        NPayCredential nPayCredential = new NPayCredential(msisdn, mobileAccountToken, idCustomer, uuid, countryCode, idCarrier, register);
                        //added credentials
                        Queries.addCredentials(mContext, nPayCredential);
                    }

                    // Runs for every parsed response, whatever its meta code.
                    onReadHeaderResponse.onFinishReadHeaderResponse(headerResponse);
                    loadingView.setLoading(false);
                    dialog.dismiss();
                }
            });
        }
    }


}
