/*
 * Idles without network and starts a new discovery when the network returns; other events use
 * DefaultState.
 */
package com.evriza.capptain;

final class DisconnectedState extends Channel.DefaultState {

	final Channel channel;

	DisconnectedState(Channel channel) {
		channel.super();
		this.channel = channel;
	}

	@Override
	public final ChannelState onNetworkAvailable() {
		return startResolve();
	}

	@Override
	public String toString() {
		return "Disconnected";
	}

}
