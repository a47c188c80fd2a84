package com.evriza.capptain;

import android.os.Handler;
import android.os.Looper;

import com.evriza.capptain.android.service.DeviceJidResolver;
import com.evriza.capptain.android.service.ServiceEventBroadcaster;
import com.evriza.capptain.android.service.XmppDiscovery;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;

/**
 * The service's connection to the engagement server: one XML stream over TCP, to the host and port
 * that discovery gave, shared by every channel. Stanzas are written on a background thread and
 * read on another; channels hear of the stream on the main thread: it opened (onConnected), could
 * not open (onConnectionFailed) or closed (onDisconnected); a log batch was acked (onMessageAck);
 * a message was answered, delivered or refused, so its stored copy is done (onAckFailed); the device
 * registration was confirmed (onIdle) or refused (onNetworkChange); a push token was refused
 * (onTokenReset).
 */
public final class ApiClient implements Connection {

    private static final String STREAM_NAMESPACE = "http://etherx.jabber.org/streams";

    private final String deviceId;

    /**
     * This is the main-thread handler: every channel callback and every change to members, open or
     * closed runs through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single writer thread keeps stanzas in the order that write was called.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    private final List<Channel> channels = new ArrayList<Channel>();

    private Stream stream;

    private boolean networkConnected;

    private String serviceJid;

    private long startTime;

    /**
     * This is volatile because it is set on the main thread and read by a stream thread before
     * that thread connects.
     */
    private volatile long connectionDelay;

    /** The instance count and the broadcaster are not needed by this connection. */
    public ApiClient(String deviceId, int instanceCount, ServiceEventBroadcaster broadcaster) {
        this.deviceId = deviceId;
    }

    /** The discovery address: a setting, the system property capptain.discovery.url. */
    public final String getConfiguration() {
        // This is null when the property is not set.
        return System.getProperty("capptain.discovery.url");
    }

    @Override
    public final Channel createChannel(String packageName, String signature,
            ChannelListener listener) {
        // Channels stay listed until close, and onChannelStopped skips the ones that are not
        // ready.
        Channel channel = new Channel(this, packageName, signature, listener);
        channels.add(channel);
        return channel;
    }

    public final boolean isNetworkAvailable() {
        return networkConnected;
    }

    public final void setNetworkConnected(boolean connected) {
        // A repeated report of the same state does nothing.
        if (connected == networkConnected)
            return;
        networkConnected = connected;
        // false means members get no close callback here. Every channel gets onNetworkUnavailable
        // below instead.
        if (!connected)
            closeStream(false);
        // This iterates over a copy, because a callback may create channels.
        for (Channel channel : new ArrayList<Channel>(channels)) {
            if (connected)
                channel.onNetworkAvailable();
            else
                channel.onNetworkUnavailable();
        }
    }

    /** Joins the channel to the stream to the endpoint that discovery gave, opening it if need be. */
    public final boolean connect(Channel channel, XmppDiscovery.DiscoveryResult result) {
        // An incomplete discovery result leaves the current stream as it is.
        if (result.host == null || result.port <= 0 || result.serviceJid == null)
            return false;
        serviceJid = result.serviceJid;
        // The stream is reused while host and port match, so channels share one socket. A new
        // endpoint closes the old stream and tells its members.
        if (stream == null || !stream.host.equals(result.host) || stream.port != result.port) {
            closeStream(true);
            stream = new Stream(result.host, result.port, XmlUtils.getDomain(serviceJid));
            new Thread(stream, "capptain-stream").start();
        }
        stream.members.add(channel);
        // An open stream never posts opened again, so only the joining channel gets onConnected.
        if (stream.open)
            post(stream, channel, "connected", null, null);
        return true;
    }

    /** When no channel is left running the stream is closed. */
    public final void onChannelStopped() {
        // The stream is closed only when no listed channel is ready.
        for (Channel channel : channels)
            if (channel.isReady())
                return;
        closeStream(true);
    }

    public final void onConnectionDelayChanged() {
        // This takes the largest delay over all channels, or 0 when there are none. The next
        // stream sleeps that long before connecting.
        long delay = 0;
        for (Channel channel : channels)
            delay = Math.max(delay, channel.getConnectionDelay());
        connectionDelay = delay;
    }

    public final String getServiceJid() {
        return serviceJid;
    }

    /** When the stream opened: log entries carry their time as an offset from it. */
    public final long getStartTime() {
        return startTime;
    }

    public final void send(Command command) {
        write(command.toStanza());
    }

    public final void registerDevice(String channelId, String appId) {
        // The id carries appId after "register:" so that dispatch can route the answer to the
        // right channel.
        write("<iq type=\"set\" id=\"register:" + XmlUtils.escapeXmlAttribute(appId) + "\" to=\""
                + XmlUtils.escapeXmlAttribute(serviceJid)
                + "\"><register xmlns=\"urn:evriza:ermin:0\" appid=\""
                + XmlUtils.escapeXmlAttribute(appId) + "\" packageName=\""
                + XmlUtils.escapeXmlAttribute(channelId) + "\" deviceid=\""
                + XmlUtils.escapeXmlAttribute(deviceId) + "\"/></iq>");
    }

    public final void registerNativePush(String appId, CapptainNativePushToken token, int version) {
        TokenPacket packet = new TokenPacket(appId, deviceId, token);
        packet.setTo(serviceJid);
        packet.setType(Packet.Type.SET);
        // For example, version 3 and app "a" give "token:3:a", and dispatch parses the 3 back for
        // onTokenReset.
        packet.setPacketId("token:" + version + ":" + appId);
        send(packet);
    }

    /** Kills every channel and closes the stream; the client is not used afterwards. */
    public final void close() {
        for (Channel channel : channels)
            channel.kill();
        channels.clear();
        closeStream(false);
        // Shutdown comes after closeStream has queued its shut job, so that job still runs.
        writer.shutdown();
    }

    private void write(final String xml) {
        // The stream is captured now, so the job writes to this stream even if a newer one
        // replaces it first.
        final Stream target = stream;
        // open is set only after output exists, so a queued write never finds output null. Stanzas
        // are dropped when no stream is open.
        if (target != null && target.open)
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    target.write(xml);
                }
            });
    }

    private void closeStream(boolean tellMembers) {
        final Stream closed = stream;
        if (closed == null)
            return;
        stream = null;
        // The stream is marked closed first, so post drops every event it has already queued.
        closed.closed = true;
        // The socket is shut on the writer thread, after the writes that were queued before it.
        writer.execute(new Runnable() {
            @Override
            public void run() {
                closed.shut();
            }
        });
        if (tellMembers)
            for (final Channel channel : closed.members)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Whether the stream had opened decides between disconnected and failed.
                        if (closed.open)
                            channel.onDisconnected();
                        else
                            channel.onConnectionFailed();
                    }
                });
    }

    /**
     * Hands an event of the stream to the main thread, where it is dropped if the stream has been
     * closed meanwhile; channel null means every member of the stream.
     */
    private void post(final Stream from, final Channel channel, final String event,
            final String type, final String id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This drops events of a stream that closed after they were posted, including its
                // own closed event after closeStream.
                if (from.closed)
                    return;
                if ("opened".equals(event)) {
                    from.open = true;
                    // Log times are offsets from when this stream opened.
                    startTime = from.startTime;
                    DeviceJidResolver.setDomain(from.domain);
                } else if ("closed".equals(event)) {
                    from.closed = true;
                    // The field is cleared only if no newer stream has replaced it.
                    if (stream == from)
                        stream = null;
                }
                // This iterates over a copy, because a callback may reconnect and change members.
                for (Channel member : new ArrayList<Channel>(from.members))
                    if (channel == null || channel == member)
                        dispatch(from, member, event, type, id);
            }
        });
    }

    private void dispatch(Stream from, Channel channel, String event, String type, String id) {
        // opened reaches every member of the stream, while connected reaches only the joining
        // channel.
        if ("opened".equals(event) || "connected".equals(event)) {
            channel.onConnected();
        } else if ("closed".equals(event)) {
            if (from.open)
                channel.onDisconnected();
            else
                channel.onConnectionFailed();
        } else if (id.startsWith("register:")) {
            // substring(9) skips "register:", which is 9 characters.
            if (id.substring(9).equals(channel.appId)) {
                if ("result".equals(type))
                    channel.onIdle();
                else if ("error".equals(type))
                    channel.onNetworkChange(new NetworkEvent(NetworkEvent.Type.ERROR));
                else if ("rejected".equals(type))
                    channel.onNetworkChange(new NetworkEvent(NetworkEvent.Type.REJECTED));
            }
        } else if (id.matches("token:\\d+:.*")) {
            // The search from index 6 skips "token:". For "token:3:a", split is 7, the version is
            // 3 and appId is "a".
            int split = id.indexOf(':', 6);
            if (id.substring(split + 1).equals(channel.appId)
                    && ("error".equals(type) || "rejected".equals(type)))
                channel.onTokenReset(Integer.parseInt(id.substring(6, split)));
        } else if (id.matches(".*:\\d{1,9}")) {
            // This branch is checked after register: and token:, whose ids can also end in
            // :digits. At most 9 digits keeps parseInt from overflowing. The last colon splits off
            // the counter, so an appId may itself contain colons.
            int split = id.lastIndexOf(':');
            if (id.substring(0, split).equals(channel.appId)) {
                int counter = Integer.parseInt(id.substring(split + 1));
                // A message stanza with this id means it was answered, delivered or refused. A
                // result iq acks a log batch.
                if ("message".equals(event))
                    channel.onAckFailed(counter);
                else if ("result".equals(type))
                    channel.onMessageAck(counter);
            }
        }
    }

    /** One TCP stream: its thread connects, then reads the server's stanzas until it closes. */
    private final class Stream implements Runnable {

        final String host, domain;

        final int port;

        /** Main thread only. */
        final Set<Channel> members = new LinkedHashSet<Channel>();

        /** Main thread only. */
        boolean open, closed;

        /**
         * This is set on the stream thread before opened is posted. The main thread copies it
         * while handling opened.
         */
        long startTime;

        private Socket socket;

        /**
         * This is guarded by this: once set, no socket is created.
         */
        private boolean shut;

        private Writer output;

        Stream(String host, int port, String domain) {
            this.host = host;
            this.port = port;
            this.domain = domain;
        }

        @Override
        public void run() {
            try {
                // A close during this sleep is caught by the check below.
                Thread.sleep(connectionDelay);
                // The check and the socket creation share shut's lock. A stream closed during the
                // delay never opens a socket, and shut can close any socket made here.
                synchronized (this) {
                    if (shut)
                        return;
                    socket = new Socket();
                }
                // The connect timeout is 30000 ms, or 30 seconds. shut from another thread aborts
                // the connect by closing the socket.
                socket.connect(new InetSocketAddress(host, port), 30000);
                // output is set before opened is posted, and only then can write queue stanzas.
                output = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
                startTime = System.currentTimeMillis();
                // The header is written from this thread, before any writer job exists for this
                // stream. from is deviceId@domain.
                write("<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"" + STREAM_NAMESPACE
                        + "\" to=\"" + XmlUtils.escapeXmlAttribute(domain) + "\" from=\""
                        + XmlUtils.escapeXmlAttribute(deviceId + "@" + domain) + "\">");
                XmlPullParser parser = XmlFactory.getInstance().newPullParser();
                parser.setInput(socket.getInputStream(), "UTF-8");
                parser.nextTag();
                // The first element must be the server's stream in the streams namespace.
                // Otherwise the stream counts as never opened, and members get onConnectionFailed.
                if (!"stream".equals(parser.getName())
                        || !STREAM_NAMESPACE.equals(parser.getNamespace()))
                    throw new IOException("Not a stream: " + parser.getName());
                post(this, null, "opened", null, null);
                // The loop ends at the server's closing stream tag. Errors and a closed socket end
                // it through the catch.
                while (parser.nextTag() == XmlPullParser.START_TAG)
                    readStanza(parser);
            } catch (Exception e) {
                // Closed by either side, or never opened
            }
            // This runs on every exit. The closed post is dropped if closeStream already reported
            // the close.
            shut();
            post(this, null, "closed", null, null);
        }

        /** Reads one stanza to its end and reports the answer it carries, if it has an id. */
        private void readStanza(XmlPullParser parser) throws Exception {
            String kind = parser.getName();
            String type = parser.getAttributeValue(null, "type");
            String id = parser.getAttributeValue(null, "id");
            boolean refused = false;
            // This is the depth of the stanza's own tag, so the loop stops at its matching end tag
            // and skips nested ones.
            int depth = parser.getDepth();
            int eventType;
            while ((eventType = parser.next()) != XmlPullParser.END_TAG
                    || parser.getDepth() != depth) {
                if (eventType == XmlPullParser.END_DOCUMENT)
                    throw new IOException("Stream ended inside a stanza");
                // A forbidden or not-authorized element anywhere inside marks the stanza refused.
                if (eventType == XmlPullParser.START_TAG)
                    refused |= "forbidden".equals(parser.getName())
                            || "not-authorized".equals(parser.getName());
            }
            // dispatch maps "rejected" to NetworkEvent REJECTED, or to a token reset.
            if (refused && "error".equals(type))
                type = "rejected";
            // Stanzas without an id carry no answer and are skipped.
            if (id != null)
                post(this, null, kind, type, id);
        }

        /** Writer thread. */
        void write(String xml) {
            try {
                // Each stanza is flushed so it leaves at once.
                output.write(xml);
                output.flush();
            } catch (IOException e) {
                // A failed write shuts the socket, which ends the read loop and reports closed.
                shut();
            }
        }

        synchronized void shut() {
            // This is synchronized with run's check, so shut either prevents the socket from being
            // made or closes it.
            shut = true;
            try {
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                // Already closed
            }
        }

    }

}
