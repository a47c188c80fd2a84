/*
 * Waits for the connection started after discovery: success flushes the spool, registers the
 * device, resends any persisted push token and moves to Enabled, while failure backs off toward a
 * new discovery.
 */
package com.evriza.capptain;

final class ConnectingState extends Channel.DefaultState {

	final Channel channel;

	ConnectingState(Channel channel) {
		channel.super();
		this.channel = channel;
	}

	@Override
	public final ChannelState onNetworkUnavailable() {
		// Backoff starts over at one minute after a network loss.
		channel.retryDelay = null;
		return channel.disconnectedState;
	}

	@Override
	public final ChannelState onConnectionFailed() {
		return scheduleRetry();
	}

	@Override
	public final ChannelState onConnected() {
		channel.retryDelay = null;
		channel.flushStored();
		channel.registerDevice();
		// Reads back what DefaultState.registerNativePush persisted; nothing is sent unless both
		// value and type are non-null.
		if (channel.prefs != null) {
			String tokenString = channel.prefs.getString("token.value", null);
			CapptainNativePushToken.Type tokenType = CapptainNativePushToken
					.typeFromInt(channel.prefs.getInt("token.type", -1));
			if ((tokenString != null) && (tokenType != null)) {
				channel.sendNativePushToken(new CapptainNativePushToken(
						tokenString, tokenType));
			}
		}
		return channel.enabledState;
	}

	@Override
	public final ChannelState bind() {
		channel.broadcastAppId();
		return this;
	}

	@Override
	public String toString() {
		return "Connecting";
	}

}
