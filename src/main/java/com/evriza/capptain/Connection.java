package com.evriza.capptain;

/**
 * Where session binders get the channel that carries their package's messages.
 */
public interface Connection {

    /**
     * The listener is told once the returned channel is unbound and flushed.
     */
    Channel createChannel(String packageName, String signature, ChannelListener listener);

}
