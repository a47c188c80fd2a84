package com.evriza.capptain;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An extension given as raw XML: it is checked to be one well-formed element and sent as is.
 */
public final class XmlExtension implements StanzaExtension {

    private final String xml, name, namespace;

    /**
     * Throws when the text is not well-formed XML, so no extension is built from it.
     */
    public XmlExtension(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = XmlFactory.getInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        // Moves to the root start tag. Leading text other than whitespace throws here.
        parser.nextTag();
        // Root name and namespace are taken before the rest of the document is read.
        name = parser.getName();
        namespace = parser.getNamespace();
        // Reads to the end, so malformed XML fails here and not on the stream.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
        }
        this.xml = xml;
    }

    @Override
    public final String toXml() {
        return xml;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getNamespace() {
        return namespace;
    }

}
