package com.evriza.capptain;

/**
 * An XML element that can be added to a stanza.
 */
public interface StanzaExtension {

    /**
     * The element's complete XML. A stanza appends it unescaped.
     */
    String toXml();

    String getName();

    String getNamespace();

}
