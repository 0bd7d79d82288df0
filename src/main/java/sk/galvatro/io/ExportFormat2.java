package sk.galvatro.io;

import java.io.OutputStream;

/**
 * Waypoint output format: a header, the waypoints and a footer, all written to one stream.
 */
public interface ExportFormat2 {
    
    public void writeHeader(OutputStream os);

    public void writeWaypoint(OutputStream os, Waypoint w);
    
    public void writeFooter(OutputStream os);
    
}
