package com.evriza.capptain;

/**
 * An XML element that can be added to a stanza.
 */
public interface XmlExtension2 {

    String toXml();

    String getName();

    String getNamespace();

}
