package sk.galvatro.gpsdb;

import java.io.IOException;
import java.io.InputStream;

import sk.galvatro.io.TrackDatabase;
import sk.galvatro.io.WaypointDatabase;

/**
 * The importers' shared base: a is the database they store waypoints into, b_2 the track of a
 * GPX file being read, c the imported file's base name (its track becomes the store c + ".tr"),
 * d_2 and e counters of what was read.
 */
public abstract class s {

    public WaypointDatabase a;
    public TrackDatabase b_2;
    public String c;
    public int d_2;
    public int e;

    public abstract void a(InputStream stream) throws IOException;
}
