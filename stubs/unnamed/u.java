package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for the XML pull parser that the gpsdb importers were built with (outside code they
 * call under the names u, ax and q). It hands on to kxml2 and holds only what they call.
 */
public class u {

    private KXmlParser parser = new KXmlParser();
    private boolean started = false;
    private ax pending = null;

    public u(Reader reader) throws IOException {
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
    public ax a() throws IOException {
        if (pending != null) {
            ax node = pending;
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
            return new ax(parser);
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Skips whitespace; comments, processing instructions and the doctype never reach a().
     */
    public void c() throws IOException {
        ax node;
        do {
            node = a();
        } while (node.d() == XmlPullParser.TEXT && node.f().trim().length() == 0);
        pending = node;
    }

    /**
     * Reads the next node and throws unless it has that type and name.
     */
    public ax a(int type, String ns, String name) throws IOException {
        ax node = a();
        if (node.d() != type || !name.equals(node.a())) {
            throw new IOException("expected " + name + " but found " + node.a());
        }
        return node;
    }
}
