/*
 * Binds the engagement service through CapptainHost and checks what it does with the session, job,
 * event, error and crash calls a client makes. Each test opens an EngagementServer and a host in
 * try-with-resources, so both are closed even when an assertion fails. With a null discovery URL
 * nothing can be sent, so the tests read the spooled rows. With the server's discovery URL the
 * test instead waits until the server has recorded the entries. Reads of the spool or the server
 * come only after the host has waited for the service's work.
 */
package com.evriza.capptain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.evriza.capptain.android.service.Md5Digester;
import com.evriza.capptain.server.EngagementServer;
import com.ixrania.surfie.AppTestBase;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowBinder;

/** Issue 11: a client binds the engagement service; what it reports is spooled. */
public class CapptainServiceTest extends AppTestBase {

    /** No discovery address: the channel cannot connect, so everything stays in the spool. */
    @Test
    public void sessionJobEventAndErrorAreSpooledAsLogElements() throws Exception {
        // A null discovery URL; only the IP-to-country URL points at the server.
        try (EngagementServer server = new EngagementServer(Collections.emptyMap(), "ixrania");
                CapptainHost host = new CapptainHost(null, server.ipToCountryUrl())) {
            ICapptainService capptain = host.bind();
            Bundle params = new Bundle();
            params.putString("tab", "children");
            capptain.startActivity("Dashboard", params);
            capptain.startJob("sync", null);
            capptain.sendEvent("refresh", null);
            capptain.sendError("timeout", null);
            capptain.endJob("sync");
            capptain.endActivity();
            // Without this wait the spool could be read before every call has been handled.
            host.waitForTasks();

            // The first startActivity also opens the session, so startSession comes before
            // activity. endActivity adds no row here, because the session end is only sent after a
            // timeout.
            assertEquals(Arrays.asList("info", "startSession", "activity", "startJob", "event",
                    "error", "endJob"), host.spooledNames());
            // Index 2 is the activity row; its Bundle params are written as a JSON object inside
            // an x element.
            String activity = host.spool().get(2);
            assertTrue(activity, activity.contains("name=\"Dashboard\"")
                    && activity.contains("<x>{\"tab\":\"children\"}</x>"));
        }
    }

    @Test
    public void crashReportThroughTheStartIntentIsSpooled() throws Exception {
        try (EngagementServer server = new EngagementServer(Collections.emptyMap(), "ixrania");
                CapptainHost host = new CapptainHost(null, server.ipToCountryUrl())) {
            // A copy of the host's own intent, so it targets the same service, carrying the three
            // crash extras.
            Intent crash = new Intent(host.intent)
                    .putExtra("com.evriza.capptain.intent.extra.CRASH_TYPE", "java.lang.NullPointerException")
                    .putExtra("com.evriza.capptain.intent.extra.CRASH_LOCATION", "Dashboard.java:12")
                    .putExtra("com.evriza.capptain.intent.extra.CRASH_STACK_TRACE", "at Dashboard.onCreate");
            // The service is created first; the crash intent is then delivered as a start command
            // with start id 1.
            host.service();
            host.controller.withIntent(crash).startCommand(0, 1);

            List<String> spool = host.spool();
            // The crash is the last row; rows such as info come before it.
            String row = spool.get(spool.size() - 1);
            // The expected crashid is the MD5 hex of the crash type followed directly by the
            // location, with no separator.
            assertTrue(row, row.startsWith("<crash ") && row.contains("at Dashboard.onCreate")
                    && row.contains("crashid=\"" + Md5Digester.md5Hex(
                            "java.lang.NullPointerExceptionDashboard.java:12") + "\""));
        }
    }

    @Test
    public void unbindEndsTheSessionAfterTheTimeoutAndTheServiceStopsItself() throws Exception {
        // A real discovery URL here, so entries reach the server and the spool can drain.
        try (EngagementServer server = new EngagementServer(Collections.emptyMap(), "ixrania");
                CapptainHost host = new CapptainHost(server.discoveryUrl(), server.ipToCountryUrl())) {
            ICapptainService capptain = host.bind();
            capptain.startActivity("Dashboard", null);
            // Unbinding only after the server has seen startSession ensures a session is open when
            // the client leaves.
            host.waitFor("the session start", () -> server.entries("startSession").size() == 1);
            host.unbind();

            // Eleven seconds past the unbind is enough for the session to end; the end carries the
            // start's sid.
            host.advance(Duration.ofSeconds(11));
            host.waitFor("the session end", () -> server.entries("endSession").size() == 1);
            assertEquals(server.entries("startSession").get(0).attributes.get("sid"),
                    server.entries("endSession").get(0).attributes.get("sid"));
            // The service must still be running after the session ends; it stops itself only after
            // a further 20 seconds, 31 in all.
            assertTrue(!host.stoppedBySelf());
            host.advance(Duration.ofSeconds(20));
            host.waitFor("the service to stop itself", host::stoppedBySelf);
            // Everything was delivered, so nothing is left in the spool.
            assertEquals(Collections.emptyList(), host.spool());
        }
    }

    /** Calls the session API refuses are logged, not thrown to the client, and spool nothing. */
    @Test
    public void refusedCallsSpoolNothing() throws Exception {
        try (EngagementServer server = new EngagementServer(Collections.emptyMap(), "ixrania");
                CapptainHost host = new CapptainHost(null, server.ipToCountryUrl())) {
            ICapptainService capptain = host.bind();
            Bundle badKey = new Bundle();
            badKey.putInt("1st", 1);
            // Each call below is refused in turn: a null name, a 65-character name, and a Bundle
            // key that starts with a digit.
            capptain.sendEvent(null, null);
            capptain.sendEvent("x".repeat(65), null);
            capptain.sendEvent("refresh", badKey);
            // A job that was never started, a session event while no activity is running, and an
            // endActivity with nothing started.
            capptain.endJob("neverStarted");
            capptain.sendJobError("timeout", "neverStarted", null);
            capptain.sendSessionEvent("refresh", null);
            capptain.endActivity();
            capptain.registerNativePush(new CapptainNativePushToken("", CapptainNativePushToken.Type.GCM));

            // Only the info row, written on bind, may remain.
            assertEquals(Arrays.asList("info"), host.spooledNames());
        }
    }

    /** getInfo from a caller of another package answers instead of waiting for ever. */
    @Test
    public void getInfoFromAnotherPackageAnswers() throws Exception {
        try (EngagementServer server = new EngagementServer(Collections.emptyMap(), "ixrania");
                CapptainHost host = new CapptainHost(null, server.ipToCountryUrl())) {
            ICapptainService capptain = host.bind();
            // Gives uid 4242 another package and makes it the caller of the next binder call.
            shadowOf(host.app.getPackageManager())
                    .setPackagesForUid(4242, "com.example.other");
            ShadowBinder.setCallingUid(4242);
            // getInfo runs on a daemon thread, so a call that never returns cannot block the test
            // thread or JVM exit; waitFor fails the test instead.
            FutureTask<Bundle> info = new FutureTask<>(capptain::getInfo);
            Thread thread = new Thread(info);
            thread.setDaemon(true);
            thread.start();
            host.waitFor("getInfo", info::isDone);
            // The other package is answered with an empty Bundle.
            assertTrue(info.get().isEmpty());
        }
    }

}
