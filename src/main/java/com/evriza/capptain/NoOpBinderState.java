package com.evriza.capptain;

/**
 * Session binder state that ignores every event.
 */
class NoOpBinderState implements BinderState {

    /**
     * Every event returns this state itself, so any chain of events runs with no effect.
     */
    @Override
    public BinderState onIntentRegistered() {
        return this;
    }

    @Override
    public BinderState onLocationChanged(GeolocExtension location, String locId) {
        return this;
    }

    @Override
    public BinderState onIntentUnregistered() {
        return this;
    }

    @Override
    public BinderState kill() {
        // Even kill keeps this state, so once a binder is here no event moves it out.
        return this;
    }

    @Override
    public BinderState onChannelUnboundAndFlushed() {
        return this;
    }

    @Override
    public BinderState onNetworkStateUpdated() {
        return this;
    }

    @Override
    public BinderState onBackground() {
        return this;
    }
}
