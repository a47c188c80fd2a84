/*
 * Reads a messages element into a MessagesPacket. The parser must already sit on the opening
 * messages tag, because appid is read from the current event. Each message start tag records id
 * and replyto and clears the payload and signature. Payload and signature text is read with
 * nextText. Each message end tag adds a PushMessage, and the messages end tag returns the packet.
 * Tags in any other namespace are skipped.
 */
package com.evriza.capptain;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class MessagesParser implements PacketParser {

    @Override
    public final Packet parse(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        String appId = parser.getAttributeValue(null, "appid");
        List messages = new LinkedList();

        String id = null, payload = null, signature = null, replyTo = null;
        int eventType;
        // Loops until the closing messages tag; if the document ends first, it throws.
        while (true) {
            eventType = parser.next();

            if (eventType == XmlPullParser.END_DOCUMENT)
                throw new IOException("Stream ended inside messages");
            else if (eventType == XmlPullParser.START_TAG) {
                if (parser.getNamespace().equals(
                        "urn:evriza:ermin:push:0")) {
                    String name = parser.getName();
                    if ("message".equals(name)) {
                        id = parser.getAttributeValue(null, "id");
                        replyTo = parser.getAttributeValue(null, "replyto");
                        // Clearing these keeps a message that has no payload or signature from
                        // taking the values of the message before it; such a message is built with
                        // null fields.
                        payload = null;
                        signature = null;
                    }
                    else if ("payload".equals(name)) {
                        // nextText leaves the parser on the payload's end tag, which matches
                        // neither end-tag case below and is passed over.
                        payload = parser.nextText();
                    }
                    else if ("signature".equals(name)) {
                        signature = parser.nextText();
                    }
                }
            }
            else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getNamespace().equals(
                        "urn:evriza:ermin:push:0")) {
                    String name = parser.getName();
                    if ("messages".equals(name))
                        return new MessagesPacket(appId, messages);
                    else if ("message".equals(name)) {
                        // Each closing message tag adds one entry, so two messages give a list of
                        // two in document order.
                        messages.add(new PushMessage(id, payload, signature, replyTo));
                    }
                }
            }
        }
    }
}
