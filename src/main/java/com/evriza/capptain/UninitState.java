/*
 * Initial state: the first configured username starts discovery, even a null one, and signature
 * changes are ignored until then because Channel already stores the signature.
 */
package com.evriza.capptain;

final class UninitState extends Channel.DefaultState {

	final Channel channel;

	UninitState(Channel channel) {
		channel.super();
		this.channel = channel;
	}

	@Override
	public final ChannelState onAppIdConfigured(String username) {
		channel.username = username;
		return startResolve();
	}

	@Override
	public final ChannelState onSignatureChanged() {
		return this;
	}

	@Override
	public String toString() {
		return "Uninit";
	}

}
