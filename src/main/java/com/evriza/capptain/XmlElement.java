/*
 * A generic named element with attributes, text and an optional sequence number. It serves as a
 * log entry and as the result of XmlElementParser. toXml writes the text as it stands, so any
 * escaping must happen before it is stored, as setRawText and setExtras do. setText only trims.
 */
package com.evriza.capptain;

import android.os.Bundle;

import com.evriza.capptain.utils.BundleToJSON;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class XmlElement implements StanzaExtension {

    private final String name;

    private Long sequence;

    private boolean namespaced;

    /**
     * Attributes are held in a HashMap, so their order in the output is not fixed.
     */
    private final Map attributes = new HashMap();

    private String text;

    public XmlElement(String name) {
        this.name = name;
    }

    public final String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    /**
     * A null value removes the attribute; other values are trimmed, so " a " is stored as "a",
     * while "  " throws IllegalArgumentException.
     */
    public final void setAttribute(String name, String value) {
        if (value == null)
            attributes.remove(name);
        else {
            String str = value.trim();
            if (str.length() > 0)
                attributes.put(name, str);
            else
                throw new IllegalArgumentException(
                        "Whitespace only value is not allowed.");

        }
    }

    public final String getText() {
        return text;
    }

    /**
     * Trims the text and turns an empty result into null, so "  " makes toXml produce a
     * self-closing element.
     */
    public final void setText(String text) {
        if (text != null) {
            String str = text.trim();
            if (!(str.length() > 0))
                str = null;
            this.text = str;
        }
        else
            this.text = null;
    }

    /**
     * Sets the text, escaped. A new line is appended at end of text.
     * 
     * @param text
     *            the text to set.
     */
    public final void setRawText(String text) {
        this.text = XmlUtils.escapeXml(text, false) + "\n";
    }

    /**
     * The 1024-character limit is checked on the JSON before escaping; the escaped JSON is wrapped
     * in an x element and replaces any earlier text. Null extras leave the text unchanged.
     */
    public final void setExtras(Bundle extras) {
        if (extras != null) {
            String json = BundleToJSON.toString(extras);
            if (json.length() > 1024)
                throw new IllegalArgumentException(
                        "extras are limited to 1024 characters.");
            this.text = "<x>" + XmlUtils.escapeXml(json, false) + "</x>";
        }
    }

    public final Long getSequence() {
        return sequence;
    }

    public final void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    @Override
    public final String getName() {
        return name;
    }

    public final void setNamespaced(boolean b) {
        this.namespaced = b;
    }

    @Override
    public final String toXml() {
        StringBuilder str = new StringBuilder();

        str.append('<').append(name).append(' ');

        if (namespaced)
            str.append("xmlns='").append("urn:evriza:ermin:0")
                    .append("' ");

        for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
            Map.Entry attr = (Map.Entry) i.next();
            str.append((String) attr.getKey()).append("=\"").append(
                    XmlUtils.escapeXmlAttribute((String) attr.getValue()))
                    .append("\" ");
        }
        // Removes the single trailing space left after the name or after the last attribute: "<e "
        // becomes "<e", and "<e k=\"v\" " becomes "<e k=\"v\"".
        str.deleteCharAt(str.length() - 1);

        if (text != null) {
            // The text is inserted after a newline and is not escaped here.
            str.append(">\n").append(text).append("</").append(name).append(">");
        }
        else
            str.append("/>");

        return str.toString();
    }

    @Override
    public final String getNamespace() {
        return "urn:evriza:ermin:0";
    }

}
