package sk.galvatro.io;

import java.io.OutputStream;

/**
 * LOC waypoints: the ident as the name's id, the name, the coordinates and the symbol as type.
 */
public class LocWriter implements ExportFormat {

    public String getExtension() {
        return ".loc";
    }

    public void writeHeader(OutputStream os) {
        Exporter.write(os, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<loc version=\"1.0\" src=\"vlkGPS\">\n");
    }

    public void writeWaypoint(OutputStream os, Waypoint w) {
        Exporter.write(os, "<waypoint>\n<name id=\"" + Exporter.escape(w.getInfo().getDescription()) + "\">"
                + Exporter.escape(w.getInfo().getName()) + "</name>\n"
                + "<coord lat=\"" + Exporter.degrees(w.getLatitude()) + "\" lon=\"" + Exporter.degrees(w.getLongitude()) + "\"/>\n"
                + "<type>" + Exporter.escape(SymbolTable.name(w.getSymbol())) + "</type>\n</waypoint>\n");
    }

    public void writeFooter(OutputStream os) {
        Exporter.write(os, "</loc>\n");
    }
}
