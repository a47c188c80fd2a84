/*
 * Base for IQ stanzas: subclasses supply the inner XML, and toStanza wraps it in an iq element.
 * The type attribute is the lowercased enum name, and escaped id and to attributes are added only
 * when they were set.
 */
package com.evriza.capptain;

/**
 * An IQ stanza: its payload is what {@link #toXml()} builds.
 */
public abstract class Packet implements Command {

    public enum Type {
        GET, SET, RESULT, ERROR
    }

    private String to;

    /**
     * Defaults to GET, so a packet sent without setType goes out as type="get".
     */
    private Type type = Type.GET;

    private String packetId;

    public abstract String toXml();

    public final void setTo(String to) {
        this.to = to;
    }

    public final void setType(Type type) {
        this.type = type;
    }

    public final void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    @Override
    public final String toStanza() {
        StringBuilder xml = new StringBuilder();
        xml.append("<iq type=\"").append(type.name().toLowerCase()).append("\"");
        if (packetId != null)
            xml.append(" id=\"").append(XmlUtils.escapeXmlAttribute(packetId)).append("\"");
        if (to != null)
            xml.append(" to=\"").append(XmlUtils.escapeXmlAttribute(to)).append("\"");
        // toXml's output is inserted as is, so it must already be well-formed XML.
        xml.append(">").append(toXml()).append("</iq>");
        return xml.toString();
    }

}
