package xmlreader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in (see XmlReader): one node of the XML reader, kept as it was read. Type 64 is a start tag, 16
 * an end tag; other nodes keep the pull parser's type (4 text, 0 document start, 1 end).
 */
public class XmlNode {

    private int type;
    private String name;
    private String namespace;
    private String text;
    private String[] attributes;

    XmlNode(XmlPullParser parser) throws XmlPullParserException {
        int t = parser.getEventType();
        type = (t == XmlPullParser.START_TAG) ? 64 : (t == XmlPullParser.END_TAG) ? 16 : t;
        name = parser.getName();
        namespace = parser.getNamespace();
        text = (t == XmlPullParser.TEXT) ? parser.getText() : "";
        int n = (t == XmlPullParser.START_TAG) ? parser.getAttributeCount() : 0;
        attributes = new String[n * 3];
        for (int i = 0; i < n; i++) {
            attributes[i * 3] = parser.getAttributeNamespace(i);
            attributes[i * 3 + 1] = parser.getAttributeName(i);
            attributes[i * 3 + 2] = parser.getAttributeValue(i);
        }
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getText() {
        return text;
    }

    /**
     * The attribute with that name (in namespace ns, or any when ns is null), or null.
     */
    public XmlAttribute getAttribute(String ns, String attributeName) {
        for (int i = 0; i < attributes.length; i += 3) {
            if (attributes[i + 1].equals(attributeName) && (ns == null || ns.equals(attributes[i]))) {
                return new XmlAttribute(attributes[i + 2]);
            }
        }
        return null;
    }
}
