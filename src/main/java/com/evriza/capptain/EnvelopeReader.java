/*
 * Rebuilds an XmppMessage from a spooled message element. parse reads the to, id and type
 * attributes, then walks the child elements. It takes subject, thread and body as plain text and
 * turns every other child into an XmlExtension. readElement rewrites that child's raw XML
 * recursively, declaring a namespace only where it differs from the parent's.
 */
package com.evriza.capptain;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads back a spooled message stanza, as {@link XmppMessage#toXml()} wrote it.
 */
public final class EnvelopeReader {

    /** Call this while the parser is on the message's START_TAG. */
    public static XmppMessage parse(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        XmppMessage message = new XmppMessage(parser.getAttributeValue(null, "to"));
        message.setPacketId(parser.getAttributeValue(null, "id"));
        String type = parser.getAttributeValue(null, "type");
        if (type != null)
            message.setType(XmppMessage.XmppMessageType.fromString(type));
        // nextTag skips whitespace and returns END_TAG on the message's closing tag, which ends
        // the loop. Each branch must consume its child through that child's END_TAG, as nextText
        // and readElement do, so the next nextTag lands on a sibling.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("subject".equals(name))
                message.setSubject(parser.nextText());
            else if ("thread".equals(name))
                message.setThread(parser.nextText());
            else if ("body".equals(name))
                message.setBody(parser.nextText());
            else
                message.addExtension(new XmlExtension(readElement(parser, "")));
        }
        return message;
    }

    /** Writes the element the parser is on back as XML, declaring each namespace it changes. */
    private static String readElement(XmlPullParser parser, String parentNamespace)
            throws IOException, XmlPullParserException {
        StringBuilder xml = new StringBuilder("<").append(parser.getName());
        String namespace = parser.getNamespace();
        if (!namespace.equals(parentNamespace))
            xml.append(" xmlns=\"").append(XmlUtils.escapeXmlAttribute(namespace)).append('"');
        for (int i = 0; i < parser.getAttributeCount(); ++i)
            xml.append(' ').append(parser.getAttributeName(i)).append("=\"")
                    .append(XmlUtils.escapeXmlAttribute(parser.getAttributeValue(i))).append('"');
        xml.append('>');
        int eventType;
        // A recursive call returns with the parser on the child's END_TAG, so this loop resumes
        // after it. Events other than START_TAG and TEXT, such as comments, are dropped.
        while ((eventType = parser.next()) != XmlPullParser.END_TAG) {
            if (eventType == XmlPullParser.START_TAG)
                xml.append(readElement(parser, namespace));
            else if (eventType == XmlPullParser.TEXT)
                xml.append(XmlUtils.escapeXml(parser.getText(), false));
        }
        return xml.append("</").append(parser.getName()).append('>').toString();
    }

}
