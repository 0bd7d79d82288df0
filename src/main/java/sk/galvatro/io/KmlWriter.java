package sk.galvatro.io;

import java.io.OutputStream;

/**
 * KML placemarks: name, description (the note) and "lon,lat,alt" coordinates, each element on
 * its own line, as ImporterKML reads them.
 */
public class KmlWriter implements ExportFormat {

    public String getExtension() {
        return ".kml";
    }

    public void writeHeader(OutputStream os) {
        Exporter.write(os, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n");
    }

    public void writeWaypoint(OutputStream os, Waypoint w) {
        Exporter.write(os, "<Placemark>\n<name>" + Exporter.escape(w.getInfo().getName()) + "</name>\n"
                + "<description>" + Exporter.escape(w.getInfo().getNote()) + "</description>\n"
                + "<Point>\n<coordinates>" + Exporter.degrees(w.getLongitude()) + "," + Exporter.degrees(w.getLatitude())
                + "," + Exporter.metres(w.getAltitude()) + "</coordinates>\n</Point>\n</Placemark>\n");
    }

    public void writeFooter(OutputStream os) {
        Exporter.write(os, "</Document>\n</kml>\n");
    }
}
