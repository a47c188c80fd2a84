/*
 * Holds the four strings of a pushed message exactly as the constructor receives them, each
 * returned by its getter and fixed for the object's life.
 */
package com.evriza.capptain;

/**
 * A message pushed by the server, as carried in a {@link MessagesPacket}.
 */
public final class PushMessage {

    private final String id, payload, signature, replyTo;

    /**
     * No argument is checked, so a null is stored and later returned as null.
     */
    public PushMessage(String id, String payload, String signature, String replyTo) {
        this.id = id;
        this.payload = payload;
        this.signature = signature;
        this.replyTo = replyTo;
    }

    public final String getId() {
        return id;
    }

    public final String getPayload() {
        return payload;
    }

    public final String getSignature() {
        return signature;
    }

    public final String getReplyTo() {
        return replyTo;
    }

}
