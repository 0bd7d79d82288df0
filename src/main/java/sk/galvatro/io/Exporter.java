package sk.galvatro.io;

import java.io.IOException;
import java.io.OutputStream;

import sk.galvatro.gps.Angles;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.TextFormat;

/**
 * Base for exporters. The format extension returned by getSourceName becomes the output file
 * suffix.
 */
public abstract class Exporter {

    protected ExportFormat source;

    public String getSourceName() {
        return source.getExtension();
    }

    abstract void writeTo(OutputStream os);

    /**
     * Text goes out as UTF-8; a write error is logged.
     */
    static void write(OutputStream os, String text) {
        try {
            os.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Console.log("EXPORT write ERROR " + e);
        }
    }

    /**
     * Escapes the characters that XML gives a meaning to.
     */
    static String escape(String text) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * Signed decimal degrees with 6 decimals, as GeoPoint.parseLongitude/parseLatitude read them.
     */
    static String degrees(int angle) {
        return Angles.formatAngle(angle, 4, 1, 6, "", "");
    }

    /**
     * Decimetres as metres with one decimal.
     */
    static String metres(int decimetres) {
        return TextFormat.toFixedPoint(decimetres, 10, 1, 1);
    }
}
