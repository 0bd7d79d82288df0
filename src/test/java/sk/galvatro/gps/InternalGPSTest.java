/*
 * Shows which GPS source the app picks. Without the emulated location API's positions file it
 * falls back to NmeaGPS. Once the file is named in the system property, InternalGPS.create()
 * succeeds and replays its lines of latitude, longitude and altitude in metres, one after another.
 */
package sk.galvatro.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sk.galvatro.Emulator.await;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.location.LocationProvider;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.galvatro.Emulator;
import sk.galvatro.vlkgps.VlkGps;

public class InternalGPSTest {

    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    @Test
    public void builtInGpsFollowsThePositionsFile() throws Exception {
        // started without a positions file: no built-in GPS, the NMEA receiver instead
        assertTrue(VlkGps.provider instanceof NmeaGPS);

        File positions = File.createTempFile("positions", ".txt");
        Files.write(positions.toPath(), "48.5,17.25,150\n48.5001,17.25,151\n".getBytes());
        // The property is cleared in finally, so later create() calls in the same JVM find no
        // positions file again.
        System.setProperty(LocationProvider.POSITIONS, positions.getPath());
        try {
            GpsSource gps = InternalGPS.create();
            assertTrue(gps instanceof InternalGPS);
            await(() -> gps.getFix().getLatitude() == (int) (48.5 * 1.8e6));
            assertEquals((int) (17.25 * 1.8e6), gps.getFix().getLongitude());
            // An altitude of 150 m is held in tenths, so it reads 1500.
            assertEquals(1500, gps.getFix().getAltitude());
            await(() -> gps.getFix().getLatitude() == (int) (48.5001 * 1.8e6));
            assertEquals(1510, gps.getFix().getAltitude());
            assertEquals(0, gps.getCourse());
            assertTrue(gps.isActive());
        } finally {
            System.clearProperty(LocationProvider.POSITIONS);
        }
    }
}
