package com.evriza.capptain;

/**
 * A state of the session binder: each event returns the state that handles the next.
 */
public interface BinderState {

    /**
     * Callers keep the returned state as the current one; it may be this same state.
     */
    BinderState onIntentRegistered();

    BinderState onLocationChanged(GeolocExtension location, String locId);

    BinderState onIntentUnregistered();

    BinderState kill();

    BinderState onChannelUnboundAndFlushed();

    BinderState onNetworkStateUpdated();

    BinderState onBackground();

}
