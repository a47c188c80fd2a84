/*
 * Null-object base for the channel state machine: every ChannelState event returns this same state
 * and does nothing else, so a subclass overrides only the events it reacts to, and any other event
 * leaves the current state in place.
 */
package com.evriza.capptain;

import com.evriza.capptain.android.service.XmppDiscovery;

/**
 * Base of every channel state: an event a state does not handle is ignored and the state stays.
 */
public class AbstractState implements ChannelState {

    /**
     * A state that does not override kill stays the current state after a kill.
     */
    @Override
    public ChannelState kill() {
        return this;
    }

    /**
     * A message sent to a state that does not override this is dropped; nothing here stores it for
     * later.
     */
    @Override
    public ChannelState sendMessage(XmppMessage msg) {
        return this;
    }

    @Override
    public ChannelState send(XmlElement element, long timestamp) {
        return this;
    }

    @Override
    public ChannelState sendToDevice(String deviceId, String type, String packageName) {
        return this;
    }

    @Override
    public ChannelState sendToDeviceJid(String jid, String type, String packageName) {
        return this;
    }

    @Override
    public ChannelState registerNativePush(CapptainNativePushToken token) {
        return this;
    }

    /**
     * bind and unbind change nothing unless a subclass handles them.
     */
    @Override
    public ChannelState bind() {
        return this;
    }

    @Override
    public ChannelState unbind() {
        return this;
    }

    @Override
    public ChannelState onSignatureChanged() {
        return this;
    }

    @Override
    public ChannelState onAppIdConfigured(String username) {
        return this;
    }

    @Override
    public ChannelState onNetworkAvailable() {
        return this;
    }

    @Override
    public ChannelState onNetworkUnavailable() {
        return this;
    }

    /**
     * Connection events are ignored by default, so only states that wait for a stream react to
     * them.
     */
    @Override
    public ChannelState onConnected() {
        return this;
    }

    @Override
    public ChannelState onDisconnected() {
        return this;
    }

    @Override
    public ChannelState onConnectionFailed() {
        return this;
    }

    @Override
    public ChannelState onDisabled(boolean hard) {
        return this;
    }

    @Override
    public ChannelState onBurstThresholdChanged() {
        return this;
    }

    /**
     * An ack that arrives in a state not expecting one is discarded, with its batch id unused.
     */
    @Override
    public ChannelState onMessageAck(int batchId) {
        return this;
    }

    @Override
    public ChannelState onSubscribed() {
        return this;
    }

    @Override
    public ChannelState onIdle() {
        return this;
    }

    @Override
    public ChannelState onNetworkChange(NetworkEvent evt) {
        return this;
    }

    @Override
    public ChannelState onAckFailed(int nodeId) {
        return this;
    }

    /**
     * The token version is ignored here; only overriding states act on a reset.
     */
    @Override
    public ChannelState onTokenReset(int version) {
        return this;
    }

    @Override
    public ChannelState onXmppDiscoFailed() {
        return this;
    }

    /**
     * The discovery result is discarded by default, so only a state that overrides this connects
     * with it.
     */
    @Override
    public ChannelState onEnabled(XmppDiscovery.DiscoveryResult result) {
        return this;
    }

    @Override
    public ChannelState onXmppDiscoRetry() {
        return this;
    }

    @Override
    public ChannelState onReset() {
        return this;
    }

    /**
     * Re-registration is a no-op unless the state overrides it.
     */
    @Override
    public ChannelState resendDeviceRegistration() {
        return this;
    }

}
