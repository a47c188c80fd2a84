/*
 * Checks the app's session against the backend. Sign-in runs AuthInit and AuthFinish once each. A
 * token the server has expired draws status 26 until the app's own clock also passes the hour and
 * its token thread renews the token. A long stay in the background sends the user back to sign-in.
 * Raw BaseGsonRequests show how data is carried and what a request without data hears. The two
 * clocks move separately: backend.advanceClock moves the server's clock and
 * ShadowSystemClock.advanceBy moves the app's clock.
 */
package com.ixrania.surfie;

import android.content.Intent;
import android.os.Looper;

import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.comm.requests.BaseGsonRequest;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTestBase {

    @Test
    public void signInRunsTheTokenHandshake() {
        signIn();
        assertEquals(1, backend.requests("AuthInit").size());
        assertEquals(1, backend.requests("AuthFinish").size());
        assertTrue(backend.tokens.containsKey(IxraniaAccountManager.getInstance().getToken()));
    }

    @Test
    public void staleTokenIsAnsweredWith26AndTheRequestSucceedsWithTheRenewedToken() {
        familyOverview();
        String oldToken = IxraniaAccountManager.getInstance().getToken();
        // the server's hour is over before the app's: the app still sends its token and gets 26
        backend.advanceClock(Duration.ofHours(1).plusSeconds(1).toMillis());
        ActivityController<FamilyOverviewActivity> again = Robolectric.buildActivity(FamilyOverviewActivity.class).setup();
        // Waits until the new screen's requests are recorded; the last one still carries the old
        // token because the app's clock has not moved.
        waitFor(() -> backend.requests("GetChildrenList").size() >= 3);
        assertEquals(oldToken, last(backend.requests("GetChildrenList")).get("token").getAsString());

        // then the app's hour is over too: its token thread renews the token and the resent request succeeds
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        waitFor(() -> !oldToken.equals(last(backend.requests("GetChildrenList")).get("token").getAsString())
                && ((android.view.ViewGroup) again.get().findViewById(com.poccadotapps.ixrania.R.id.family_overview_cards)).getChildCount() == 2);
        // A second AuthFinish is the renewal; the resent request then carries the new token, and
        // the overview fills its two cards.
        assertEquals(2, backend.requests("AuthFinish").size());
        assertEquals(IxraniaAccountManager.getInstance().getToken(), last(backend.requests("GetChildrenList")).get("token").getAsString());
    }

    @Test
    public void longAbsenceAsksForTheSignInAgainAndAShortOneDoesNot() throws Exception {
        ActivityController<FamilyOverviewActivity> overview = familyOverview();
        // One minute away starts nothing; sixteen minutes away starts SignInActivity with the
        // RELOGIN extra set to true.
        background(overview, Duration.ofMinutes(1));
        assertNull(shadowOf(overview.get()).getNextStartedActivity());

        background(overview, Duration.ofMinutes(16));
        Intent relogin = shadowOf(overview.get()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), relogin.getComponent().getClassName());
        assertTrue(relogin.getBooleanExtra("com.poccadotapps.ixrania.RELOGIN", false));
    }

    /** Leaves the app (no screen resumes within the transition time) for a while, then returns. */
    private static void background(ActivityController<FamilyOverviewActivity> screen, Duration away) throws InterruptedException {
        screen.pause().stop();
        // A real sleep, not a looper advance, so that the transition window passes before the
        // clock jump; it must be longer than that window.
        Thread.sleep(2500);
        ShadowSystemClock.advanceBy(away);
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails with an index error on an empty list, so callers wait for at least one request first.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void requestDataGoesEncodedAndARequestWithoutDataHearsStatus26() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        String prefix = app.getString(com.poccadotapps.ixrania.R.string.request_url_prefix);
        List<Object> heard = new java.util.ArrayList<>();
        com.ixrania.surfie.comm.ResponseListener<BaseResponse> listener = new com.ixrania.surfie.comm.ResponseListener<BaseResponse>() {
            @Override
            public void onGoodResponse(BaseResponse response) {
                heard.add(0);
            }

            @Override
            public void onBadResponse(com.ixrania.surfie.comm.responseentities.StatusResponseEntity status) {
                heard.add(status.getStatus().key());
            }
        };
        com.ixrania.surfie.comm.Communicator queue = com.ixrania.surfie.comm.Communicator.getInstance(app);
        // Spaces, a '#' and an accented letter reach the backend unchanged, which shows the data
        // is encoded on the way out. The reply's status 3 arrives through onBadResponse.
        queue.addToRequestQueue(new BaseGsonRequest<>(prefix + "SignIn.py", new org.json.JSONObject().put("account", "Noa Levi #2 \u00e9"),
                BaseResponse.class, listener, heard::add));
        waitFor(() -> heard.size() == 1);
        assertEquals(3, heard.get(0));
        assertEquals("Noa Levi #2 \u00e9", backend.requests("SignIn").get(0).get("account").getAsString());

        // made from a url alone, or after setData failed (too few values): no token to renew
        queue.addToRequestQueue(new BaseGsonRequest<>(prefix + "GetChildrenList.py", BaseResponse.class, listener, heard::add));
        queue.addToRequestQueue(new com.ixrania.surfie.comm.requests.GetChildrenListRequest<>(BaseResponse.class, listener, heard::add, app,
                com.ixrania.surfie.comm.requests.BaseRequest.UrlPrefix.DEV).setData("1").getRequest());
        waitFor(() -> heard.size() == 3);
        // The statuses are checked in arrival order: 3 for the sign-in, then 26 for each request
        // without data.
        assertEquals(java.util.Arrays.asList(3, 26, 26), heard);
    }
}
