/*
 * Drives the PIN identification dialog through its fields and its single dynamic button, against
 * the local billing server. Each case starts the process and waits for the country and carrier
 * lists to load. It then types a phone number and presses the button, which first sends a PIN and
 * then, once the PIN field appears, validates it. The cases cover wrong and refused PINs, a server
 * error page, a refused send, input rejected before any PIN is sent, the two-minute countdown and
 * the SMS broadcast that fills the PIN.
 */
package com.elvetix.npay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvetix.npay.identification.IdentificationProcess;
import com.elvetix.npay.utils.Queries;

import java.time.Duration;

import org.junit.Test;

/** Phone + carrier, then the PIN sent by SMS, identify the line. */
public class IdentificationProcessTest extends NPayTestBase {

    /**
     * Waits until the carrier spinner holds its one entry, a sign that the lists have loaded with
     * México selected by default, before typing. A press made earlier is ignored, as
     * acceptBeforeTheCountriesHaveLoadedIsIgnored shows.
     */
    private Dialog startWithPhone(String phone) {
        new IdentificationProcess(activity, events).doIdentification();
        Dialog dialog = latestDialog();
        waitFor(() -> ((Spinner) dialog.findViewById(R.id.spinnerCarriers)).getCount() == 1);
        assertEquals("México", ((Spinner) dialog.findViewById(R.id.spinnerCountries)).getSelectedItem().toString());
        ((EditText) dialog.findViewById(R.id.editPhone)).setText(phone);
        dialog.findViewById(R.id.btnDynamic).performClick();
        return dialog;
    }

    private void enterPin(Dialog dialog, String pin) {
        ((EditText) dialog.findViewById(R.id.editPin)).setText(pin);
        dialog.findViewById(R.id.btnDynamic).performClick();
    }

    @Test
    public void wrongPinShowsTheErrorAndTheRightOneStoresTheCredential() throws Exception {
        Dialog dialog = startWithPhone("5512345678");
        waitFor(() -> dialog.findViewById(R.id.editPin) != null);
        assertEquals(activity.getString(R.string.dialog_input_validate_title), text(dialog, R.id.textHeaderDialog));

        // Adding a digit to the PIN the server last sent gives a PIN it rejects.
        enterPin(dialog, server.lastPin() + "1");
        waitFor(() -> events.has("identified false"));
        assertEquals("Invalid PIN", text(dialog, R.id.textStatusPin));
        assertNull(Queries.getCredentials(activity));

        enterPin(dialog, server.lastPin());
        waitFor(() -> events.has("identified true"));
        // The stored number is the ten typed digits with 52 in front: 5512345678 becomes
        // 525512345678.
        assertEquals("525512345678", Queries.getCredentials(activity).getMsisdn());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusalInAnOkAnswerOrAnErrorPageShowsAMessageThenTheRightPinPasses() throws Exception {
        Dialog dialog = startWithPhone("5512345678");
        waitFor(() -> dialog.findViewById(R.id.editPin) != null);
        // A 200 answer whose meta code is 401 counts as a refusal, the same as a wrong PIN.
        server.answerNext("/inapp/v1/pin/validate/", 200, "{\"meta\":{\"code\":401,\"description\":\"Invalid PIN\"}}");
        enterPin(dialog, server.lastPin() + "1");
        waitFor(() -> events.has("identified false"));
        assertEquals("Invalid PIN", text(dialog, R.id.textStatusPin));

        // A 502 HTML page instead reaches the listener as an error and shows the timeout message
        // in the PIN status.
        server.answerNext("/inapp/v1/pin/validate/", 502, "<html><body>Bad gateway</body></html>");
        enterPin(dialog, server.lastPin() + "2");
        waitFor(() -> events.has("error 502"));
        assertEquals(activity.getString(R.string.timeout_error), text(dialog, R.id.textStatusPin));

        // After both failures, the right PIN still passes in the same dialog.
        enterPin(dialog, server.lastPin());
        waitFor(() -> events.has("identified true"));
    }

    @Test
    public void numberCorrectedAfterARefusedSendIsTheOneValidated() throws Exception {
        // The dash keeps this number at ten characters, yet its send fails, which shows as the
        // send-failure text rather than the format error.
        Dialog dialog = startWithPhone("551-234567");
        waitFor(() -> text(dialog, R.id.textErrorDialog).equals(activity.getString(R.string.dialog_text_fail_sendpin)));
        ((EditText) dialog.findViewById(R.id.editPhone)).setText("5512345678");
        dialog.findViewById(R.id.btnDynamic).performClick();
        waitFor(() -> dialog.findViewById(R.id.editPin) != null);

        enterPin(dialog, server.lastPin());
        waitFor(() -> events.has("identified true"));
        // The stored credential comes from the corrected number, not from the one whose send
        // failed.
        assertEquals("525512345678", Queries.getCredentials(activity).getMsisdn());
    }

    @Test
    public void acceptBeforeTheCountriesHaveLoadedIsIgnored() throws Exception {
        new IdentificationProcess(activity, events).doIdentification();
        Dialog dialog = latestDialog();
        // Pressed before the lists load; the wait afterwards lets loading finish, so the checks
        // see a settled dialog.
        dialog.findViewById(R.id.btnDynamic).performClick();
        waitFor(() -> ((Spinner) dialog.findViewById(R.id.spinnerCarriers)).getCount() == 1);
        assertTrue(dialog.isShowing());
        assertNull(server.lastPin());
    }

    @Test
    public void phoneOfWrongLengthIsRefusedBeforeAnyPinIsSent() throws Exception {
        // Nine digits, one short of the ten in the other cases, so the dialog rejects the number
        // itself and shows the format error.
        Dialog dialog = startWithPhone("551234567");
        assertEquals("Formato de numero invalido!", text(dialog, R.id.textErrorDialog));
        assertNull(server.lastPin());
    }

    @Test
    public void pinTimerCountsDownAndTheSmsFillsThePin() throws Exception {
        Dialog dialog = startWithPhone("5512345678");
        waitFor(() -> dialog.findViewById(R.id.editPin) != null);
        // Advances the main looper's clock by five seconds; the countdown starts at two minutes,
        // so 120 - 5 = 115 seconds shows as 1:55.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(activity.getString(R.string.timer_delay) + " 1:55", text(dialog, R.id.textStatusPin));

        // The PIN arrives inside free text under the extra "pin" of this broadcast action, and the
        // dialog takes the PIN out of it.
        activity.sendBroadcast(new Intent("SmsMessage.intent.MAIN").putExtra("pin", "Your PIN: " + server.lastPin()));
        // Lets the queued broadcast be delivered before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.lastPin(), text(dialog, R.id.editPin));
        assertEquals(activity.getString(R.string.pin_detected), text(dialog, R.id.textStatusPin));
    }

    @Test
    public void pinTimerRunsOutWithATimeoutMessage() throws Exception {
        Dialog dialog = startWithPhone("5512345678");
        waitFor(() -> dialog.findViewById(R.id.editPin) != null);
        // The full two minutes of the countdown end the PIN wait with the timeout message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(activity.getString(R.string.timeout_error), text(dialog, R.id.textStatusPin));
    }
}
