package sk.galvatro.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.galvatro.Emulator;
import sk.galvatro.gps.Elevation;

public class ExportTest {

    static File root;

    @BeforeClass
    public static void device() {
        Emulator.start();
        root = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/export");
        root.mkdirs();
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(root, name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Restarts the search one character after each hit, so overlapping occurrences are counted
     * too.
     */
    static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    @Test
    public void twoWaypointsInEachFormat() throws Exception {
        WaypointDatabase db = WaypointDatabaseTest.open("export.wp", 0);
        db.deleteAll();
        // 30600000 and 86400000 are 17° and 48°; -3600000 and -1800000 are -2° and -1°. Every
        // format must carry both names and these degrees written with six decimals.
        db.addWaypoint(WaypointDatabaseTest.waypoint(30600000, 86400000, "Alpha"));
        db.addWaypoint(WaypointDatabaseTest.waypoint(-3600000, -1800000, "Beta & Co"));
        ExportFormat[] formats = {new CsvWriter(), new GpxWriter(), new KmlWriter(), new LocWriter()};
        for (int f = 0; f < formats.length; f++) {
            new FileExportTask(new WaypointExporter(formats[f], db, null), "file:///c/export/", "points").run();
            String text = read("points" + formats[f].getExtension());
            assertTrue(text, text.indexOf("Alpha") > 0);
            assertTrue(text, text.indexOf("Beta") > 0);
            assertTrue(text, text.indexOf("48.000000") > 0);
            assertTrue(text, text.indexOf("-2.000000") > 0);
        }
        // The CSV holds a header line plus one line per waypoint.
        assertEquals(3, read("points.csv").split("\n").length);

        // Passing a waypoint instead of null exports that waypoint alone.
        new FileExportTask(new WaypointExporter(new GpxWriter(), db, db.getWaypoint(1)), "file:///c/export/", "one").run();
        assertEquals(1, count(read("one.gpx"), "<wpt "));
    }

    @Test
    public void trackExportKeepsEveryPointInOrder() throws Exception {
        TrackDatabase track = new TrackDatabase("walk.tr");
        for (int i = 1; i <= 3; i++) {
            // Point i lies at i° longitude and 50° latitude, with speed 36000 * i and time 1000 *
            // i ms. At 36000 speed units per m/s, point 3 shows 3.00, and 3000 ms is written as
            // 00:00:03Z.
            track.addTrack(new TrackPoint(new Elevation(i * 1800000, 90000000, 100 * i), 36000 * i, 1000L * i));
        }
        new FileExportTask(new TrackExporter(new GpxWriter(), "walk.tr"), "file:///c/export/", "walk").run();
        String gpx = read("walk.gpx");
        assertEquals(3, count(gpx, "<trkpt "));
        int one = gpx.indexOf("lon=\"1.000000\"");
        int two = gpx.indexOf("lon=\"2.000000\"");
        int three = gpx.indexOf("lon=\"3.000000\"");
        // The GPX must keep the points in the order they were added.
        assertTrue(gpx, one > 0 && one < two && two < three);
        assertTrue(gpx, gpx.indexOf("<speed>3.00</speed>") > 0);
        assertTrue(gpx, gpx.indexOf("<time>1970-01-01T00:00:03Z</time>") > 0);
    }
}
