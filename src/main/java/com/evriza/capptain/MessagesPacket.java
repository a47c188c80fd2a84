/*
 * Serializes a batch of push messages for one application id, either parsed from the stream by
 * MessagesParser or built with only an id. Each message is written with its id, reply-to address,
 * payload and signature.
 */
package com.evriza.capptain;

import java.util.Iterator;
import java.util.List;

public final class MessagesPacket extends Packet {

    private String appId;

    private List messages;

    public MessagesPacket(String appId) {
        super();
        this.appId = appId;
    }

    public MessagesPacket(String appId, List messages) {
        super();
        this.appId = appId;
        this.messages = messages;
    }

    public final List getMessages() {
        return messages;
    }

    @Override
    public final String toXml() {
        StringBuilder xml = new StringBuilder();
        xml.append("<messages xmlns='").append(
                "urn:evriza:ermin:push:0").append("'");
        if (appId != null)
            xml.append(" appid='").append(appId).append("'");
        // With no list, or an empty one, the element closes itself, for example <messages
        // xmlns='urn:evriza:ermin:push:0' appid='a'/>, so no message children are written.
        if (messages == null || messages.isEmpty())
            xml.append("/>");
        else {

            xml.append(">");
            // Every list item must be a PushMessage, or the cast throws ClassCastException.
            for (Iterator i = messages.iterator(); i.hasNext();) {
                PushMessage message = (PushMessage) i.next();

                // The id and reply-to values are placed inside single-quoted attributes exactly as
                // they are.
                xml.append("<message id='").append(message.getId()).append("' ");
                xml.append("replyto='").append(message.getReplyTo()).append(
                        "'>");
                // The payload goes into a CDATA section, so markup characters in it are written
                // without escaping.
                xml.append("<payload><![CDATA[").append(message.getPayload())
                        .append("]]></payload>\n");
                xml.append("<signature>").append(message.getSignature()).append(
                        "</signature>");
                xml.append("</message>");
            }
            xml.append("</messages>");
        }

        return xml.toString();
    }

}
