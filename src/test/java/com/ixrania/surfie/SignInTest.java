/*
 * Tests signing in through the walk-through's last page and SignInActivity under Robolectric. Each
 * test clicks views, then waits until the activity finishes or the expected dialog shows. It then
 * checks the account held by IxraniaAccountManager, the SignIn requests the backend recorded, and
 * what was stored. The helpers share the setup: referrer sends the install-referrer broadcast,
 * launchFourthPage opens the last page, and signIn fills and submits the form.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signInFromTheWalkThroughStoresTheAccount() throws Exception {
        Activity walkThrough = launchFourthPage();
        walkThrough.findViewById(R.id.welcom_get_started_button).performClick();
        // Moves the main looper's clock on by 700 ms so that work posted with a delay after "Get
        // started" has run before the log-in view is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        walkThrough.findViewById(R.id.welcom_log_in).performClick();
        // getNextStartedActivity takes the queued intent without starting it, so the test builds
        // SignInActivity from it itself.
        Intent next = shadowOf(walkThrough).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());

        Activity signIn = signIn(next, "parent@example.com", "secret1");
        // The sign-in answer arrives later, so the test waits until the activity finishes, which
        // is the sign of success here.
        waitFor(signIn::isFinishing);
        assertEquals("1001", IxraniaAccountManager.getInstance().getAccountId());
        assertEquals(501, IxraniaAccountManager.getInstance().getPsDeviceId());
        assertTrue(IxraniaAccountManager.getInstance().isSignedIn());
        // The '@' is sent as %40, so the account reaches the request percent-encoded.
        assertEquals("parent%40example.com", backend.requests("SignIn").get(0).get("account").getAsString());
        // The stored "signIn" object is an Entry whose name holds the JSON reply, including
        // accountId 1001.
        assertTrue(((Entry) InternalStorage.readObject(context, "signIn")).getName().contains("\"accountId\":\"1001\""));
    }

    @Test
    public void emptyFieldOrWrongPasswordShowsTheError() {
        // An empty password shows the empty-fields dialog, and no SignIn request is recorded.
        Activity signIn = signIn(new Intent(context, SignInActivity.class), "parent@example.com", "");
        assertEquals(context.getString(R.string.sign_in_empty_fields), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(backend.requests("SignIn").isEmpty());

        ((EditText) signIn.findViewById(R.id.sign_in_password)).setText("wrong");
        signIn.findViewById(R.id.sign_in_button).performClick();
        String expected = context.getString(R.string.ErrorCodes_INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST);
        // The earlier empty-fields dialog stays the latest one until the reply arrives, so the
        // test polls for the new message rather than reading it once.
        waitFor(() -> expected.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertFalse(signIn.isFinishing());
        assertFalse(IxraniaAccountManager.getInstance().isSignedIn());
    }

    @Test
    public void installReferrerUserIsSignedInFromTheWalkThrough() {
        // referrer itself checks that chid was stored as "7".
        referrer("user=parent@example.com&chid=7&im=1");
        assertEquals("parent@example.com", PreferenceManager.getDefaultSharedPreferences(context).getString("user", ""));

        Activity walkThrough = launchFourthPage();
        walkThrough.findViewById(R.id.welcom_get_started_button).performClick();
        waitFor(walkThrough::isFinishing);
        assertEquals("1001", IxraniaAccountManager.getInstance().getAccountId());
        // For a user taken from the referrer, the request carries this fixed password rather than
        // a typed one.
        assertEquals("__NoNeedPassword__", backend.requests("SignIn").get(0).get("password").getAsString());
    }

    @Test
    public void unknownReferrerUserGetsTheReloginScreen() {
        // the user is the referrer's last parameter
        referrer("chid=7&im=1&user=nobody@example.com");
        Activity walkThrough = launchFourthPage();
        walkThrough.findViewById(R.id.welcom_get_started_button).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        waitFor(() -> shadowOf(walkThrough).peekNextStartedActivity() != null);
        Intent relogin = shadowOf(walkThrough).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), relogin.getComponent().getClassName());
        // The activity is built from the relogin intent, so its extras set the title and prefill
        // the account.
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, relogin).setup().get();
        assertEquals(context.getString(R.string.sign_in_relogin_title), ((android.widget.TextView) signIn.findViewById(R.id.sign_in_title)).getText().toString());
        assertEquals("nobody@example.com", ((EditText) signIn.findViewById(R.id.sign_in_account)).getText().toString());
        assertFalse(IxraniaAccountManager.getInstance().isSignedIn());
    }

    private void referrer(String referrer) {
        // setPackage makes the broadcast go only to this app's receivers.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName()).putExtra("referrer", referrer));
        // Idling runs the receiver before the preferences are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("7", PreferenceManager.getDefaultSharedPreferences(context).getString("chid", ""));
    }

    private Activity launchFourthPage() {
        Activity walkThrough = launch();
        ((ViewPager) walkThrough.findViewById(R.id.walk_through_pager)).setCurrentItem(3, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return walkThrough;
    }

    private Activity signIn(Intent intent, String account, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are filled.
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        ((EditText) signIn.findViewById(R.id.sign_in_account)).setText(account);
        ((EditText) signIn.findViewById(R.id.sign_in_password)).setText(password);
        signIn.findViewById(R.id.sign_in_button).performClick();
        return signIn;
    }
}
