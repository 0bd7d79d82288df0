package sk.galvatro.io;

import java.io.OutputStream;

/**
 * One waypoint a line, every field, in the column layout ImporterCSV reads, after a header line.
 */
public class CsvWriter implements ExportFormat {

    public String getExtension() {
        return ".csv";
    }

    public void writeHeader(OutputStream os) {
        Exporter.write(os, "IDENT,LAT,LON,ALT,RADIUS,SYMBOL,NAME,CITY,COUNTRY,DESCRIPTION,COLOR,BOLD,LARGE,HIDEIDENT\n");
    }

    public void writeWaypoint(OutputStream os, Waypoint w) {
        WaypointInfo i = w.getInfo();
        Exporter.write(os, i.getDescription() + "," + Exporter.degrees(w.getLatitude()) + "," + Exporter.degrees(w.getLongitude())
                + "," + Exporter.metres(w.getAltitude()) + "," + Exporter.metres(w.getRadius()) + "," + SymbolTable.name(w.getSymbol())
                + "," + i.getName() + "," + i.getCode() + "," + i.getCategory() + "," + i.getNote() + "," + i.getIconIndex()
                + "," + i.isVisible() + "," + i.isFlag() + "," + i.isLock() + "\n");
    }

    public void writeFooter(OutputStream os) {
    }
}
