/*
 * Builds a log element that carries the application id and a list of entries. Callers fill the
 * mutable list returned by getEntries before calling toXml. Each entry must be an XmlElement, or
 * the cast inside the loop throws ClassCastException.
 */
package com.evriza.capptain;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class LogPacket extends Packet {

    private String appId;

    private List entries = new LinkedList();

    public LogPacket(String appId) {
        super();
        this.appId = appId;
    }

    public final List getEntries() {
        return entries;
    }

    @Override
    public final String toXml() {
        StringBuilder xml = new StringBuilder();

        xml.append("\n<log xmlns='").append("urn:evriza:ermin:0").append("'");
        // Without an application id the appid attribute is left out entirely.
        if (appId != null)
            xml.append(" appid='").append(appId).append("'");
        xml.append(">\n");
        // Each entry's XML follows the same order as the list and is followed by a newline.
        for (Iterator i = entries.iterator(); i.hasNext();)
            xml.append(((XmlElement) i.next()).toXml()).append("\n");
        xml.append("</log>");

        return xml.toString();
    }

}
