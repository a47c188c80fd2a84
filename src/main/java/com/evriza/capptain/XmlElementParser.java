package com.evriza.capptain;

import java.io.IOException;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one element into an XmlElement: attributes on the element, inner XML as its text.
 */
public final class XmlElementParser implements ExtensionParser {

    @Override
    public final StanzaExtension parse(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        return parseElement(parser);
    }

    /**
     * Utility method to parse an XML element into an {@link XmlElement}
     * instance.
     * 
     * @param parser
     *            the parser.
     * 
     * @return the element.
     * 
     * @throws IOException
     *             if an I/O error occurs.
     * 
     * @throws XmlPullParserException
     *             if an XML parsing error occurs.
     */
    public static XmlElement parseElement(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // Call this while the parser is on the element's START_TAG; its attributes go through
        // setAttribute, so blank ones throw.
        XmlElement element = new XmlElement(parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); ++i)
            element.setAttribute(parser.getAttributeName(i), parser
                    .getAttributeValue(i));

        LinkedList stack = new LinkedList();
        // Stack of the enclosing namespaces; xmlns is written only when a child changes it from
        // its parent.
        stack.add("urn:evriza:ermin:0");
        StringBuilder text = new StringBuilder();
        // Depth of the element's start tag. Only its own end tag closes at this same depth.
        int depth = parser.getDepth();
        int eventType;
        // Stops at the element's own end tag, or at the end of the document if that tag never
        // comes.
        while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {

                // For example, a child <b> in namespace x under a parent in another namespace is
                // written <b xmlns='x'>.
                text.append("<").append(parser.getName());
                // Assumes getNamespace() is never null; a tag with no namespace reports the empty
                // string.
                if (!parser.getNamespace().equals(stack.getFirst()))
                    text.append(" xmlns='").append(parser.getNamespace()).append("'");
                // Values are escaped again because the parser hands them back unescaped.
                for (int i = 0; i < parser.getAttributeCount(); ++i)
                    text.append(" ").append(parser.getAttributeName(i)).append(
                            "=\"").append(
                            XmlUtils.escapeXmlAttribute(parser
                                    .getAttributeValue(i))).append("\"");
                text.append(">");
                // Pushed after the tag is written, so the tag is compared with its parent's
                // namespace, not its own.
                stack.addFirst(parser.getNamespace());
            }
            else if (eventType == XmlPullParser.TEXT) {
                // Text is escaped again so that the collected inner content stays well-formed XML.
                text.append(XmlUtils.escapeXml(parser.getText(), false));
            }
            else if (eventType == XmlPullParser.END_TAG) {
                // Pops the closing tag's namespace, so the next sibling compares against their
                // shared parent.
                stack.removeFirst();
                // Compares with XmlElement's fixed namespace and the start depth, so a nested tag
                // with the same name, in this namespace or another, is kept as content.
                if (!parser.getName().equals(element.getName())
                        || !parser.getNamespace().equals(element.getNamespace())
                        || parser.getDepth() != depth) {
                    // Closing tags need no xmlns because the opening tag already declared it.
                    text.append("</").append(parser.getName()).append(">");
                }
                else
                    break;
            }
        }
        // setText() trims the inner XML and turns blank content into null.
        element.setText(text.toString());

        // When the end tag is found, the parser is left on it.
        return element;
    }

}
