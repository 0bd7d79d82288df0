package sk.galvatro.io;

import java.io.OutputStream;

/**
 * Waypoint output format: a header, the waypoints and a footer, all written to one stream.
 * getExtension gives the file suffix with its dot, such as ".gpx".
 */
public interface ExportFormat {

    public String getExtension();
    
    public void writeHeader(OutputStream os);

    public void writeWaypoint(OutputStream os, Waypoint w);
    
    public void writeFooter(OutputStream os);
    
}
