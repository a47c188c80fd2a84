package com.evriza.capptain;

/**
 * Told by a {@link Channel} when it has stopped: unbound and nothing left to send.
 */
public interface ChannelListener {

    void onChannelUnboundAndFlushed();

}
