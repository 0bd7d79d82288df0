package sk.galvatro.io;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import sk.galvatro.gps.NmeaGPS;
import sk.galvatro.vlkui.TextFormat;

/**
 * GPX 1.1 waypoints and tracks. Every element stands on its own line, as ImporterGPX reads it.
 */
public class GpxWriter implements ExportFormat {

    private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gpx version=\"1.1\" creator=\"vlkGPS\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n";

    public String getExtension() {
        return ".gpx";
    }

    public void writeHeader(OutputStream os) {
        Exporter.write(os, HEADER);
    }

    public void writeWaypoint(OutputStream os, Waypoint w) {
        Exporter.write(os, "<wpt lat=\"" + Exporter.degrees(w.getLatitude()) + "\" lon=\"" + Exporter.degrees(w.getLongitude()) + "\">\n"
                + "<ele>" + Exporter.metres(w.getAltitude()) + "</ele>\n"
                + "<name>" + Exporter.escape(w.getInfo().getName()) + "</name>\n"
                + "<sym>" + Exporter.escape(SymbolTable.name(w.getSymbol())) + "</sym>\n"
                + "<extensions>\n<label>\n<label_text>" + Exporter.escape(w.getInfo().getDescription()) + "</label_text>\n</label>\n</extensions>\n"
                + "</wpt>\n");
    }

    public void writeFooter(OutputStream os) {
        Exporter.write(os, "</gpx>\n");
    }

    public void writeTrackHeader(OutputStream os) {
        Exporter.write(os, HEADER + "<trk>\n<trkseg>\n");
    }

    /**
     * The time is UTC; the speed goes out in m/s (36000 speed units).
     */
    public void writeTrackPoint(OutputStream os, TrackPoint tp) {
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        time.setTime(new Date(tp.getTime()));
        Exporter.write(os, "<trkpt lat=\"" + Exporter.degrees(tp.getLatitude()) + "\" lon=\"" + Exporter.degrees(tp.getLongitude()) + "\">\n"
                + "<ele>" + Exporter.metres(tp.getAltitude()) + "</ele>\n"
                + "<time>" + NmeaGPS.formatIsoTime(time) + "</time>\n"
                + "<speed>" + TextFormat.toFixedPoint(tp.getSpeed(), 36000, 1, 2) + "</speed>\n"
                + "</trkpt>\n");
    }

    public void writeTrackFooter(OutputStream os) {
        Exporter.write(os, "</trkseg>\n</trk>\n</gpx>\n");
    }
}
