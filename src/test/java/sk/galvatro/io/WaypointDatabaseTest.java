/*
 * Checks WaypointDatabase persistence in RMS. Waypoints added, renamed or removed through one
 * instance are read back by a new instance on the same store name, whose loader thread fills it in
 * the background. Also checks how find text is matched.
 */
package sk.galvatro.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.galvatro.Emulator;
import sk.galvatro.gps.Elevation;

public class WaypointDatabaseTest {

    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    /** Opens the store and waits for its loader thread. */
    static WaypointDatabase open(String name, int expected) throws InterruptedException {
        // Polls every 20 ms, for up to 2 s, until the expected count arrives. It then waits 50 ms
        // more, so that with an expected 0 the loader still gets time to finish.
        WaypointDatabase db = new WaypointDatabase(name);
        for (int i = 0; i < 100 && db.size() < expected; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        return db;
    }

    /**
     * The WaypointInfo arguments run: icon 2, visible, not flagged, locked, name, description,
     * code, category and note, as the read-back checks show. Radius is 5000 and symbol 7.
     */
    static Waypoint waypoint(int lon, int lat, String name) {
        return new Waypoint(new Elevation(lon, lat, 1234), new WaypointInfo(2, true, false, true, name, name + " id",
                "City", "Country", "note"), 5000, 7);
    }

    @Test
    public void waypointsComeBackFromTheStore() throws Exception {
        WaypointDatabase db = open("store.wp", 0);
        Waypoint a = waypoint(30600000, 86400000, "Alpha");
        Waypoint b = waypoint(-3600000, -1800000, "Beta");
        db.addWaypoint(a);
        db.addWaypoint(b);

        WaypointDatabase again = open("store.wp", 2);
        assertEquals(2, again.size());
        // The loaded order is not fixed, so Alpha is found by name.
        Waypoint r = again.getWaypoint(0).getInfo().getName().equals("Alpha") ? again.getWaypoint(0) : again.getWaypoint(1);
        assertEquals(a.getId(), r.getId());
        assertTrue(r.isSameAs(a));
        assertEquals(1234, r.getAltitude());
        assertEquals(5000, r.getRadius());
        assertEquals(7, r.getSymbol());
        assertEquals("Alpha id", r.getInfo().getDescription());
        assertEquals("City", r.getInfo().getCode());
        assertEquals("Country", r.getInfo().getCategory());
        assertEquals("note", r.getInfo().getNote());
        assertEquals(2, r.getInfo().getIconIndex());
        assertTrue(r.getInfo().isVisible());
        assertFalse(r.getInfo().isFlag());
        assertTrue(r.getInfo().isLock());

        // Both the rename through updateWaypoint and the removal are written to the store; a third
        // instance sees one waypoint named Gamma.
        r.getInfo().setName("Gamma");
        again.updateWaypoint(r);
        Waypoint other = r == again.getWaypoint(0) ? again.getWaypoint(1) : again.getWaypoint(0);
        again.removeWaypoint(other);
        WaypointDatabase third = open("store.wp", 1);
        assertEquals(1, third.size());
        assertEquals("Gamma", third.getWaypoint(0).getInfo().getName());

        // deleteAll empties both the loaded list and the store.
        third.deleteAll();
        assertEquals(0, third.size());
        assertEquals(0, open("store.wp", 0).size());
    }

    @Test
    public void findMatchesAnyTextIgnoringCase() {
        WaypointInfo info = waypoint(0, 0, "Alpha").getInfo();
        // Empty text matches anything. Matching ignores case and also searches other text fields,
        // such as the category.
        assertTrue(info.matches(""));
        assertTrue(info.matches("ALP"));
        assertTrue(info.matches("countr"));
        assertFalse(info.matches("beta"));
    }
}
