package sk.galvatro.io;

import java.io.OutputStream;

/**
 * Writes one waypoint, or every waypoint of a database when none is given, in the format's
 * header, waypoint and footer.
 */
public class WaypointExporter extends Exporter {

    private WaypointDatabase database;
    private Waypoint waypoint;

    public WaypointExporter(ExportFormat src, WaypointDatabase db, Waypoint single) {
        source = src;
        database = db;
        waypoint = single;
    }

    public void writeTo(OutputStream os) {
        source.writeHeader(os);
        if (waypoint != null) {
            source.writeWaypoint(os, waypoint);
        } else {
            int n = database.size();
            for (int i = 0; i < n; i++) {
                source.writeWaypoint(os, database.getWaypoint(i));
                ExportProgress.setPercent(i * 100 / n);
            }
        }
        source.writeFooter(os);
    }
}
