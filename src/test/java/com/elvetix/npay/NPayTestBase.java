/*
 * Builds each test's host: a fresh billing server, a started Activity, and the library initialised
 * against that server, with the server shut down afterwards. Tests drive dialogs through
 * latestDialog and text, and read what the library reported from events. The listener methods in
 * events turn each callback into a short string. identify runs the header flow to store a
 * credential, for tests that need a known line.
 */
package com.elvetix.npay;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.elvetix.npay.dialogs.DialogCanceling;
import com.elvetix.npay.dialogs.DialogCreateSubscription;
import com.elvetix.npay.dialogs.OnDialogNPay;
import com.elvetix.npay.header.OnReadHeaderResponse;
import com.elvetix.npay.identification.OnIdentificationProcess;
import com.elvetix.npay.interfaces.OnQuickCheckoutResponse;
import com.elvetix.npay.models.checkout.NPayCheckoutResponse;
import com.elvetix.npay.models.datasets.HeaderResponse;
import com.elvetix.npay.models.datasets.SubscriptionCancelResponse;
import com.elvetix.npay.models.datasets.SubscriptionCreatedResponse;
import com.elvetix.npay.server.NPayServer;
import com.ixrania.surfie.AppTestBase;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Host set-up for the library's tests, inside the app as the host runs it (AppTestBase): the
 * billing stand-in on a free port, a calling Activity and NPay.init as a calling app runs it, and a
 * listener that records what each callback got.
 */
public abstract class NPayTestBase extends AppTestBase {
    protected NPayServer server;
    protected Activity activity;
    /**
     * JUnit makes a new instance for each test, so each test gets its own Events and no recorded
     * calls carry over.
     */
    protected final Events events = new Events();

    @Before
    public void startHost() throws Exception {
        server = new NPayServer();
        // The server's address goes into npay.base_url before NPay.init runs.
        System.setProperty("npay.base_url", server.baseUrl());
        // setup() takes the Activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NPay.init(activity, "sdk_test", "FAMILY", "app", true);
    }

    @After
    public void stopHost() {
        server.close();
        // Cleared so the next test does not start with this test's address.
        System.clearProperty("npay.base_url");
    }

    protected static Dialog latestDialog() {
        // The last dialog shown, which may since have closed; tests check isShowing on it.
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        // Throws if the view is missing or is not a TextView; EditText qualifies, since it is one.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Identifies the line through the header page, as a calling app does before buying. */
    protected void identify() {
        server.identifyByHeader("5215512345678");
        new com.elvetix.npay.header.HeaderReader.Builder(activity, events).readHeader();
        waitFor(() -> events.has("header 200"));
        // Cleared so later has() checks see only the calls made after identification.
        events.list.clear();
    }

    /** Records each callback as a line such as "onOK", "error 404" or "checkout failed/1". */
    public static final class Events implements OnDialogNPay, OnReadHeaderResponse, OnIdentificationProcess, OnQuickCheckoutResponse,
            DialogCanceling.OnDialogCanceling, DialogCreateSubscription.OnDoSubscription {
        /**
         * CopyOnWriteArrayList lets callbacks append from other threads while the test reads or
         * iterates the list.
         */
        public final List<String> list = new CopyOnWriteArrayList<>();
        /**
         * Volatile, so a response stored on a callback thread is seen by the waiting test thread.
         */
        public volatile SubscriptionCreatedResponse created;

        public boolean has(String event) {
            // An exact match of a whole line, so "error 2" would not match "error 200".
            return list.contains(event);
        }

        @Override public void onOK() { list.add("onOK"); }
        @Override public void onCancel() { list.add("onCancel"); }
        @Override public void onErrorResponse(int status, Header[] headers, String body, Throwable t) { list.add("error " + status); }
        /**
         * Both error callbacks record the same line, so the recorded events cannot tell them
         * apart.
         */
        @Override public void onError(int status, Header[] headers, String body, Throwable t) { list.add("error " + status); }
        @Override public void onFinishReadHeaderResponse(HeaderResponse response) { list.add("header " + response.getMeta().getCode()); }
        @Override public void onFinishIdentification(boolean identified) { list.add("identified " + identified); }
        @Override public void onResponse(NPayCheckoutResponse response, String json) {
            // The failure code is appended only when it is present: a failed status with code 1
            // gives "checkout failed/1", and a success with no code gives "checkout success".
            list.add("checkout " + response.getData().getStatus() + (response.getData().getFailureCode() == null ? "" : "/" + response.getData().getFailureCode()));
        }
        @Override public void onFinishRequest(SubscriptionCancelResponse canceled, String json) { list.add("cancel " + canceled.getData().getStatus()); }
        @Override public void onSubscriptionSuccess(SubscriptionCreatedResponse response, String json) {
            // Kept so the cancel step can read the new subscription's id.
            created = response;
            list.add("subscription " + response.getData().getStatus());
        }
        @Override public void OnSubscriptionError() { list.add("subscription error"); }
    }
}
