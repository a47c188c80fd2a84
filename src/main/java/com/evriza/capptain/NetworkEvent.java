package com.evriza.capptain;

/**
 * An answer from the server to a device registration that is not a confirmation.
 */
public final class NetworkEvent {

    public enum Type {
        ERROR, REJECTED, TIMEOUT
    }

    private final String type;

    public NetworkEvent(Type type) {
        // Stores the enum name, e.g. "TIMEOUT". A null type throws NullPointerException.
        this.type = type.toString();
    }

    public final String getType() {
        return type;
    }

}
