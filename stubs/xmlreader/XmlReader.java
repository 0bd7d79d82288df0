package xmlreader;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for the XML pull parser that the gpsdb importers were built with (outside code they
 * call through XmlReader, XmlNode and XmlAttribute). It hands on to kxml2 and holds only what they call.
 */
public class XmlReader {

    private KXmlParser parser = new KXmlParser();
    private boolean started = false;
    private XmlNode pending = null;

    public XmlReader(Reader reader) throws IOException {
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(reader);
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * The next node; the first call gives the document's start. Reading past the end throws.
     */
    public XmlNode read() throws IOException {
        if (pending != null) {
            XmlNode node = pending;
            pending = null;
            return node;
        }
        try {
            if (started) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new IOException("read past the end of the document");
                }
                parser.next();
            }
            started = true;
            return new XmlNode(parser);
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Skips whitespace; comments, processing instructions and the doctype never reach read().
     */
    public void skip() throws IOException {
        XmlNode node;
        do {
            node = read();
        } while (node.getType() == XmlPullParser.TEXT && node.getText().trim().length() == 0);
        pending = node;
    }

    /**
     * Reads the next node and throws unless it has that type and name.
     */
    public XmlNode read(int type, String ns, String name) throws IOException {
        XmlNode node = read();
        if (node.getType() != type || !name.equals(node.getName())) {
            throw new IOException("expected " + name + " but found " + node.getName());
        }
        return node;
    }
}
