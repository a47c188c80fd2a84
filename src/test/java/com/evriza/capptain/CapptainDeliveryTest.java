/*
 * Checks the engagement channel end to end against EngagementServer. It covers discovery, the log
 * stream, acks that empty the on-device spool, retries with backoff, the country lookup, messages,
 * and discovery again after a signature change; two further tests drive the XML parsers directly.
 * Each server test opens EngagementServer and CapptainHost in try-with-resources, so the service
 * is destroyed on exit. It then binds through host.bind() and calls ICapptainService, while
 * host.waitFor and host.advance run the main looper as background threads talk to the server. The
 * server's first argument maps IP prefixes to countries; the trailing ones name the app ids it
 * accepts, and with none, discovery is refused.
 */
package com.evriza.capptain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.evriza.capptain.server.EngagementServer;
import com.ixrania.surfie.AppTestBase;
import com.evriza.capptain.server.EngagementServer.Element;

import java.io.IOException;
import java.io.StringReader;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;

/** Issue 12: discovery, the stream to the engagement stand-in, its acks and the ip country. */
public class CapptainDeliveryTest extends AppTestBase {

    /**
     * One session's calls must reach the server in call order, after an info entry. The events are
     * tied together by ids: the job event carries the job's jobid, and the error carries the
     * session's sid.
     */
    @Test
    public void sessionEventJobAndErrorReachTheServerAndAckedRowsLeaveTheSpool() throws Exception {
        try (EngagementServer server = new EngagementServer(Collections.emptyMap(), "ixrania");
                CapptainHost host = new CapptainHost(server.discoveryUrl(), server.ipToCountryUrl())) {
            ICapptainService capptain = host.bind();
            capptain.startActivity("Dashboard", null);
            capptain.startJob("sync", null);
            capptain.sendJobEvent("refresh", "sync", null);
            capptain.sendSessionError("timeout", null);
            capptain.endJob("sync");
            // Waiting for endJob, the last entry, and then for an empty spool shows that rows
            // leave the spool only once the server acknowledges them.
            host.waitFor("the job end", () -> server.entries("endJob").size() == 1);
            host.waitFor("the acks", () -> host.spool().isEmpty());

            List<String> names = server.entries().stream().map(e -> e.name).toList();
            assertEquals(Arrays.asList("info", "startSession", "activity", "startJob", "event",
                    "error", "endJob"), names);
            String jobId = server.entries("startJob").get(0).attributes.get("jobid");
            assertEquals(jobId, server.entries("event").get(0).attributes.get("jobid"));
            assertEquals(server.entries("startSession").get(0).attributes.get("sid"),
                    server.entries("error").get(0).attributes.get("sid"));
            // The registration carries the bound app's package name and the device id the service
            // itself reports.
            Element registration = server.registrations().get(0);
            assertEquals(host.packageName, registration.attributes.get("packageName"));
            assertEquals(capptain.getDeviceId(), registration.attributes.get("deviceid"));
        }
    }

    /** Forbidden: the channel keeps what it has, asks no more and stops at once when unbound. */
    @Test
    public void forbiddenDiscoverySoftDisablesTheChannel() throws Exception {
        // No accepted app id is given, so discovery for the app is refused.
        try (EngagementServer server = new EngagementServer(Collections.emptyMap());
                CapptainHost host = new CapptainHost(server.discoveryUrl(), server.ipToCountryUrl())) {
            ICapptainService capptain = host.bind();
            capptain.sendEvent("refresh", null);
            host.waitForTasks();
            // Two hours of main-looper time pass between the waits, yet only one discovery reaches
            // the server, so a refusal schedules no retry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
            host.waitForTasks();
            assertEquals(Arrays.asList("ixrania"), server.discoveries());
            // The info and event rows stay spooled, since nothing was sent.
            assertEquals(Arrays.asList("info", "event"), host.spooledNames());
            // Soft disabled, the channel stops at once when unbound, spool or not.
            host.unbind();
            host.advance(Duration.ofSeconds(31));
            assertTrue(host.stoppedBySelf());
        }
    }

    /** An error: discovery is asked again after 30 to 60 seconds. */
    @Test
    public void discoveryErrorRetriesWithBackoff() throws Exception {
        // Pointing the discovery URL at a path the server does not serve makes the first discovery
        // fail.
        try (EngagementServer server = new EngagementServer(Collections.emptyMap(), "ixrania");
                CapptainHost host = new CapptainHost(server.discoveryUrl().replace("discovery", "nowhere"),
                        server.ipToCountryUrl())) {
            ICapptainService capptain = host.bind();
            capptain.sendEvent("refresh", null);
            host.waitForTasks();
            // The right URL is restored after the failure; the retry reaches the server, so the
            // property is read again when it runs.
            CapptainHost.setProperty("capptain.discovery.url", server.discoveryUrl());
            // At 29 seconds, below the 30-second minimum backoff, no discovery has reached the
            // server. Another 31 seconds make 60, the upper bound, by which the retry must have
            // happened.
            host.advance(Duration.ofSeconds(29));
            assertEquals(Collections.emptyList(), server.discoveries());
            host.advance(Duration.ofSeconds(31));
            host.waitFor("the event", () -> server.entries("event").size() == 1);
            assertEquals(Arrays.asList("ixrania"), server.discoveries());
        }
    }

    @Test
    public void countryFromIpToCountryIsSentWithTheEvents() throws Exception {
        // The map sends addresses starting with "127.", the loopback clients in this test, to FR.
        try (EngagementServer server = new EngagementServer(Collections.singletonMap("127.", "FR"),
                "ixrania");
                CapptainHost host = new CapptainHost(server.discoveryUrl(), server.ipToCountryUrl())) {
            ICapptainService capptain = host.bind();
            // The lookup runs on bind, before any event. Waiting for the tasks lets its result be
            // handled first, so the event below carries a location id.
            host.waitFor("the country lookup", () -> server.countryLookups() == 1);
            host.waitForTasks();
            capptain.sendEvent("refresh", null);
            host.waitFor("the event", () -> server.entries("event").size() == 1);

            // The country is sent in a location entry, and the event refers to it through the same
            // locid.
            Element location = server.entries("location").get(0);
            assertEquals("FR", location.child("geoloc").child("countrycode").text);
            assertEquals(location.attributes.get("locid"),
                    server.entries("event").get(0).attributes.get("locid"));
        }
    }

    /** A message spooled before the stream opens is read back, sent with the app id, and kept
     * until the server answers it. */
    @Test
    public void spooledMessageIsSentOnceConnectedAndLeavesTheSpoolWhenAnswered() throws Exception {
        try (EngagementServer server = new EngagementServer(Collections.emptyMap(), "ixrania");
                CapptainHost host = new CapptainHost(server.discoveryUrl(), server.ipToCountryUrl())) {
            ICapptainService capptain = host.bind();
            // Each extension value is raw XML that ends up as a child element of the sent message,
            // as the alert's kind attribute shows.
            Bundle message = new Bundle();
            message.putString("to", "parent@engagement.local");
            message.putString("type", "chat");
            message.putString("body", "Maya arrived at school");
            Bundle extensions = new Bundle();
            extensions.putString("alert", "<alert xmlns='urn:ixrania:alert' kind='geofence'/>");
            message.putBundle("extensions", extensions);
            capptain.sendXMPPMessage(message);
            // The message is spooled within the call, after the info row and before any sending.
            assertEquals(Arrays.asList("info", "message"), host.spooledNames());
            host.waitFor("the message", () -> server.messages().size() == 1);
            host.waitFor("the answers", () -> host.spool().isEmpty());

            Element sent = server.messages().get(0);
            assertEquals("chat", sent.attributes.get("type"));
            assertEquals("Maya arrived at school", sent.child("body").text);
            assertEquals("geofence", sent.child("alert").attributes.get("kind"));
            // The channel adds the app id as an appID child of the message.
            assertEquals("ixrania", sent.child("appID").text);
        }
    }

    /** The stream is lost: the channel tries again after backoff and sends what was spooled. */
    @Test
    public void lostStreamIsReopenedAfterBackoffAndTheSpoolIsSent() throws Exception {
        try (EngagementServer server = new EngagementServer(Collections.emptyMap(), "ixrania");
                CapptainHost host = new CapptainHost(server.discoveryUrl(), server.ipToCountryUrl())) {
            ICapptainService capptain = host.bind();
            capptain.startActivity("Dashboard", null);
            host.waitFor("the session start", () -> server.entries("startSession").size() == 1);
            // Dropping the server's streams, then waiting for the tasks, lets the channel notice
            // the loss before the next call.
            server.dropStreams();
            host.waitForTasks();
            // This event is sent while the stream is down, so it waits in the spool.
            capptain.sendEvent("refresh", null);
            // The retry comes 30 to 60 seconds after the loss is seen.
            host.advance(Duration.ofSeconds(120));
            host.waitFor("the event", () -> server.entries("event").size() == 1);
            host.waitFor("the ack", () -> host.spool().isEmpty());
            // Reopening after the loss asks discovery again, giving two discoveries for the same
            // app id.
            assertEquals(Arrays.asList("ixrania", "ixrania"), server.discoveries());
        }
    }

    /** A new signature of the app asks discovery again, under the app id already configured. */
    @Test
    public void signatureChangeResolvesAgain() throws Exception {
        try (EngagementServer server = new EngagementServer(Collections.emptyMap(), "ixrania");
                CapptainHost host = new CapptainHost(server.discoveryUrl(), server.ipToCountryUrl())) {
            ICapptainService capptain = host.bind();
            capptain.sendEvent("refresh", null);
            host.waitFor("the event", () -> server.entries("event").size() == 1);
            // The first binding is released before the signature changes, so the next bind meets
            // the new signature.
            host.unbind();
            // A signature different from the one CapptainHost installs.
            shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.packageName)
                    .signatures = new Signature[] { new Signature("30820122300d0609") };
            capptain = host.bind();
            // Rebinding under the new signature triggers a second discovery; both use the same app
            // id.
            host.waitFor("the second discovery", () -> server.discoveries().size() == 2);
            assertEquals(Arrays.asList("ixrania", "ixrania"), server.discoveries());
            capptain.sendEvent("refresh", null);
            host.waitFor("the event", () -> server.entries("event").size() == 2);
        }
    }

    /** A spool over one batch's limit goes out in several batches of the same flush; an ack that
     * comes again for a batch already done is ignored. */
    @Test
    public void spoolOverTheBatchLimitIsSentInOneFlushAndARepeatedAckIsIgnored() throws Exception {
        // Discovery fails first, so 60 events, each with a 1000-character note, pile up in the
        // spool, more than one batch holds.
        try (EngagementServer server = new EngagementServer(Collections.emptyMap(), "ixrania");
                CapptainHost host = new CapptainHost(server.discoveryUrl().replace("discovery", "nowhere"),
                        server.ipToCountryUrl())) {
            ICapptainService capptain = host.bind();
            Bundle params = new Bundle();
            params.putString("note", "x".repeat(1000));
            for (int i = 0; i < 60; i++)
                capptain.sendEvent("refresh", params);
            host.waitForTasks();
            // The right URL is restored, and 60 seconds, the upper backoff bound, let the retry
            // connect and flush the whole spool.
            CapptainHost.setProperty("capptain.discovery.url", server.discoveryUrl());
            host.advance(Duration.ofSeconds(60));
            host.waitFor("the events", () -> server.entries("event").size() == 60);
            host.waitFor("the acks", () -> host.spool().isEmpty());
            // The channel is reached through the service's private fields, so an ack can be
            // injected directly.
            Channel channel = host.channel();
            // Once every batch is acknowledged, an ack for id 0 comes again, and the channel state
            // must stay Enabled.
            channel.onMessageAck(0);
            assertEquals("Enabled", channel.state.toString());
        }
    }

    /**
     * Creates a pull parser over the string and moves it with nextTag to the first start tag,
     * where the parse methods expect to begin.
     */
    private static XmlPullParser parser(String xml) throws Exception {
        XmlPullParser parser = XmlFactory.getInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        return parser;
    }

    /** A stored row whose element holds a child of its own name is read to its own end tag. */
    @Test
    public void storedElementWithANestedNamesakeIsReadWhole() throws Exception {
        XmlPullParser parser = parser("<event xmlns='urn:evriza:ermin:0' name='a'>"
                + "<event>inner</event><x>tail</x></event>");
        XmlElement element = XmlElementParser.parseElement(parser);
        // The text is the inner markup verbatim, nested event included, so parsing ran on past the
        // inner end tag.
        assertEquals("<event>inner</event><x>tail</x>", element.getText());
        // Depth 1 means the parser stops on the outer end tag, the depth of the root start tag.
        assertEquals(1, parser.getDepth());
    }

    /** A push stream that ends inside its messages fails instead of spinning. */
    @Test
    public void messagesCutOffByTheStreamEndFail() throws Exception {
        // Parsing runs in a FutureTask on a daemon thread, so a parser that loops forever times
        // out instead of hanging the test or the JVM.
        FutureTask<Packet> parse = new FutureTask<>(() -> new MessagesParser().parse(parser(
                "<messages xmlns='urn:evriza:ermin:push:0' appid='ixrania'><message id='1'>")));
        Thread thread = new Thread(parse);
        thread.setDaemon(true);
        thread.start();
        try {
            // A normal return reaches fail, and a TimeoutException propagates and fails the test;
            // only an ExecutionException passes through to the check below.
            parse.get(5, TimeUnit.SECONDS);
            fail("parsed a cut-off stream");
        } catch (ExecutionException e) {
            // The failure message is the cause itself, so an unexpected exception type is shown
            // when the assertion fails.
            assertTrue(e.getCause().toString(), e.getCause() instanceof IOException);
        }
    }

}
