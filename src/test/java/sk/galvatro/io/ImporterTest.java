/*
 * Imports GPX, KML, LOC and CSV files through Importer, which runs on its own thread and reports
 * progress through the static isRunning(). Waypoints go into import.wp, which is emptied before
 * each test, and GPX tracks go into a track store named after the file. The duplicate tests cover
 * the pause an import makes when a point matches a stored one, answered through configure().
 */
package sk.galvatro.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sk.galvatro.Emulator.await;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sk.galvatro.Emulator;
import sk.galvatro.gps.Elevation;

public class ImporterTest {

    static final String GPX_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n";

    static File dir;
    WaypointDatabase db;

    @BeforeClass
    public static void device() {
        Emulator.start();
        dir = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/import");
        dir.mkdirs();
    }

    @Before
    public void emptyDatabase() throws Exception {
        db = WaypointDatabaseTest.open("import.wp", 0);
        db.deleteAll();
    }

    /**
     * Builds a GPX wpt with altitude 130.5, symbol Summit and a label text; the import stores the
     * label as the description.
     */
    static String wpt(String lat, String lon, String name, String label) {
        return "  <wpt lat=\"" + lat + "\" lon=\"" + lon + "\">\n    <ele>130.5</ele>\n    <name>" + name + "</name>\n"
                + "    <sym>Summit</sym>\n    <extensions>\n      <label>\n        <label_text>" + label
                + "</label_text>\n      </label>\n    </extensions>\n  </wpt>\n";
    }

    /**
     * Writes the file into the emulated c/import folder, starts an Importer on its file URL, and
     * waits up to 5 s for it to stop running.
     */
    void importFile(String name, String content) throws Exception {
        Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
        new Importer("file:///c/import/" + name, db);
        await(() -> !Importer.isRunning());
    }

    /**
     * Looks up by name because the checks do not rely on the order of stored waypoints.
     */
    Waypoint named(String name) {
        for (int i = 0; i < db.size(); i++) {
            if (db.getWaypoint(i).getInfo().getName().equals(name)) {
                return db.getWaypoint(i);
            }
        }
        throw new AssertionError("no waypoint " + name);
    }

    /**
     * Degrees are turned into units of 1/1800000 degree and compared within one unit.
     */
    static void assertAt(double lat, double lon, Waypoint w) {
        assertEquals(lat * 1800000, w.getLatitude(), 1);
        assertEquals(lon * 1800000, w.getLongitude(), 1);
    }

    @Test
    public void importsEachFormat() throws Exception {
        importFile("trip.gpx", GPX_HEAD + wpt("48.1", "17.2", "Castle", "CAS") + wpt("-33.5", "-70.25", "Harbour", "HRB")
                + "  <trk><name>walk</name><trkseg>\n"
                + "    <trkpt lat=\"48.1\" lon=\"17.2\"><ele>130</ele><speed>1.5</speed></trkpt>\n"
                + "    <trkpt lat=\"48.2\" lon=\"17.3\"><ele>131</ele><speed>2</speed></trkpt>\n"
                + "    <trkpt lat=\"48.3\" lon=\"17.4\"><ele>132</ele><speed>2.5</speed></trkpt>\n"
                + "  </trkseg></trk>\n</gpx>\n");
        // Covers the name, the label as description, the altitude in tenths (130.5 gives 1305) and
        // the symbol name mapped through SymbolTable. The GPX track becomes store trip.tr holding
        // its three points.
        Waypoint castle = named("Castle");
        assertEquals("CAS", castle.getInfo().getDescription());
        assertAt(48.1, 17.2, castle);
        assertEquals(1305, castle.getAltitude());
        assertEquals(SymbolTable.indexOf("Summit"), castle.getSymbol());
        assertAt(-33.5, -70.25, named("Harbour"));
        assertEquals(3, new TrackDatabase("trip.tr").getTrackCount());

        importFile("hills.kml", "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n"
                + "<Placemark>\n <name>Tower on the Long Hill</name>\n <description>tall</description>\n"
                + " <Point>\n  <coordinates>17.5,48.25,200</coordinates>\n </Point>\n</Placemark>\n"
                + "<Placemark>\n <name>Well</name>\n <Point>\n  <coordinates>-3.5,51.75</coordinates>\n </Point>\n</Placemark>\n"
                + "<Placemark><name>Kriváň</name><Point><coordinates>\n   20.06,49.16,2494\n  </coordinates></Point></Placemark>\n"
                + "</Document>\n</kml>\n");
        // KML coordinates are longitude, latitude, altitude. The description is the name cut to 16
        // characters, the KML description becomes the note, and a placemark with no symbol gets
        // 53.
        Waypoint tower = named("Tower on the Long Hill");
        assertEquals("Tower on the Lon", tower.getInfo().getDescription());
        assertEquals("tall", tower.getInfo().getNote());
        assertAt(48.25, 17.5, tower);
        assertEquals(2000, tower.getAltitude());
        assertEquals(53, tower.getSymbol());
        assertAt(51.75, -3.5, named("Well"));
        // read as UTF-8 on a phone whose default charset is not (pom.xml); its point follows the tag at
        // once and holds its numbers on a line of their own
        assertAt(49.16, 20.06, named("Kriváň"));

        importFile("caches.loc", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<loc version=\"1.0\" src=\"test\">\n"
                + "<waypoint>\n <name id=\"GC1A2B3\"><![CDATA[Starý mlyn]]></name>\n <coord lat=\"49.5\" lon=\"18.75\"/>\n"
                + " <type>Geocache</type>\n</waypoint>\n"
                + "<waypoint>\n <name id=\"GC9\">Bridge &amp; River</name>\n <coord lat=\"49.25\" lon=\"18.5\"/>\n</waypoint>\n</loc>\n");
        // In LOC, the name id becomes the description, CDATA and &amp; are unwrapped, and type
        // maps to a symbol. Without an altitude the stored value is -999990. 2 GPX, 3 KML and 2
        // LOC waypoints make 7.
        Waypoint mill = named("Starý mlyn");
        assertEquals("GC1A2B3", mill.getInfo().getDescription());
        assertAt(49.5, 18.75, mill);
        assertEquals(-999990, mill.getAltitude());
        assertEquals(SymbolTable.indexOf("Geocache"), mill.getSymbol());
        assertEquals(53, named("Bridge & River").getSymbol());
        assertEquals(7, db.size());

        // Text written by CsvWriter must read back with every field, including radius, symbol,
        // note and lock. Coordinates come back within 2 units after passing through decimal text.
        CsvWriter csv = new CsvWriter();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        csv.writeHeader(out);
        csv.writeWaypoint(out, WaypointDatabaseTest.waypoint(90000000, 18000000, "Lake"));
        csv.writeWaypoint(out, WaypointDatabaseTest.waypoint(-3600000, 1800000, "Žabie pleso"));
        csv.writeWaypoint(out, WaypointDatabaseTest.waypoint(-9000000, -900000, "Pond"));
        // the last line without its newline
        importFile("points.csv", out.toString("UTF-8").trim());
        Waypoint lake = named("Lake");
        assertEquals("Lake id", lake.getInfo().getDescription());
        assertEquals(90000000, lake.getLongitude(), 2);
        assertEquals(18000000, lake.getLatitude(), 2);
        assertEquals(1234, lake.getAltitude());
        assertEquals(7, lake.getSymbol());
        assertEquals(5000, lake.getRadius());
        assertEquals("note", lake.getInfo().getNote());
        assertTrue(lake.getInfo().isLock());
        // The helper takes longitude first: Žabie pleso is at latitude 1°, longitude -2°, and Pond
        // is at -0.5°, -5°.
        assertAt(1, -2, named("Žabie pleso"));
        assertAt(-0.5, -5, named("Pond"));
    }

    @Test
    public void duplicateWaitsAndSkipKeepsTheStoredOne() throws Exception {
        // A stored point sits at the file's only position. The importer reports a hit through
        // consumeHit() and is still running 200 ms later, waiting for an answer.
        db.addWaypoint(new Waypoint(new Elevation("17.2", "48.1", "0"), new WaypointInfo(0, false, false, false, "Old", "", "", "", ""), 0, 53));
        Files.write(new File(dir, "dup.gpx").toPath(), (GPX_HEAD + wpt("48.1", "17.2", "New", "N") + "</gpx>\n").getBytes(StandardCharsets.UTF_8));
        new Importer("file:///c/import/dup.gpx", db);
        await(() -> db.consumeHit());
        Thread.sleep(200);
        assertTrue(Importer.isRunning());
        // configure(true, false) answers skip: the import ends, and only the stored "Old" remains.
        db.configure(true, false);
        await(() -> !Importer.isRunning());
        assertEquals(1, db.size());
        assertEquals("Old", db.getWaypoint(0).getInfo().getName());
    }

    @Test
    public void overwriteAllReplacesWithoutAskingAgain() throws Exception {
        db.addWaypoint(new Waypoint(new Elevation("17.2", "48.1", "0"), new WaypointInfo(0, false, false, false, "A", "", "", "", ""), 0, 53));
        db.addWaypoint(new Waypoint(new Elevation("17.3", "48.2", "0"), new WaypointInfo(0, false, false, false, "B", "", "", "", ""), 0, 53));
        Files.write(new File(dir, "two.gpx").toPath(), (GPX_HEAD + wpt("48.1", "17.2", "A2", "") + wpt("48.2", "17.3", "B2", "")
                + "</gpx>\n").getBytes(StandardCharsets.UTF_8));
        new Importer("file:///c/import/two.gpx", db);
        await(() -> db.consumeHit());
        // configure(false, true) answers overwrite all: both stored points are replaced, and the
        // second match raises no further hit.
        db.configure(false, true);
        await(() -> !Importer.isRunning());
        assertFalse(db.consumeHit());
        assertEquals(2, db.size());
        named("A2");
        named("B2");
    }

    @Test
    public void truncatedFileEndsWithAnError() throws Exception {
        // Standard output is captured because the failure shows only as an "IMPORT ERROR" line. It
        // is restored in finally, and the complete waypoint before the cut stays imported.
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            importFile("cut.gpx", GPX_HEAD + wpt("48.1", "17.2", "Castle", "CAS") + "  <wpt lat=\"1\" lon=\"2\">\n    <na");
        } finally {
            System.setOut(console);
        }
        assertTrue(log.toString(), log.toString().indexOf("IMPORT ERROR") >= 0);
        assertEquals(1, db.size());
    }
}
