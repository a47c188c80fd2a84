package com.evriza.capptain;

/**
 * Visitor of the session binder's events; each visit returns the visitor that handles the next.
 */
public interface GeolocVisitor {

    GeolocVisitor visitRoot();

    GeolocVisitor visitGeoloc(GeolocExtension geoloc, String namespace);

    GeolocVisitor visitLocation();

    GeolocVisitor visitDetails();

    GeolocVisitor visitTime();

    GeolocVisitor visitExtras();

    GeolocVisitor visitEnd();

}
