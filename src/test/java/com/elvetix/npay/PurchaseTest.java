/*
 * Drives the purchase detail and checkout dialogs against NPayServer and checks three things: what
 * the dialogs show, what they report to the shared events recorder, and what the server and local
 * Queries store. Every test first calls identify(), then builds a dialog and waits on a recorded
 * event or on dialog text before asserting. The server's setPaid, setNoBalance and answerNext
 * decide which checkout answer the dialog receives.
 */
package com.elvetix.npay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.elvetix.npay.dialogs.DialogDetailPurchase;
import com.elvetix.npay.dialogs.DialogPurchasing;
import com.elvetix.npay.server.NPayServer;
import com.elvetix.npay.utils.Queries;

import org.junit.Test;

/** Purchase detail, then checkout, unpaid unless the stand-in is set paid. */
public class PurchaseTest extends NPayTestBase {

    /**
     * Starts a checkout of one unit of the SKU and waits until the named event is recorded. It
     * then returns the newest dialog, which the callers read as the info dialog shown after the
     * checkout. Only constructing the builder is needed; nothing else is called on it.
     */
    private Dialog purchase(String sku, String event) {
        new DialogPurchasing.Builder(activity, sku, 1, events);
        waitFor(() -> events.has(event));
        return latestDialog();
    }

    @Test
    public void detailShowsNamePriceAndTaxesAndReportsOk() throws Exception {
        identify();
        new DialogDetailPurchase.Builder(activity, NPayServer.CONSUMABLE_SKU).onEvents(events).build();
        Dialog dialog = latestDialog();
        // The detail text is filled only after the server answers, so asserting before it is
        // non-empty would read an empty view.
        waitFor(() -> !text(dialog, R.id.dynamic_resume_purchase).isEmpty());

        assertEquals("100 coins", text(dialog, R.id.dynamic_resume_purchase));
        assertEquals("19.99 MXN taxes included", text(dialog, R.id.dynamic_price_service));
        // The terms link starts an activity whose data is the terms URL under the server's base
        // URL; Robolectric records that intent, and getNextStartedActivity returns it.
        dialog.findViewById(R.id.lbl_terms_and_conditions).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.baseUrl() + "inapp/v1/terms/us", terms.getDataString());

        // Confirm must be the first thing the listener hears, reported as onOK, and must dismiss
        // the dialog.
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("onOK", events.list.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void detailOfAnSkuNotInTheCatalogReports404() throws Exception {
        identify();
        new DialogDetailPurchase.Builder(activity, "no_such_sku").onEvents(events).build();
        // An SKU missing from the catalog is reported as "error 404", and the dialog closes
        // instead of staying open with empty fields.
        waitFor(() -> events.has("error 404"));
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void checkoutIsRefusedWhileUnpaid() throws Exception {
        identify();
        // The text after the slash is the failure kind: these tests expect 1 for an unpaid line
        // and 2 for a lack of balance.
        Dialog info = purchase(NPayServer.CONSUMABLE_SKU, "checkout failed/1");

        assertEquals(activity.getString(R.string.title_dialog_purchase_fail), text(info, R.id.lbl_title_unsubscribe));
        assertEquals(activity.getString(R.string.description_dialog_purchase_detail_fail), text(info, R.id.dynamic_title_subscription));
        // The server records the request: the consumable SKU is checked out as item_1, for the
        // identified line number.
        assertEquals("item_1", server.checkouts().get(0).get("id_item"));
        assertEquals("5215512345678", server.checkouts().get(0).get("msisdn"));
        // A plain refusal stores no pending purchase for the item, unlike the no-balance case
        // below.
        assertNull(Queries.getItemPurchases(activity, "item_1"));
    }

    @Test
    public void checkoutSucceedsOncePaid() throws Exception {
        identify();
        // With the server set to paid, checkouts succeed; the non-consumable SKU maps to item_2.
        server.setPaid(true);
        Dialog info = purchase(NPayServer.NON_CONSUMABLE_SKU, "checkout success");

        assertEquals(activity.getString(R.string.title_dialog_purchase_detail), text(info, R.id.lbl_title_unsubscribe));
        assertEquals(activity.getString(R.string.description_dialog_purchase_detail), text(info, R.id.dynamic_title_subscription));
        assertEquals("item_2", server.checkouts().get(0).get("id_item"));
    }

    @Test
    public void lackOfBalanceKeepsOnePendingChargePerItem() throws Exception {
        identify();
        server.setNoBalance(true);
        // Lack of balance gives failure kind 2, the no-money description, and a stored pending
        // purchase for item_1 that records the consumable SKU.
        Dialog info = purchase(NPayServer.CONSUMABLE_SKU, "checkout failed/2");
        assertEquals(activity.getString(R.string.description_dialog_purchase_no_money), text(info, R.id.dynamic_title_subscription));
        assertNotNull(Queries.getItemPurchases(activity, "item_1"));
        assertEquals(NPayServer.CONSUMABLE_SKU, Queries.getItemPurchases(activity, "item_1").getSku());

        // Clearing the recorded events keeps the second wait from matching the first attempt's
        // event.
        events.list.clear();
        info = purchase(NPayServer.CONSUMABLE_SKU, "checkout failed/2");
        // A second attempt while a charge for item_1 is pending fails with the same kind, but
        // shows the generic failure text instead of the no-money text.
        assertEquals(activity.getString(R.string.description_dialog_purchase_detail_fail), text(info, R.id.dynamic_title_subscription));
    }

    @Test
    public void unreadableCheckoutAnswerReportsTheErrorAndCloses() throws Exception {
        identify();
        // The next checkout answer is a 200 status with an HTML body. The dialog cannot read it
        // and reports "error 200", the status of that unreadable answer.
        server.answerNext("/inapp/v1/checkout/", 200, "<html><body>Bad gateway</body></html>");
        new DialogPurchasing.Builder(activity, NPayServer.CONSUMABLE_SKU, 1, events);
        // The loading dialog is captured before waiting, because once the answer is handled,
        // latestDialog returns the failure info dialog instead.
        Dialog loading = latestDialog();
        waitFor(() -> events.has("error 200"));
        assertFalse(loading.isShowing());
        assertEquals(activity.getString(R.string.title_dialog_purchase_fail), text(latestDialog(), R.id.lbl_title_unsubscribe));
    }
}
