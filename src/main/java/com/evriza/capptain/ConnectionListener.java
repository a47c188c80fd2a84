package com.evriza.capptain;

/**
 * The registry of session binders (the service): told when a binder opens again, closes, or
 * changes what it needs from location updates.
 */
public interface ConnectionListener {

    /** The binder has closed: its session is over and its channel has stopped. */
    void onConnectionClosed(SessionBinder connection);

    /** The binder that was closed is opened again. */
    void onConnectionReopened(SessionBinder connection);

    /**
     * Called when what binders need from location updates changes, so the requests are worked out
     * again.
     */
    void refreshLocationRequests();

}
