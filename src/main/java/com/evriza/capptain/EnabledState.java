/*
 * Handles the connected, resolved channel: new elements and messages are spooled and sent at once
 * unless the burst threshold holds them back, in which case a burst timer later flushes the whole
 * spool. Acks delete spool rows through the batches and pendingIds maps that Channel fills when
 * sending. While device registration is outstanding, a retry timer resends it. Network loss,
 * disconnection, disable and a new resolve all cancel both timers and forget pending batches,
 * leaving the rows in the spool for the next flush.
 */
package com.evriza.capptain;

import android.os.SystemClock;

import com.evriza.capptain.android.service.DeviceJidResolver;

import java.util.List;

final class EnabledState extends Channel.DefaultState {

    final Channel channel;

    EnabledState(Channel channel) {
        channel.super();
        this.channel = channel;
    }

    @Override
    public final ChannelState send(XmlElement element, long timestamp) {
        // The element is spooled first; when sent now it goes alone in a fresh batch and its row
        // is deleted on that batch's ack, otherwise the burst flush sends it from the spool.
        if (Channel.fitsPayload(element.toXml())) {
            channel.storeElement(element, timestamp);
            if (canSendNow()) {
                LogPacket batch = channel.newBatch();
                // The offset is added only after spooling, so the stored XML has none and
                // flushStored derives it again.
                channel.setTimeOffset(element, timestamp);
                batch.getEntries().add(element);
                channel.dispatchCommand(batch);
            }
        }
        return this;
    }

    @Override
    public final ChannelState sendMessage(XmppMessage msg) {
        // Same flow as send, but the envelope goes out by itself and is tracked through
        // pendingIds.
        String msgXml = msg.toXml();
        if (Channel.fitsPayload(msgXml)) {
            Long sequence = channel.storeMessage(msgXml, 0);
            if (canSendNow())
                channel.dispatchEnvelope(msg, sequence);
        }
        return this;
    }

    @Override
    public final ChannelState sendToDevice(final String deviceId, final String type,
                                final String packageName) {
        // The resolved JID is handed to whatever state is current when the callback runs, not
        // necessarily this one.
        DeviceJidResolver.resolveJid(deviceId, new DeviceJidResolver.DeviceJidListener() {

            @Override
            public void onJidResolved(final String deviceJid) {
                channel.state = channel.state.sendToDeviceJid(deviceJid, type, packageName);
            }

        });
        return this;
    }

    @Override
    public final ChannelState sendToDeviceJid(String jid, String type,
                                String packageName) {
        // Device messages go straight to the manager without spooling, so nothing resends them; a
        // null packageName falls back to the channel id.
        XmppMessage message = new XmppMessage(jid);
        XmlElement deviceMsgElement = new XmlElement("deviceMessage");
        deviceMsgElement.setNamespaced(true);
        if (packageName == null)
            deviceMsgElement.setAttribute("packageName", channel.channelId);
        else
            deviceMsgElement.setAttribute("packageName", packageName);
        deviceMsgElement.setRawText(type);
        message.addExtension(deviceMsgElement);
        if (Channel.fitsPayload(message.toXml()))
            channel.manager.send(message);
        return this;
    }

    @Override
    public final ChannelState registerNativePush(final CapptainNativePushToken token) {
        // Persisted first so the token is sent again after the next connection.
        super.registerNativePush(token);
        channel.sendNativePushToken(token);
        return this;
    }

    @Override
    public final ChannelState onReset() {
        channel.flushStored();
        return this;
    }

    @Override
    public final ChannelState bind() {
        channel.broadcastAppId();
        return this;
    }

    @Override
    public final ChannelState unbind() {
        // A pending burst is cancelled and, unless the channel can stop now, everything spooled is
        // sent at once.
        flushBurst();
        if (!channel.stopIfIdle())
            channel.flushStored();
        return channel.state;
    }

    @Override
    public final ChannelState onNetworkUnavailable() {
        // The spool is left intact and is flushed again after the next connection.
        resetTimers();
        return channel.disconnectedState;
    }

    @Override
    public final ChannelState onDisconnected() {
        resetTimers();
        // Only a channel still wanted retries with backoff; otherwise it waits in Disconnected.
        if (channel.ready)
            return scheduleRetry();
        return channel.disconnectedState;
    }

    @Override
    public final ChannelState onDisabled(boolean hard) {
        resetTimers();
        return applyDisabled(hard);
    }

    @Override
    public final ChannelState onBurstThresholdChanged() {
        // Only a pending burst is affected. With a new threshold of 5000 and the last send 2000 ms
        // ago, the flush moves to 3000 ms out; with 1000 the remainder is -1000 and the spool is
        // flushed now.
        if (burstTimer.isScheduled()) {
            burstTimer.cancel();
            long remain = channel.burstThreshold
                    - (SystemClock.elapsedRealtime() - channel.lastSendTime);
            if (remain >= 0) {
                channel.scheduler.schedule(burstTimer, remain);
            } else {
                channel.flushStored();
            }
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final ChannelState onMessageAck(int batchId) {
        // Removing the batch makes a repeated ack for the same id, or one after a reset, find
        // nothing to delete.
        LogPacket batch = (LogPacket) channel.batches.remove(Integer
                .valueOf(batchId));
        if (batch != null)
            for (XmlElement envelope : (List<XmlElement>) batch.getEntries()) {
                Long sequence = envelope.getSequence();
                if (sequence != null)
                    channel.deleteStored(sequence);
            }
        // An ack may have emptied the spool of an unbound channel.
        channel.stopIfIdle();
        return this;
    }

    @Override
    public final ChannelState onSubscribed() {
        // Registration restarts here, so any pending resend is dropped first.
        flushRetry();
        channel.registerDevice();
        return this;
    }

    @Override
    public final ChannelState onNetworkChange(NetworkEvent evt) {
        if (evt != null) {
            String eventType = evt.getType();
            // onIdle clears registering synchronously, so after one of these events the check
            // below schedules no resend.
            if (NetworkEvent.Type.ERROR.toString().equals(eventType)
                    || NetworkEvent.Type.REJECTED.toString().equals(eventType)
                    || NetworkEvent.Type.TIMEOUT.toString().equals(eventType)) {
                this.onIdle();
            }
        }
        // One resend at a time, after the clock's resend delay, while registration is outstanding.
        if (channel.registering && !retryTimer.isScheduled())
            channel.scheduler.schedule(retryTimer, Clock.getResendDelay());
        return this;
    }

    // ///////////////////////////////////////////////////////
    // ----- Utilities -----
    // ///////////////////////////////////////////////////////

    @Override
    public final ChannelState resendDeviceRegistration() {
        channel.registerDevice();
        return this;
    }

    @Override
    public final ChannelState onAckFailed(int nodeId) {
        // A node id is in pendingIds unless a reset has cleared them since it was sent.
        Long sequence = (Long) channel.pendingIds.get(nodeId);
        // A failed envelope's row is deleted, so later flushes do not send it again.
        if (sequence != null)
            channel.deleteStored(sequence);
        channel.stopIfIdle();
        return this;
    }

    @Override
    public final ChannelState onTokenReset(int version) {
        // After two sends tokenVersion is 2 and a reset for version 1 is ignored. The whole
        // preferences file is cleared, token value and type included.
        if (version == channel.tokenVersion) {
            channel.prefs.edit().clear().commit();
        }
        return this;
    }

    private void resetTimers() {
        flushBurst();
        // Later acks for forgotten batches and ids find nothing; their rows stay spooled.
        channel.clearPending();
        flushRetry();
    }

    @Override
    final void resetState() {
        resetTimers();
    }

    @Override
    public String toString() {
        return "Enabled";
    }

    private void flushBurst() {
        if (burstTimer.isScheduled())
            burstTimer.cancel();
    }

    private boolean canSendNow() {
        // Threshold 5000 with the last send 2000 ms ago leaves 3000: the burst timer is set for
        // 3000 ms and the caller only spools. A threshold of 0 always sends now, and a timer
        // already set is left alone.
        long elapsed = SystemClock.elapsedRealtime() - channel.lastSendTime;
        long remain = channel.burstThreshold - elapsed;
        // Send immediately?
        if (remain <= 0) {
            return true;
        } else {
            if (!burstTimer.isScheduled())
                channel.scheduler.schedule(burstTimer, remain);
            return false;
        }
    }

    /**
     * Fires after the burst window and sends everything spooled, including items canSendNow held
     * back.
     */
    private final Timeout burstTimer = new Timeout("Burst") {

        @Override
        protected void onTimeout() {
            channel.flushStored();
        }

    };

    private void flushRetry() {
        if (retryTimer.isScheduled())
            retryTimer.cancel();
    }

    private final Timeout retryTimer = new Timeout("ForceResendRegistration") {

        @Override
        protected void onTimeout() {
            // Routed through whatever state is current when the timer fires.
            channel.state = channel.state.resendDeviceRegistration();
        }

    };

}
