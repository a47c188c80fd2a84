package com.evriza.capptain;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the element the parser is on into an extension.
 */
public interface ExtensionParser {

    StanzaExtension parse(XmlPullParser parser) throws IOException, XmlPullParserException;

}
