/*
 * Builds each subscription dialog for NPayServer's SERVICE_ID, waits for its text, which loads
 * asynchronously, and checks the shown fields, the recorded events, and that the dialog closes.
 * Only the tests that create or cancel a subscription with the identified line call identify();
 * the detail, subscribed, unknown-id and generic info dialogs run without it. The cancel flow test
 * chains four steps (creation, cancel confirmation, cancel request and removed-service info),
 * passing the subscription id taken from events.created.
 */
package com.elvetix.npay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.elvetix.npay.dialogs.DialogCancelSubscription;
import com.elvetix.npay.dialogs.DialogCanceling;
import com.elvetix.npay.dialogs.DialogCreateSubscription;
import com.elvetix.npay.dialogs.DialogDetailSubscription;
import com.elvetix.npay.dialogs.DialogGenericInfo;
import com.elvetix.npay.dialogs.DialogSubscribed;
import com.elvetix.npay.dialogs.DialogUnsubscribe;
import com.elvetix.npay.server.NPayServer;

import org.junit.Test;

/** The subscription dialogs show the stand-in's data and report to their listeners. */
public class SubscriptionDialogsTest extends NPayTestBase {

    /**
     * Shared check for the dialogs that show SERVICE_ID: it waits until the summary is filled,
     * then asserts the name, price and frequency the server reports. It returns the same dialog so
     * callers can go on to click its buttons.
     */
    private Dialog awaitService(Dialog dialog) {
        waitFor(() -> !text(dialog, R.id.dynamic_resume_purchase).isEmpty());
        assertEquals("Family protection", text(dialog, R.id.dynamic_resume_purchase));
        assertEquals("49.90 MXN taxes included", text(dialog, R.id.dynamic_price_service));
        assertEquals("Monthly", text(dialog, R.id.dynamic_frecuency_purchase));
        return dialog;
    }

    @Test
    public void detailShowsTheServiceAndReportsCancel() throws Exception {
        new DialogDetailSubscription.Builder(activity, NPayServer.SERVICE_ID).onEvents(events).build();
        Dialog dialog = awaitService(latestDialog());
        // Cancel must be reported as onCancel, the first recorded event, and must close the
        // dialog.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals("onCancel", events.list.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void detailOfAnUnknownServiceReportsTheError() throws Exception {
        // An unknown service id is reported as "error 404", and the dialog closes.
        new DialogDetailSubscription.Builder(activity, "svc_unknown").onEvents(events).build();
        waitFor(() -> events.has("error 404"));
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void subscribedInfoShowsTheService() throws Exception {
        // This builder takes no events listener, so the test can only check that accepting closes
        // the dialog.
        new DialogSubscribed.Builder(activity, NPayServer.SERVICE_ID).build();
        Dialog dialog = awaitService(latestDialog());
        dialog.findViewById(R.id.btnAcceptSubscribed).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void createSubscriptionStaysPendingWhileNotSubscribed() throws Exception {
        identify();
        // The server has not marked the line subscribed, so creation ends as "subscription
        // pending". events.created holds the answer, whose service id must be SERVICE_ID, and the
        // progress dialog is closed.
        new DialogCreateSubscription.Builder(activity, NPayServer.SERVICE_ID, events).doSubscription();
        waitFor(() -> events.has("subscription pending"));
        assertEquals(NPayServer.SERVICE_ID, events.created.getData().getIdService());
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void cancelConfirmationThenCancelRequestThenRemovedInfo() throws Exception {
        identify();
        new DialogCreateSubscription.Builder(activity, NPayServer.SERVICE_ID, events).doSubscription();
        // Only the created answer is needed here, so the wait is on events.created rather than on
        // a named event.
        waitFor(() -> events.created != null);
        // The id from the creation answer is the one the cancel request below must name.
        String idSubscription = events.created.getData().getIdSubscription();

        new DialogCancelSubscription.Builder(activity, NPayServer.SERVICE_ID, events).build();
        // Accepting the confirmation records onOK.
        awaitService(latestDialog()).findViewById(R.id.btnAcceptSubscription).performClick();
        assertTrue(events.has("onOK"));

        // canceling() sends the cancel request for that id; success is recorded as "cancel
        // canceled".
        new DialogCanceling.Builder(activity, NPayServer.SERVICE_ID, idSubscription, events).canceling();
        waitFor(() -> events.has("cancel canceled"));

        new DialogUnsubscribe.Builder(activity, NPayServer.SERVICE_ID).build();
        Dialog removed = latestDialog();
        // The message is built from the service name once it is fetched, so the wait is on that
        // view rather than the title.
        waitFor(() -> !text(removed, R.id.dynamic_title_subscription).isEmpty());
        assertEquals("Subscription canceled", text(removed, R.id.lbl_title_unsubscribe));
        assertEquals("The service Family protection has been removed.", text(removed, R.id.dynamic_title_subscription));
    }

    @Test
    public void cancelingAnUnknownSubscriptionReportsTheError() throws Exception {
        // An unknown subscription id makes the cancel request report "error 404" and close its
        // dialog.
        new DialogCanceling.Builder(activity, NPayServer.SERVICE_ID, "sub_unknown", events).canceling();
        waitFor(() -> events.has("error 404"));
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void unreadableAnswersToCreateAndCancelReportTheErrorAndClose() throws Exception {
        identify();
        // The next answer on the create path is a 200 with an HTML body, which creation reports as
        // "subscription error" before closing.
        server.answerNext("/v2/subscription/cb/msisdn", 200, "<html><body>Bad gateway</body></html>");
        new DialogCreateSubscription.Builder(activity, NPayServer.SERVICE_ID, events).doSubscription();
        waitFor(() -> events.has("subscription error"));
        assertFalse(latestDialog().isShowing());

        // The subscription is made directly on the server for the line, so the cancel request uses
        // a real id and reaches the path whose answer is replaced.
        String idSubscription = server.subscribe("5215512345678");
        server.answerNext("/v2/subscription/" + idSubscription + "/cancel", 200, "<html><body>Bad gateway</body></html>");
        new DialogCanceling.Builder(activity, NPayServer.SERVICE_ID, idSubscription, events).canceling();
        // Unlike creation, canceling reports the unreadable answer with its status, as "error
        // 200".
        waitFor(() -> events.has("error 200"));
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void genericInfoShowsTitleAndMessage() {
        // This dialog needs no server, so its title and message are asserted at once, without
        // waiting.
        new DialogGenericInfo.Builder(activity, "Notice", "Your line is ready.").build();
        Dialog dialog = latestDialog();
        assertEquals("Notice", text(dialog, R.id.lbl_title_unsubscribe));
        assertEquals("Your line is ready.", text(dialog, R.id.dynamic_title_subscription));
        dialog.findViewById(R.id.btnAccept).performClick();
        assertFalse(dialog.isShowing());
    }
}
