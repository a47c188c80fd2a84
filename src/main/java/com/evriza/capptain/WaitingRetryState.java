/*
 * Waits for retryRunnable after a failed discovery or connection. A new username or signature is
 * only recorded, so the next retry uses it; network loss or kill removes the pending callback
 * before leaving.
 */
package com.evriza.capptain;

final class WaitingRetryState extends Channel.DefaultState {

	final Channel channel;

	WaitingRetryState(Channel channel) {
		channel.super();
		this.channel = channel;
	}

	@Override
	public final ChannelState kill() {
		cancelScheduled();
		return super.kill();
	}

	@Override
	public final ChannelState onAppIdConfigured(String username) {
		channel.username = username;
		return this;
	}

	@Override
	public final ChannelState onNetworkUnavailable() {
		cancelScheduled();
		return channel.disconnectedState;
	}

	@Override
	public final ChannelState onXmppDiscoRetry() {
		return startResolve();
	}

	private void cancelScheduled() {
		Channel.handler.removeCallbacks(channel.retryRunnable);
	}

	@Override
	public final ChannelState onSignatureChanged() {
		return this;
	}

	@Override
	public String toString() {
		return "WaitingRetry";
	}

}
