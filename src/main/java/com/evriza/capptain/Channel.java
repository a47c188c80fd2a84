/*
 * Drives one messaging channel through a state machine: each public command and lifecycle event is
 * forwarded to the current ChannelState, and the state that handler returns replaces `state`.
 * Outgoing log elements and messages are first written to a per-channel spool database and sent
 * once the channel is enabled, either one at a time or in batches built by flushStored. Acks
 * delete spool rows through the sequences kept in batches and pendingIds. The retry runnable and
 * the delayed idle check are posted to the main-thread handler, and the discovery result arrives
 * in AsyncTask.onPostExecute on the main thread.
 */
package com.evriza.capptain;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;

import com.evriza.capptain.android.service.ContextHolder;
import com.evriza.capptain.android.service.ServiceEventBroadcaster;
import com.evriza.capptain.android.service.TestLogger;
import com.evriza.capptain.android.service.XmppDiscovery;
import com.evriza.capptain.storage.CapptainStorage;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public final class Channel implements CapptainStorage.ErrorListener {

	final String channelId;
	private final TestLogger logger;
	final CapptainStorage storage;
	final Scheduler scheduler;
	/**
	 * Current state; every API and lifecycle method replaces it with what its handler returns, so
	 * a handler returning itself keeps the channel where it is.
	 */
	ChannelState state;
	final SharedPreferences prefs;

	/**
	 * Main-thread handler shared by all channels; retryRunnable and the one-second idle check are
	 * posted here.
	 */
	static Handler handler = ContextHolder.getMainHandler();

	final ApiClient manager;
	private String signature;
	String username;
	String appId;
	/**
	 * Set by unbind and cleared by bind and stop; stopIfIdle only stops the channel while it is
	 * true.
	 */
	boolean unbound;
	/**
	 * True from registerDevice until onIdle, a disable or kill; while set, stopIfIdle will not
	 * stop the channel.
	 */
	boolean registering;
	private long connectionDelay;
	/**
	 * Maps a batch counter value to the LogPacket sent with id appId:counter, so onMessageAck can
	 * find the spool rows that batch carried.
	 */
	final Map batches = new HashMap();
	private int messageCounter;
	/**
	 * Maps a message counter value to the spool sequence of the envelope sent with id
	 * appId:counter; read by onAckFailed.
	 */
	final Map pendingIds = new HashMap();
	private int batchCounter;
	/**
	 * Current backoff base in milliseconds; null makes the next scheduleRetry start over at one
	 * minute.
	 */
	Long retryDelay;
	private static final Random random = new Random();
	private ResolveTask discoTask;
	private ChannelListener listener;
	private static ExtensionParser extensionParser = new XmlElementParser();
	/**
	 * Incremented for every token sent; onTokenReset only acts on the version sent last.
	 */
	int tokenVersion;

	// ----- States -----

	private final ChannelState uninitState = new UninitState(this);

	final ChannelState disconnectedState = new DisconnectedState(this);

	private final ChannelState waitingRetryState = new WaitingRetryState(this);

	private final ChannelState resolvingState = new ResolvingState(this);

	final ChannelState connectingState = new ConnectingState(this);

	private final ChannelState softDisabledState = new SoftDisabledState(this);

	final ChannelState enabledState = new EnabledState(this);

	/**
	 * Entered by a hard disable, after the spool has been cleared, so unbind stops the channel at
	 * once without waiting for acks.
	 */
	private final ChannelState hardDisabledState = new AbstractState() {
		@Override
		public final ChannelState kill() {
			storage.close();
			return killedState;
		}

		@Override
		public final ChannelState unbind() {
			stop();
			return this;
		}

		@Override
		public String toString() {
			return "HardDisabled";
		}
	};

	/**
	 * Reached from kill after the spool is closed; only toString is overridden here.
	 */
	private final ChannelState killedState = new AbstractState() {
		@Override
		public String toString() {
			return "Killed";
		}
	};

	/**
	 * Runs discovery off the main thread with the current username, channel id and signature;
	 * onPostExecute feeds the outcome back into the state machine.
	 */
	private class ResolveTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return XmppDiscovery.queryDiscovery(manager.getConfiguration(),
					username, channelId, signature);
		}

		@Override
		protected void onPostExecute(Object result) {
			XmppDiscovery.DiscoveryResult findAppResult = (XmppDiscovery.DiscoveryResult) result;
			discoTask = null;
			Exception exception = findAppResult.error;
			// Forbidden leads to a soft disable and gone to a hard one that clears the spool; both
			// are checked before the error, which leads to the backoff path.
			if (findAppResult.forbidden)
				onDisabled(false);
			else if (findAppResult.gone)
				onDisabled(true);
			else if (exception != null) {
				state = state.onXmppDiscoFailed();
			} else {
				state = state.onEnabled(findAppResult);
			}
		}

		private ResolveTask() {

		}

	}

	/**
	 * Posted by scheduleRetry; if the network is down when it fires it does nothing and the
	 * channel stays in its current state.
	 */
	final Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			if (manager.isNetworkAvailable()) {
				state = state.onXmppDiscoRetry();
			}
		}

	};

	/**
	 * Spool database and preferences are named after the channel id, so channels with different
	 * ids never share stored rows or tokens. Default rows hold an empty xml string and timestamp
	 * 0. The channel starts in Uninit with ready set.
	 */
	public Channel(ApiClient manager, String channelId, String signature,
			ChannelListener listener) {
		super();
		this.manager = manager;
		this.channelId = channelId;
		this.signature = signature;
		this.listener = listener;
		ContentValues defaults = new ContentValues();
		defaults.put("xml", "");
		defaults.put("timestamp", Long.valueOf(0));
		storage = new CapptainStorage(ContextHolder.getContext(),
				"capptain.channel." + channelId + ".db", 1, "spool", defaults,
				this);
		prefs = ContextHolder.getContext().getSharedPreferences(
				"capptain.channel." + channelId, 0);
		scheduler = new Scheduler(ContextHolder.getContext(), "channel:"
				+ this.channelId);
		logger = new TestLogger(channelId + ": ");
		state = uninitState;
		ready = true;
	}

	// //////////////////////////////////////////////////////////
	// ----- Accessors -----
	// //////////////////////////////////////////////////////////

	public final String getChannelId() {
		return channelId;
	}

	public final String getSignature() {
		return signature;
	}

	public final String getUsername() {
		return username;
	}

	public final String getAppId() {
		return appId;
	}

	public final long getConnectionDelay() {
		return connectionDelay;
	}

	boolean ready;

	public final boolean isReady() {
		return ready;
	}

	/**
	 * Counts UTF-8 bytes, not characters: 40000 two-byte characters are 80000 bytes and fail. The
	 * 63488-byte limit is 2048 below the 65536-byte batch cap used in flushStored.
	 */
	static boolean fitsPayload(final String payload) {
		int byteCount;
		try {
			byteCount = payload.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return byteCount < 63488L;
	}

	/**
	 * Returns the spool sequence assigned by storage.put, which acks later use to delete the row.
	 */
	Long storeMessage(String xml, long timestamp) {
		ContentValues values = new ContentValues();
		values.put("xml", xml);
		values.put("timestamp", timestamp);
		return storage.put(values);
	}

	/**
	 * The spool receives the namespaced form; the element is switched back afterwards so later
	 * serialization of the same object, as in EnabledState.send, uses the plain form.
	 */
	void storeElement(XmlElement element, long timestamp) {
		element.setNamespaced(true);
		element.setSequence(storeMessage(element.toXml(), timestamp));
		element.setNamespaced(false);
	}

	/**
	 * The counter advances and the id is recorded in pendingIds only when a spool sequence is
	 * given, linking an ack failure for appId:n back to its row.
	 */
	void dispatchEnvelope(XmppMessage msg, Long sequence) {
		msg.setPacketId(appId + ":" + messageCounter);
		if (sequence != null) {
			pendingIds.put(messageCounter++, sequence);
		}
		XmlElement payload = new XmlElement("appID");
		payload.setText(appId);
		payload.setNamespaced(true);
		msg.addExtension(payload);
		dispatchCommand(msg);
	}

	/**
	 * Records the send time on the monotonic elapsedRealtime clock; EnabledState measures the
	 * burst window from it.
	 */
	void dispatchCommand(Command command) {
		manager.send(command);
		lastSendTime = SystemClock.elapsedRealtime();
	}

	/**
	 * An empty appId is passed as null. The batch is registered under its counter before it is
	 * filled, so an ack for appId:n resolves to this packet.
	 */
	final LogPacket newBatch() {
		LogPacket batch = new LogPacket(appId.length() > 0 ? appId : null);
		batch.setTo(manager.getServiceJid());
		batch.setType(Packet.Type.SET);
		batch.setPacketId(appId + ":" + batchCounter);
		batches.put(batchCounter++, batch);
		return batch;
	}

	/**
	 * Offset from the manager start time: start 1000 and timestamp 4500 give "3500"; a timestamp
	 * before the start gives a negative value.
	 */
	void setTimeOffset(XmlElement element, long timestamp) {
		long offsetmillis = timestamp - manager.getStartTime();
		element.setAttribute("toffset", String.valueOf(offsetmillis));
	}

	/**
	 * Clears both unbound and ready, then notifies the listener before the manager.
	 */
	final void stop() {
		unbound = false;
		ready = false;
		if (listener != null)
			listener.onChannelUnboundAndFlushed();
		manager.onChannelStopped();
	}

	void deleteStored(long sequence) {
		storage.delete(sequence);
	}

	/**
	 * Minimum gap in milliseconds between sends in EnabledState; 0 lets every send go out at once.
	 */
	long burstThreshold = 0;
	long lastSendTime;

	/**
	 * A cancelled AsyncTask runs onCancelled instead of onPostExecute, so its result never reaches
	 * the state machine.
	 */
	final void cancelDisco() {
		if (discoTask != null) {
			discoTask.cancel(true);
			discoTask = null;
		}
	}

	/** Stops the channel when it is unbound and nothing is left to send. */
	boolean stopIfIdle() {
		// Unacked spool rows or a registration in flight keep an unbound channel alive.
		if (unbound && storage.isEmpty() && !registering) {
			stop();
			return true;
		}
		return false;
	}

	void clearPending() {
		batches.clear();
		pendingIds.clear();
	}

	void sendNativePushToken(CapptainNativePushToken token) {
		// Pre-incremented, so the first token sent has version 1.
		int version = ++tokenVersion;
		manager.registerNativePush(appId, token, version);
	}

	/**
	 * Announces the resolved appId for this channel and registers it with the location reporter;
	 * applyDisabled undoes the latter with forgetApp.
	 */
	void broadcastAppId() {
		Intent intent = new Intent("com.evriza.capptain.intent.action.APPID_GOT");
		intent.putExtra("appId", appId);
		ServiceEventBroadcaster.broadcastIntent(intent, channelId, false);
		RealTimeLocationReporter.getInstance().registerApp(channelId, appId);
	}

	void registerDevice() {
		// Set before the request so stopIfIdle cannot stop the channel until onIdle clears it.
		registering = true;
		manager.registerDevice(channelId, appId);
	}

	/**
	 * Sends every stored message: envelopes one by one, log elements grouped
	 * in batches below 64 KiB.
	 */
	void flushStored() {
		// Log elements are collected here, while envelopes are dispatched during the scan, so they
		// go out ahead of every batch.
		LinkedList elements = new LinkedList();
		CapptainStorage.Scanner scanner = storage.getScanner();
		for (ContentValues values : scanner) {
			Long sequence = values.getAsLong("id");
			String xml = values.getAsString("xml");
			Long timestamp = values.getAsLong("timestamp");
			try {
				XmlPullParser parser = XmlFactory.getInstance().newPullParser();
				parser.setInput(new StringReader(xml));
				parser.nextTag();
				// A root tag named message marks a stored XmppMessage envelope; any other root is
				// a log element.
				if ("message".equals(parser.getName())) {
					dispatchEnvelope((XmppMessage) EnvelopeReader.parse(parser),
							sequence);
					continue;
				}
				XmlElement element = XmlElementParser.parseElement(parser);
				element.setSequence(sequence);
				// The offset is recomputed from the stored timestamp at flush time, against the
				// manager's current start time.
				setTimeOffset(element, timestamp.longValue());
				elements.add(element);
			} catch (Exception exception) {
				String failure = channelId;
				deleteStored(sequence.longValue());
			}
		}
		scanner.close();
		// Each pass sends one batch; as fitsPayload keeps elements under 63488 bytes, an element
		// fits an empty batch whenever the wrapper is under 2048 bytes.
		while (!elements.isEmpty()) {
			try {
				LogPacket batch = newBatch();
				// Starts from the size of the empty batch wrapper.
				long length = batch.toXml().getBytes("UTF-8").length;
				while (!elements.isEmpty()) {
					// The element that crosses the limit stays queued and opens the next batch.
					// Example: header 200 bytes, entries of 30000 and 40000 bytes: the second
					// reaches 70200 and goes in the next batch.
					XmlElement element = (XmlElement) elements.peek();
					length += element.toXml().getBytes("UTF-8").length;
					if (length >= 65536L) {
						break;
					}
					batch.getEntries().add(elements.poll());
				}
				// The batch id is already recorded in batches; its rows stay spooled until
				// onMessageAck deletes them.
				dispatchCommand(batch);
			} catch (UnsupportedEncodingException exception) {
				throw new RuntimeException(exception);
			}
		}
	}

	// //////////////////////////////////////////////////////////
	// ----- API commands -----
	// //////////////////////////////////////////////////////////

	public final void kill() {
		// Each command below goes through the current state; the returned state replaces it.
		state = state.kill();
	}

	public final void sendMessage(final XmppMessage msg) {
		state = state.sendMessage(msg);
	}

	public final void send(final XmlElement element) {
		state = state.send(element, System.currentTimeMillis());
	}

	public final void sendToDevice(final String deviceId, final String type,
			final String packageName) {
		state = state.sendToDevice(deviceId, type, packageName);
	}

	public final void registerNativePush(final CapptainNativePushToken token) {
		state = state.registerNativePush(token);
	}

	public final void bind() {
		// The flags are set before delegating so the state's bind sees the channel as wanted
		// again.
		unbound = false;
		ready = true;
		state = state.bind();
	}

	public final void unbind() {
		// Set first because the states' unbind relies on stopIfIdle, which checks it.
		unbound = true;
		state = state.unbind();
	}

	// //////////////////////////////////////////////////////////
	// ----- Lifecycle events -----
	// //////////////////////////////////////////////////////////

	public final void onSignatureChanged(final String signature) {
		// Stored before delegating, so a resolve the state starts already uses the new signature.
		this.signature = signature;
		state = state.onSignatureChanged();
	}

	public final void onAppIdConfigured(String appId) {
		state = state.onAppIdConfigured(appId);
	}

	public final void onNetworkAvailable() {
		state = state.onNetworkAvailable();
	}

	public final void onNetworkUnavailable() {
		state = state.onNetworkUnavailable();
	}

	public final void onConnected() {
		state = state.onConnected();
	}

	public final void onDisconnected() {
		state = state.onDisconnected();
	}

	public final void onConnectionFailed() {
		state = state.onConnectionFailed();
	}

	public final void onDisabled(boolean hardDisabled) {
		state = state.onDisabled(hardDisabled);
	}

	public final void setBurstThreshold(long burstThresholdMillis) {
		// Negative values clamp to 0; the state may then reschedule or flush a pending burst.
		burstThreshold = Math.max(0, burstThresholdMillis);
		state = state.onBurstThresholdChanged();
	}

	public final void setConnectionDelay(long connectionDelayMillis) {
		// Negative values clamp to 0; only the manager is told, the state is not consulted.
		connectionDelay = Math.max(0, connectionDelayMillis);
		manager.onConnectionDelayChanged();
	}

	public final void onMessageAck(int batchId) {
		state = state.onMessageAck(batchId);
	}

	public final void onSubscribed() {
		state = state.onSubscribed();
	}

	public final void onIdle() {
		state = state.onIdle();
	}

	public final void onNetworkChange(NetworkEvent evt) {
		state = state.onNetworkChange(evt);
	}

	public final void onAckFailed(final int nodeId) {
		state = state.onAckFailed(nodeId);
	}

	public final void onTokenReset(final int version) {
		state = state.onTokenReset(version);
	}

	// //////////////////////////////////////////////////////////
	// ----- Storage error listener -----
	// //////////////////////////////////////////////////////////

	@Override
	public void onError(String message, RuntimeException exception) {

	}

	// //////////////////////////////////////////////////////////
	// ----- Finalize -----
	// //////////////////////////////////////////////////////////

	@Override
	protected final void finalize() {
	}

	// //////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////
	// ----- Inner classes for states -----
	// //////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////

	abstract class DefaultState extends AbstractState {

		/**
		 * Closes the spool and drops ready and registering before moving to killedState.
		 */
		@Override
		public ChannelState kill() {
			storage.close();
			ready = false;
			registering = false;
			return killedState;
		}

		@Override
		public ChannelState send(XmlElement element, long timestamp) {
			if (fitsPayload(element.toXml())) {
				storeElement(element, timestamp);
			}
			return this;
		}

		@Override
		public ChannelState sendMessage(final XmppMessage msg) {
			String msgXml = msg.toXml();
			if (fitsPayload(msgXml))
				storeMessage(msgXml, 0);
			return this;
		}

		@Override
		public ChannelState registerNativePush(final CapptainNativePushToken token) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("token.value", token.getToken());
			editor.putInt("token.type", token.getType().ordinal());
			editor.commit();
			return this;
		}

		@Override
		public ChannelState unbind() {
			stopIfIdle();
			return this;
		}

		@Override
		public ChannelState onSignatureChanged() {
			// Without a username there is nothing to resolve yet.
			if (username != null)
				return startResolve();
			return this;
		}

		@Override
		public ChannelState onAppIdConfigured(String username) {
			String previous = Channel.this.username;
			Channel.this.username = username;
			boolean usernameChanged = (username == null && previous != null)
					|| (username != null && !username.equals(previous));
			if (usernameChanged)
				return startResolve();
			return this;
		}

		@Override
		public final ChannelState onIdle() {
			registering = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					stopIfIdle();
				}
			}, 1000L);
			return this;
		}

		final ChannelState applyDisabled(boolean hard) {
			if (logger != null)
				logger.logWarn("Application is disabled");
			RealTimeLocationReporter.getInstance().forgetApp(channelId);
			ready = false;
			registering = false;
			// A hard disable clears the spool, discarding unsent rows; a soft one keeps them.
			if (hard) {
				storage.clear();
				return hardDisabledState;
			} else
				return softDisabledState;
		}

		final ChannelState startResolve() {
			// Without network the channel waits in Disconnected, whose onNetworkAvailable calls
			// back here. Otherwise the current state's resetState runs, any running discovery is
			// cancelled, a new one starts and appId stays null until it answers.
			if (!manager.isNetworkAvailable())
				return disconnectedState;
			resetState();
			cancelDisco();
			discoTask = new ResolveTask();
			discoTask.execute();
			appId = null;
			return resolvingState;
		}

		/** Exponential backoff from one minute up to one hour, randomized below the cap. */
		final ChannelState scheduleRetry() {
			boolean randomize;
			// Trace: 60000 gives a delay in [30000, 60000), then 120000, 240000, 480000, 960000
			// and 1920000, each drawn from its upper half; 3840000 caps to 3600000, still drawn
			// from [1800000, 3600000); after that every wait is exactly 3600000.
			if (retryDelay == null) {
				retryDelay = Long.valueOf(60000L);
				randomize = true;
			} else if (retryDelay.longValue() == 3600000L) {
				randomize = false;
			} else {
				retryDelay = Long.valueOf(Math.min(
						retryDelay.longValue() * 2L, 3600000L));
				randomize = true;
			}
			long delay;
			if (randomize) {
				long offset = retryDelay.longValue() / 2L;
				delay = offset + random.nextInt((int) offset);
			} else {
				delay = retryDelay.longValue();
			}
			long minutes = delay / 60000L;
			long seconds = delay % 60000L / 1000L;
			handler.postDelayed(retryRunnable, delay);
			return waitingRetryState;
		}

		/**
		 * Hook run by startResolve before a new discovery; EnabledState and ResolvingState
		 * override it.
		 */
		void resetState() {

		}

	}

}
