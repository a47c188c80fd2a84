/*
 * Runs the subscriber identification flow inside one dialog whose layout is swapped between a
 * phone step and a PIN step. The cancel button and one shared dynamic button stay in the dialog
 * throughout, and flag_dynamic decides what a press of the dynamic button does. The phone step
 * fills a country spinner from the countries endpoint, and picking a country refills the carrier
 * spinner. A valid number is then posted to pin/send/. A successful send switches the flag,
 * replaces the phone view with the PIN view and starts a countdown. paramsPinDialog collects
 * fields from both steps so that the pin/validate/ request carries all of them, and a PIN received
 * by the broadcast receiver is written into the PIN field.
 */
package com.elvetix.npay.identification;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvetix.npay.R;
import com.elvetix.npay.models.countries.CarrierCountries;
import com.elvetix.npay.models.countries.Country;
import com.elvetix.npay.models.credentials.NPayCredential;
import com.elvetix.npay.models.datasets.CountriesListResponse;
import com.elvetix.npay.models.datasets.HeaderResponse;
import com.elvetix.npay.models.datasets.PinIdentificationResponse;
import com.elvetix.npay.models.datasets.ValidatePinSubscriptionResponse;
import com.elvetix.npay.rest.ApiType;
import com.elvetix.npay.rest.NPayRestClient;
import com.elvetix.npay.utils.LanguageUtils;
import com.elvetix.npay.utils.LogUtility;
import com.elvetix.npay.utils.Prefs;
import com.elvetix.npay.utils.Queries;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.buraktamturk.loadingview.LoadingView;

/**
 * Drives a two-step identification dialog: phone and carrier entry that requests a PIN, then PIN
 * entry that is validated and stored as a credential. The constructor shows the dialog and
 * registers a receiver, so each instance owns both until cancel, a failed country load or a
 * successful validation unregisters the receiver.
 */
public final class IdentificationProcess implements View.OnClickListener {

    /**
     * Selects the step that the dynamic button acts on; only a PIN send answered with meta code
     * 200 moves it to the validate step, and nothing sets it back.
     */
    private enum DynamicButtonFLag {
        LAYOUT_PHONE_DIALOG,
        LAYOUT_VALIDATE_DAILOG
    }

    private Context mContext;
    private OnIdentificationProcess onIdentificationProcess;
    /**
     * Starts at the phone step, so the first press of the dynamic button always goes to the
     * phone-number branch.
     */
    private DynamicButtonFLag flag_dynamic = DynamicButtonFLag.LAYOUT_PHONE_DIALOG;

    private BroadcastReceiver mIntentReceiver;
    private IntentFilter intentFilter;
    private Dialog dialog;
    private LayoutInflater inflater;
    /**
     * Collects sdk_key, msisdn and identifier_carrier in the phone step, pin_id from the send
     * response and pin at validation time; the validate request posts this object as a whole.
     */
    RequestParams paramsPinDialog;
    private Button btnCancel, btnDynamic;

    //---------------Phone view---------------
    private FrameLayout rootFrame;
    private RelativeLayout dynamicView;

    private TextView titleHeader, textError;
    private Spinner spinnerCountries, spinnerCarriers;
    private EditText editPhone;
    private LoadingView loadingViewPad;
    private List<Country> listCountries;
    private List<CarrierCountries> listCarriers;
    private ArrayAdapter<Country> adapterCountries;
    private ArrayAdapter<CarrierCountries> adapterCarriers;

    //----------------------ValidatePin------------------------
    private TextView textStatus;
    private EditText editPin;
    private LoadingView loadingViewValidatePin;
    private ValidatePinSubscriptionResponse responseValidatePin;

    /**
     * Stays null until the PIN view is built, and the receiver uses that to ignore broadcasts that
     * arrive during the phone step.
     */
    private CountDownTimer timer;

    public IdentificationProcess(Context context, OnIdentificationProcess onIdentificationProcess) {
        this.mContext = context;
        this.onIdentificationProcess = onIdentificationProcess;

        // Only broadcasts with this action reach the receiver, and the PIN is read from their
        // "pin" string extra.
        intentFilter = new IntentFilter("SmsMessage.intent.MAIN");
        mIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String extraPin = intent.getStringExtra("pin");
                // During the phone step editPin and timer are still null, so a broadcast that
                // arrives then, or one with no "pin" extra, is dropped without effect.
                if (extraPin == null || editPin == null || timer == null) {
                    return;
                }
                // Keeps only the digits, so an extra of "PIN 48 21" fills the field with "4821".
                String pin = extraPin.replaceAll("[^0-9]", "");
                editPin.setText(pin.trim());
                // The status says the PIN arrived, then the countdown is stopped.
                textStatus.setText(mContext.getString(R.string.pin_detected));
                showErrorValidatePinAnim();
                timer.cancel();
            }
        };
        // The receiver is registered from construction onward, even before doIdentification builds
        // any view, which is why onReceive has to check its fields for null.
        this.mContext.registerReceiver(mIntentReceiver, intentFilter);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_subscriptions);
        // Back presses and outside touches do not close the dialog, so it ends only through the
        // code's own cancel and dismiss calls.
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the window's current attributes and overrides only the size: full width,
        // with the height wrapping the content.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);


        // Both buttons belong to the dialog's base layout, so they survive the swap between steps;
        // only their labels and flag_dynamic change.
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnDynamic = (Button) dialog.findViewById(R.id.btnDynamic);
        btnDynamic.setOnClickListener(this);

        paramsPinDialog = new RequestParams();
    }

    /**
     * Builds the phone step and starts the country load, then returns this so the call can be
     * chained onto the constructor.
     */
    public IdentificationProcess doIdentification() {

        buildPadPhoneUI();

        return this;
    }

    /**
     * The inflated view is added to rootFrame before the lookups, so dialog.findViewById can find
     * the views it contains.
     */
    private void buildPadPhoneUI() {
        rootFrame = (FrameLayout) dialog.findViewById(R.id.rootFrameSubscriptionDialog);

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dynamicView = (RelativeLayout) inflater.inflate(R.layout.dialog_phone_input, null);
        rootFrame.addView(dynamicView);


        loadingViewPad = (LoadingView) dialog.findViewById(R.id.inputPadLoadingView);
        titleHeader = (TextView) dialog.findViewById(R.id.textHeaderDialog);
        titleHeader.setText(mContext.getString(R.string.dialog_input_pad_title));

        editPhone = (EditText) dialog.findViewById(R.id.editPhone);
        textError = (TextView) dialog.findViewById(R.id.textErrorDialog);

        spinnerCountries = (Spinner) dialog.findViewById(R.id.spinnerCountries);
        spinnerCarriers = (Spinner) dialog.findViewById(R.id.spinnerCarriers);

        // The adapters hold these lists directly, so later code changes the lists in place and
        // calls notifyDataSetChanged instead of replacing them.
        listCountries = new ArrayList<>();
        listCarriers = new ArrayList<>();
        adapterCountries = new ArrayAdapter<Country>(mContext, R.layout.spinner_item, listCountries);
        adapterCountries.setDropDownViewResource(R.layout.spinner_dropdown_item);
        adapterCarriers = new ArrayAdapter<CarrierCountries>(mContext, R.layout.spinner_item, listCarriers);
        adapterCarriers.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinnerCountries.setAdapter(adapterCountries);
        spinnerCarriers.setAdapter(adapterCarriers);
        spinnerCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing first keeps carriers from the previous country out of the list. For
                // example, switching from a country with three carriers to one with two leaves
                // exactly two.
                listCarriers.clear();
                listCarriers.addAll(listCountries.get(position).getCarriers());
                adapterCarriers.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnCancel.setText(mContext.getString(R.string.btn_cancel_dialog));
        btnDynamic.setText(mContext.getString(R.string.btn_accept_dialog));
        // The request runs asynchronously, so the dialog appears with the loading indicator until
        // a response arrives.
        loadDataPhoneDialog();
        dialog.show();
    }

    /**
     * Runs only after sendPin has removed the phone view, so these lookups find the PIN layout's
     * views; textError and editPhone still refer to the detached phone views.
     */
    private void buildValidatePinUI() {
        rootFrame = (FrameLayout) dialog.findViewById(R.id.rootFrameSubscriptionDialog);

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dynamicView = (RelativeLayout) inflater.inflate(R.layout.dialog_pin, null);
        rootFrame.addView(dynamicView);


        loadingViewValidatePin = (LoadingView) dialog.findViewById(R.id.validateLoadingView);
        titleHeader = (TextView) dialog.findViewById(R.id.textHeaderDialog);
        titleHeader.setText(mContext.getString(R.string.dialog_input_validate_title));

        editPin = (EditText) dialog.findViewById(R.id.editPin);
        textStatus = (TextView) dialog.findViewById(R.id.textStatusPin);
        // 120000 ms in total, with a tick every 1000 ms, gives a two-minute window for the PIN.
        timer = new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                // For 95000 ms left, minutes is 1 and seconds is 35, so the status reads "1:35".
                // Seconds are not zero-padded, so 65000 ms shows "1:5".
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                textStatus.setText(mContext.getString(R.string.timer_delay) + " " + minutes + ":" + seconds);
            }

            public void onFinish() {
                // Runs on timeout only; the SMS's PIN stops the countdown before.
                textStatus.setText(mContext.getString(R.string.timeout_error));
                showErrorValidatePinAnim();
            }
        }.start();
        btnCancel.setText(mContext.getString(R.string.btn_cancel_dialog));
        btnDynamic.setText(mContext.getString(R.string.btn_accept_dialog));
        dialog.show();
    }


    /**
     * Loads countries and carriers; on any failure the listener's onError is called, the receiver
     * unregistered and the dialog closed.
     */
    private void loadDataPhoneDialog() {
        loadingViewPad.setText(mContext.getString(R.string.dialog_loading));
        loadingViewPad.setLoading(true);

        RequestParams params = new RequestParams();
        // The SDK key comes from Prefs with a null default, and it is sent as a query parameter on
        // this request.
        params.add("sdk_key", Prefs.getString("sdk_key", null));
        NPayRestClient.get(ApiType.V1, "countries", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Unless cancel has already ended the process, it ends here.
                if (dialog.isShowing()) {
                    mContext.unregisterReceiver(mIntentReceiver);
                    onIdentificationProcess.onError(statusCode, headers, responseString, throwable);
                }
                // Both branches close the dialog the same way; the failure message only changes
                // what is logged.
                if (throwable.getMessage().equalsIgnoreCase("SSL handshake timed out") || throwable.getMessage().equalsIgnoreCase("Read timed out")) {
                    LogUtility.printGenericError("TIMEOUT!!! Error al cargar la lista de paises y carriers.");
                    loadingViewPad.setLoading(false);
                    // The dialog is cancelled and then dismissed, which removes it whether or not
                    // the cancel alone closed it.
                    dialog.cancel();
                    dialog.dismiss();
                } else {
                    LogUtility.printGenericError("Error al cargar la lista de paises y carriers. - " + responseString);
                    loadingViewPad.setLoading(false);
                    dialog.cancel();
                    dialog.dismiss();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Parsing and reading the response both happen inside the try, so malformed
                    // JSON or a missing data block only prints a stack trace.
                    CountriesListResponse response = new Gson().fromJson(responseString, CountriesListResponse.class);
                    loadingViewPad.setLoading(false);
                    // The new countries are appended and the adapter is notified, after which the
                    // spinner may report a selection and fill the carriers through the listener.
                    listCountries.addAll(response.getData().getCountries());
                    adapterCountries.notifyDataSetChanged();
                    // The device's country is selected, else "MX"; the loop ends at the device's
                    // country, so "MX" after it does not override it. Carriers appended here are
                    // added on top of any the selection listener has already filled in.
                    for (int i = 0; i < response.getData().getCountries().size(); i++) {

                        if (response.getData().getCountries().get(i).getVcCountryCode().equalsIgnoreCase(LanguageUtils.getCountryCode(mContext))) {
                            spinnerCountries.setSelection(i);
                            listCarriers.addAll(response.getData().getCountries().get(i).getCarriers());
                            adapterCarriers.notifyDataSetChanged();
                            break;
                        } else if (response.getData().getCountries().get(i).getVcCountryCode().equalsIgnoreCase("MX")) {
                            spinnerCountries.setSelection(i);
                            listCarriers.addAll(response.getData().getCountries().get(i).getCarriers());
                            adapterCarriers.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * data[0] is the carrier identifier and data[1] is the trimmed phone number. Both are sent
     * again in a fresh params object, separate from paramsPinDialog.
     */
    private void sendPin(String data[]) {
        // Blocks a second press while the request is in flight. Every outcome path below,
        // including the catch, makes the button clickable again.
        btnDynamic.setClickable(false);
        loadingViewPad.setText(mContext.getString(R.string.dialog_sending_pin));
        loadingViewPad.setLoading(true);

        String carrier = data[0];
        String phone = data[1];
        RequestParams paramst = new RequestParams();
        paramst.add("sdk_key", Prefs.getString("sdk_key", null));
        paramst.add("identifier_carrier", carrier);
        paramst.add("msisdn", phone);
        NPayRestClient.post(ApiType.INAPP, "pin/send/", paramst, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Drops any pin_id, so a failed send leaves none in the params used for
                // validation.
                paramsPinDialog.remove("pin_id");
                if (throwable.getMessage().equalsIgnoreCase("SSL handshake timed out") || throwable.getMessage().equalsIgnoreCase("Read timed out")) {
                    LogUtility.printGenericError("TIMEOUT!!! Error al enviar el pin");
                    loadingViewPad.setLoading(false);
                    textError.setText(mContext.getString(R.string.timeout_error));
                    showErrorSendpinAnim();
                    btnDynamic.setClickable(true);

                } else {
                    LogUtility.printGenericError("Error al enviar el pin");
                    loadingViewPad.setLoading(false);
                    btnDynamic.setClickable(true);
                    // A 401 gets a fixed message, while any other status shows the server's raw
                    // response body in the error text.
                    if (statusCode == 401) {
                        textError.setText(mContext.getString(R.string.dialog_text_fail_sendpin));
                        showErrorSendpinAnim();
                    } else {
                        textError.setText(responseString);
                        showErrorSendpinAnim();
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    PinIdentificationResponse response = new Gson().fromJson(responseString, PinIdentificationResponse.class);
                    // An HTTP success is not enough on its own: the body's meta code must be 200,
                    // and otherwise its description is shown as the error.
                    if (response.getMeta().getCode() == 200) {
                        // The server's pin_id is kept for the validate request, which has to refer
                        // to the PIN that was sent.
                        paramsPinDialog.add("pin_id", String.valueOf(response.getData().getPinId()));
                        flag_dynamic = DynamicButtonFLag.LAYOUT_VALIDATE_DAILOG;
                        // Removes the phone view before the PIN view is added, so only one step's
                        // layout is in rootFrame at a time.
                        rootFrame.removeAllViews();
                        buildValidatePinUI();
                        btnDynamic.setClickable(true);
                    } else {
                        loadingViewPad.setLoading(false);
                        textError.setText(response.getMeta().getDescription());
                        showErrorSendpinAnim();
                        btnDynamic.setClickable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingViewPad.setLoading(false);
                    btnDynamic.setClickable(true);
                }
            }
        });
    }

    /**
     * Requires the PIN step to be built, because it uses loadingViewValidatePin, editPin and the
     * params gathered by the phone step and the send.
     */
    private void validatePin() {
        // Blocks repeated presses while the validation request is in flight; both callbacks make
        // the button clickable again.
        btnDynamic.setClickable(false);
        loadingViewValidatePin.setText(mContext.getString(R.string.dialog_validing_pin));
        loadingViewValidatePin.setLoading(true);

        // Sets the typed PIN, replacing one left from an earlier attempt; a refusal removes it.
        paramsPinDialog.put("pin", editPin.getText().toString());
        // Posts the accumulated params (sdk_key, msisdn, identifier_carrier, pin_id and pin) as
        // one request.
        NPayRestClient.post(ApiType.INAPP, "pin/validate/", paramsPinDialog, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Runs on network or HTTP errors and also, through onSuccess, when the body's meta
                // code is not 200.
                try {
                    btnDynamic.setClickable(true);
                    // On each failed attempt the listener first gets onFinishIdentification(false)
                    // and then onError, but the dialog stays open so the user can type the PIN
                    // again.
                    onIdentificationProcess.onFinishIdentification(false);
                    onIdentificationProcess.onError(statusCode, headers, responseString, throwable);
                    // Stops the countdown so that the error text set below is not overwritten by
                    // the next tick.
                    timer.cancel();
                    HeaderResponse response = null;
                    try {
                        response = new Gson().fromJson(responseString, HeaderResponse.class);
                    } catch (JsonParseException e) {
                        // no body or not JSON, e.g. a timeout or a proxy's error page
                    }
                    paramsPinDialog.remove("pin");
                    loadingViewValidatePin.setLoading(false);
                    // Shows the server's meta description when the body parses to one, and
                    // otherwise the generic timeout text.
                    textStatus.setText(response != null && response.getMeta() != null ? response.getMeta().getDescription() : mContext.getString(R.string.timeout_error));
                    showErrorValidatePinAnim();
                    btnDynamic.setClickable(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    btnDynamic.setClickable(true);
                    // Logs the raw response together with the params that were posted, including
                    // the PIN.
                    LogUtility.printRequestRest(responseString, paramsPinDialog);
                    HeaderResponse response = new Gson().fromJson(responseString, HeaderResponse.class);
                    // Only a meta code of 200 stores the credential and closes the dialog; any
                    // other code, e.g. a wrong PIN, is handled as a failed validation.
                    if (response.getMeta().getCode() == 200) {
                        NPayCredential credential = new NPayCredential();
                        credential.setMsisdn(response.getData().getMsisdn());
                        credential.setMobile_account_token(response.getData().getMobileAccountToken());
                        credential.setId_customer(response.getData().getIdCustomer());
                        credential.setUuid(response.getData().getUuid());
                        credential.setCountry_code(response.getData().getCountryCode());
                        credential.setId_carrier(response.getData().getIdCarrier());
                        // The register value is stored as text, converted with String.valueOf.
                        credential.setRegister(String.valueOf(response.getData().getRegister()));
                        // The credential is saved before the listener hears of success, so a
                        // listener that reads the stored credentials already finds it.
                        Queries.addCredentials(mContext, credential);

                        onIdentificationProcess.onFinishIdentification(true);
                        // Unregistered here, in cancel and on a failed country load, the exits that
                        // end the process.
                        mContext.unregisterReceiver(mIntentReceiver);
                        loadingViewValidatePin.setLoading(false);
                        dialog.cancel();
                        dialog.dismiss();
                    } else {
                        // Sends a refusal through the failure path with a null throwable, so
                        // onError receives null for a rejected PIN.
                        onFailure(statusCode, headers, responseString, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by ID against the two buttons, since both share this one
        // listener.
        if (btnCancel.getId() == view.getId()) {
            // Cancel ends the process at either step: it unregisters the receiver, tells the
            // listener and closes the dialog.
            mContext.unregisterReceiver(mIntentReceiver);
            onIdentificationProcess.onCancel();
            dialog.cancel();
            dialog.dismiss();
        } else if (btnDynamic.getId() == view.getId()) {
            pressButtonDynamic(flag_dynamic);
        }
    }

    private void pressButtonDynamic(DynamicButtonFLag flag) {
        switch (flag) {

            case LAYOUT_PHONE_DIALOG:

                // Until the countries and carriers have loaded nothing is selected, and the press
                // is ignored.
                int positionSpinnerCuntries = spinnerCountries.getSelectedItemPosition();
                if (positionSpinnerCuntries < 0 || spinnerCarriers.getSelectedItemPosition() < 0) {
                    break;
                }
                int icountryPrefix = listCountries.get(positionSpinnerCuntries).getICountryPrefix();
                int iminLength = listCountries.get(positionSpinnerCuntries).getIMinLength();
                int imaxLength = listCountries.get(positionSpinnerCuntries).getIMaxLength();
                String vcCountryCode = listCountries.get(positionSpinnerCuntries).getVcCountryCode();


                int positionSpinnerCarriers = spinnerCarriers.getSelectedItemPosition();
                String vcCarrierIdentifier = listCarriers.get(positionSpinnerCarriers).getVcCarrierIdentifier();

                // The length is measured before trimming, so spaces count toward it. With a
                // minimum and maximum of 10, "5512345678" passes and nine digits are rejected; the
                // zero check rejects an empty field even when the minimum is 0.
                if (editPhone.getText().length() >= iminLength && editPhone.getText().length() <= imaxLength && editPhone.getText().length() != 0) {

                    // Each press replaces these fields, so a retry posts only the latest values.
                    paramsPinDialog.put("sdk_key",Prefs.getString("sdk_key", null));
                    paramsPinDialog.put("msisdn",editPhone.getText().toString().trim());
                    paramsPinDialog.put("identifier_carrier",vcCarrierIdentifier);

                    sendPin(new String[]{vcCarrierIdentifier, editPhone.getText().toString().trim()});

                } else {
                    // The error is shown in the phone view's text with a shake, and no request is
                    // sent.
                    textError.setText("Formato de numero invalido!");
                    showErrorSendpinAnim();
                }

                break;

            case LAYOUT_VALIDATE_DAILOG:
                // An empty PIN only updates the status text; no request is sent and the listener
                // is not called.
                if (TextUtils.isEmpty(editPin.getText().toString())) {
                    textStatus.setText("Porfavor introduzca su pin");
                    break;
                }
                // onOK fires on every press with a non-empty PIN, before the validation result is
                // known.
                onIdentificationProcess.onOK();
                validatePin();

                break;
        }
    }

    /**
     * Loads the shake animation each time and plays it on the phone step's error text.
     */
    private void showErrorSendpinAnim() {
        Animation animationShake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
        textError.startAnimation(animationShake);
    }

    /**
     * Plays the shake on the PIN step's status text; the receiver, the timeout and a failed
     * validation each use it.
     */
    private void showErrorValidatePinAnim() {
        Animation animationShake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
        textStatus.startAnimation(animationShake);
    }
}
