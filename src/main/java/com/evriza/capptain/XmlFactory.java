package com.evriza.capptain;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The namespace-aware pull parser factory every parser of this package is made with.
 */
public final class XmlFactory {

    private static XmlPullParserFactory factory;

    /**
     * Synchronized so that concurrent first calls build a single factory. Namespace awareness is
     * set before any caller gets the factory.
     */
    public static synchronized XmlPullParserFactory getInstance() throws XmlPullParserException {
        if (factory == null) {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
        }
        return factory;
    }

}
