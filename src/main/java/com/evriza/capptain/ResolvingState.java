/*
 * Waits for the discovery task started by startResolve: success records the appId and asks the
 * manager to connect, failure backs off, and a disable also stops the channel through the manager.
 */
package com.evriza.capptain;

import com.evriza.capptain.android.service.XmppDiscovery;

final class ResolvingState extends Channel.DefaultState {

	final Channel channel;

	ResolvingState(Channel channel) {
		channel.super();
		this.channel = channel;
	}

	@Override
	public final ChannelState onNetworkUnavailable() {
		channel.cancelDisco();
		channel.retryDelay = null;
		return channel.disconnectedState;
	}

	@Override
	public final ChannelState onXmppDiscoFailed() {
		return scheduleRetry();
	}

	@Override
	public final ChannelState onEnabled(final XmppDiscovery.DiscoveryResult result) {
		channel.appId = result.appId;
		channel.state = channel.connectingState;
		// Connecting is set before connect and channel.state returned afterwards, so a change a
		// callback makes during connect is kept. If the manager refuses, appId is dropped and the
		// channel soft-disabled.
		if (channel.manager.connect(channel, result)) {
			channel.broadcastAppId();
			return channel.state;
		} else {
			channel.appId = null;
			return this.onDisabled(false);
		}
	}

	@Override
	public final ChannelState onDisabled(final boolean hard) {
		channel.state = applyDisabled(hard);
		channel.manager.onChannelStopped();
		return channel.state;
	}

	@Override
	void resetState() {
		channel.cancelDisco();
	}

	@Override
	public String toString() {
		return "Resolving";
	}

}
