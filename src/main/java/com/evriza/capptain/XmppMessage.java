/*
 * Builds an outgoing message stanza from a fixed recipient plus optional id, type, subject,
 * thread, body and extensions, which may be set in any order. toXml rebuilds the string from the
 * current fields on every call, so later setter calls change what the next call returns. toStanza
 * hands the same string to the Command interface.
 */
package com.evriza.capptain;

import java.util.LinkedList;
import java.util.List;

/**
 * A message stanza; {@link #toXml()} is the whole stanza, as spooled and as sent.
 */
public final class XmppMessage implements Command {

    public enum XmppMessageType {
        normal, chat, groupchat, headline, error;

        /** Throws for a null or unknown name. */
        public static XmppMessageType fromString(String name) {
            // valueOf matches the constant name exactly, so "chat" works but "Chat" throws
            // IllegalArgumentException.
            return valueOf(name);
        }
    }

    private final String to;

    private String packetId, subject, thread, body;

    private XmppMessageType type;

    /**
     * Extensions are written after the body in the order they were added, and duplicates are kept.
     */
    private final List<StanzaExtension> extensions = new LinkedList<StanzaExtension>();

    public XmppMessage(String to) {
        this.to = to;
    }

    public final void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    /** The id is the stanza's id: the same one {@link #setPacketId(String)} sets. */
    public final void setId(String id) {
        this.packetId = id;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void setThread(String thread) {
        this.thread = thread;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setType(XmppMessageType type) {
        this.type = type;
    }

    public final void addExtension(StanzaExtension extension) {
        extensions.add(extension);
    }

    /**
     * For values that need no escaping, recipient "a@b", type chat and body "hi" give <message
     * to="a@b" type="chat"><body>hi</body></message>, and the id is left out while it is null.
     */
    public final String toXml() {
        StringBuilder xml = new StringBuilder("<message");
        appendAttribute(xml, "to", to);
        appendAttribute(xml, "id", packetId);
        if (type != null)
            appendAttribute(xml, "type", type.name());
        xml.append(">");
        appendChild(xml, "subject", subject);
        appendChild(xml, "thread", thread);
        appendChild(xml, "body", body);
        // Each extension's XML is appended without escaping, so the extension supplies its own
        // well-formed markup.
        for (StanzaExtension extension : extensions)
            xml.append(extension.toXml());
        return xml.append("</message>").toString();
    }

    @Override
    public final String toStanza() {
        return toXml();
    }

    /**
     * A null value drops the attribute entirely, while an empty string still writes name="".
     */
    private static void appendAttribute(StringBuilder xml, String name, String value) {
        if (value != null)
            xml.append(' ').append(name).append("=\"").append(XmlUtils.escapeXmlAttribute(value))
                    .append('"');
    }

    /**
     * A null text drops the element, while an empty string writes an empty element such as
     * <subject></subject>.
     */
    private static void appendChild(StringBuilder xml, String name, String text) {
        if (text != null)
            xml.append('<').append(name).append('>').append(XmlUtils.escapeXml(text, false))
                    .append("</").append(name).append('>');
    }

}
