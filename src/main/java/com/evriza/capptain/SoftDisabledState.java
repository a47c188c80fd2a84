/*
 * Holds a soft-disabled channel with its spool kept; unbind stops it at once even if rows remain.
 */
package com.evriza.capptain;

final class SoftDisabledState extends Channel.DefaultState {

	final Channel channel;

	SoftDisabledState(Channel channel) {
		channel.super();
		this.channel = channel;
	}

	@Override
	public final ChannelState unbind() {
		channel.stop();
		return this;
	}

	@Override
	public String toString() {
		return "SoftDisabled";
	}

}
