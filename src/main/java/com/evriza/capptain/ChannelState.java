/*
 * Declares every event a channel's state machine reacts to. These range from outside requests such
 * as sending, binding and unbinding, to connection, network, acknowledgement, token and discovery
 * callbacks. Each method returns the state that handles the next event, so the owner of the
 * channel should replace its current state with the returned one after every call. The owner must
 * not keep calling the old state.
 */
package com.evriza.capptain;

import com.evriza.capptain.android.service.XmppDiscovery;

/**
 * A state of a {@link Channel}: each event returns the state the channel takes next.
 */
public interface ChannelState {

    ChannelState kill();

    ChannelState sendMessage(XmppMessage msg);

    ChannelState send(XmlElement element, long timestamp);

    ChannelState sendToDevice(String deviceId, String type, String packageName);

    ChannelState sendToDeviceJid(String jid, String type, String packageName);

    ChannelState registerNativePush(CapptainNativePushToken token);

    ChannelState bind();

    ChannelState unbind();

    ChannelState onSignatureChanged();

    ChannelState onAppIdConfigured(String username);

    ChannelState onNetworkAvailable();

    ChannelState onNetworkUnavailable();

    ChannelState onConnected();

    ChannelState onDisconnected();

    ChannelState onConnectionFailed();

    ChannelState onDisabled(boolean hard);

    ChannelState onBurstThresholdChanged();

    ChannelState onMessageAck(int batchId);

    ChannelState onSubscribed();

    ChannelState onIdle();

    ChannelState onNetworkChange(NetworkEvent evt);

    ChannelState onAckFailed(int nodeId);

    ChannelState onTokenReset(int version);

    ChannelState onXmppDiscoFailed();

    ChannelState onEnabled(XmppDiscovery.DiscoveryResult result);

    ChannelState onXmppDiscoRetry();

    ChannelState onReset();

    ChannelState resendDeviceRegistration();

}
