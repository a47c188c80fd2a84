/*
 * Walks through the library's dialogs in the order a calling app would use them. The run goes from
 * line identification through a purchase, a subscription and its cancellation to a plain message.
 * After each action, step waits for a sign that the action has finished. It then prints the
 * visible texts of the latest dialog and the listener calls that arrived since the previous step,
 * and saves a PNG of the dialog if it is still showing. The steps share count and reported, so
 * they must run in sequence on one instance.
 */
package com.elvetix.npay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvetix.npay.dialogs.DialogCancelSubscription;
import com.elvetix.npay.dialogs.DialogCanceling;
import com.elvetix.npay.dialogs.DialogCreateSubscription;
import com.elvetix.npay.dialogs.DialogDetailPurchase;
import com.elvetix.npay.dialogs.DialogDetailSubscription;
import com.elvetix.npay.dialogs.DialogGenericInfo;
import com.elvetix.npay.dialogs.DialogPurchasing;
import com.elvetix.npay.dialogs.DialogSubscribed;
import com.elvetix.npay.dialogs.DialogUnsubscribe;
import com.elvetix.npay.header.HeaderReader;
import com.elvetix.npay.identification.IdentificationProcess;
import com.elvetix.npay.server.NPayServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The library's example (mvn -q test -Dtest=NPayExample): runs each dialog from an Activity as a
 * calling app would, against the billing stand-in, prints what each dialog shows and what the
 * listener got, and saves each screen under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NPayExample extends NPayTestBase {

    @Test
    public void run() throws Exception {
        new HeaderReader.Builder(activity, events).readHeader();
        // No carrier headers reach the server here, so any callback at all ends this step.
        step("header identification (no carrier headers here)", () -> !events.list.isEmpty());

        new IdentificationProcess(activity, events).doIdentification();
        Dialog identification = latestDialog();
        // Waits for the carrier spinner to have entries, which shows the lists have loaded and the
        // button will act.
        step("PIN identification: phone step", () -> ((Spinner) identification.findViewById(R.id.spinnerCarriers)).getCount() > 0);
        ((EditText) identification.findViewById(R.id.editPhone)).setText("5512345678");
        identification.findViewById(R.id.btnDynamic).performClick();
        waitFor(() -> identification.findViewById(R.id.editPin) != null);
        // The broadcast carries the PIN in free text, as the SMS would, and the dialog fills the
        // PIN field from it.
        activity.sendBroadcast(new Intent("SmsMessage.intent.MAIN").putExtra("pin", "Your PIN is " + server.lastPin()));
        step("PIN identification: the SMS filled the PIN", () -> !text(identification, R.id.editPin).isEmpty());
        // A second press of the same button validates the PIN.
        identification.findViewById(R.id.btnDynamic).performClick();
        step("PIN identification: PIN accepted", () -> events.has("identified true"));

        new DialogDetailPurchase.Builder(activity, NPayServer.CONSUMABLE_SKU).onEvents(events).build();
        Dialog detail = step("purchase detail", () -> !text(latestDialog(), R.id.dynamic_resume_purchase).isEmpty());
        detail.findViewById(R.id.btnConfirm).performClick();
        new DialogPurchasing.Builder(activity, NPayServer.CONSUMABLE_SKU, 1, events);
        // The server has not been set paid yet, so the step waits for any checkout callback rather
        // than a particular status.
        step("purchase, unpaid", () -> events.list.stream().anyMatch(e -> e.startsWith("checkout")));

        // From here on the server reports payment, so the second purchase ends in "checkout
        // success".
        server.setPaid(true);
        new DialogPurchasing.Builder(activity, NPayServer.CONSUMABLE_SKU, 1, events);
        step("purchase, after the stand-in is set paid", () -> events.has("checkout success"));

        new DialogDetailSubscription.Builder(activity, NPayServer.SERVICE_ID).onEvents(events).build();
        step("subscription detail", () -> !text(latestDialog(), R.id.dynamic_resume_purchase).isEmpty())
                .findViewById(R.id.btnConfirm).performClick();
        new DialogCreateSubscription.Builder(activity, NPayServer.SERVICE_ID, events).doSubscription();
        // events.created is set only by onSubscriptionSuccess, and the cancel request below reads
        // its subscription id.
        step("create subscription", () -> events.created != null);

        new DialogSubscribed.Builder(activity, NPayServer.SERVICE_ID).build();
        step("subscribed info", () -> !text(latestDialog(), R.id.dynamic_resume_purchase).isEmpty())
                .findViewById(R.id.btnAcceptSubscribed).performClick();

        new DialogCancelSubscription.Builder(activity, NPayServer.SERVICE_ID, events).build();
        step("cancel confirmation", () -> !text(latestDialog(), R.id.dynamic_resume_purchase).isEmpty())
                .findViewById(R.id.btnAcceptSubscription).performClick();
        // Needs the id saved by the create step; if that step produced no subscription,
        // events.created is null and this line throws a NullPointerException.
        new DialogCanceling.Builder(activity, NPayServer.SERVICE_ID, events.created.getData().getIdSubscription(), events).canceling();
        step("cancel request", () -> events.list.stream().anyMatch(e -> e.startsWith("cancel ")));
        new DialogUnsubscribe.Builder(activity, NPayServer.SERVICE_ID).build();
        step("service removed", () -> !text(latestDialog(), R.id.dynamic_title_subscription).isEmpty())
                .findViewById(R.id.btnAccept).performClick();

        new DialogGenericInfo.Builder(activity, "Notice", "Carrier billing is ready.").build();
        // There is nothing to wait for; the step only prints and saves the message dialog.
        step("generic message", () -> true);
    }

    /**
     * Numbers the saved screens; it goes up only when a screen is actually saved, so the file
     * numbers have no gaps.
     */
    private int count;
    /**
     * How many listener calls have already been printed; each step prints from this index onward.
     */
    private int reported;

    /** Waits for the step, then prints the latest dialog's texts and the new listener calls, and saves its screen. */
    private Dialog step(String name, BooleanSupplier ready) throws Exception {
        waitFor(ready);
        // Runs pending main-thread work, so the dialog's texts are current before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = latestDialog();
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        System.out.println("== " + name + (dialog.isShowing() ? "" : " (closed)") + "\n   shows: " + texts
                + "\n   listener: " + events.list.subList(reported, events.list.size()));
        reported = events.list.size();
        View root = dialog.getWindow().getDecorView();
        // Closed dialogs and views not yet laid out are skipped, because Bitmap.createBitmap
        // rejects a zero width or height.
        if (dialog.isShowing() && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // For example, the third saved screen becomes target/screens/npay-03.png.
            File file = new File("target/screens/npay-" + String.format("%02d", ++count) + ".png");
            // Creates target/screens the first time it is needed.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screen: " + file);
        }
        return dialog;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible view is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews, which include EditText and Button, contribute their text; empty ones
        // contribute nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            texts.add(((Spinner) view).getSelectedItem().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
