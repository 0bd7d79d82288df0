package sk.galvatro.gpsdb;

import java.io.IOException;
import java.io.InputStream;

import sk.galvatro.io.TrackDatabase;
import sk.galvatro.io.WaypointDatabase;

/**
 * The importers' shared base: database is where they store waypoints, track the track of a GPX
 * file being read, baseName the imported file's base name (its track becomes the store
 * baseName + ".tr"), progress and total counters of what was read.
 */
public abstract class AbstractImporter {

    public WaypointDatabase database;
    public TrackDatabase track;
    public String baseName;
    public int progress;
    public int total;

    public abstract void read(InputStream stream) throws IOException;
}
