package com.evriza.capptain;

/**
 * geoloc XMPP extension visitor that does nothing.
 */
class NoOpGeolocVisitor implements GeolocVisitor {

    /**
     * Every visit returns this visitor itself, so any visit chain can run with no effect.
     */
    @Override
    public GeolocVisitor visitRoot() {
        return this;
    }

    @Override
    public GeolocVisitor visitGeoloc(GeolocExtension geoloc, String namespace) {
        return this;
    }

    @Override
    public GeolocVisitor visitLocation() {
        return this;
    }

    @Override
    public GeolocVisitor visitDetails() {
        return this;
    }

    @Override
    public GeolocVisitor visitTime() {
        return this;
    }

    @Override
    public GeolocVisitor visitExtras() {
        return this;
    }

    @Override
    public GeolocVisitor visitEnd() {
        return this;
    }
}
