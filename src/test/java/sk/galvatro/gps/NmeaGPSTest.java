/*
 * Feeds NMEA text to NmeaGPS one character at a time, the way a receiver stream arrives, and
 * checks what each sentence type leaves behind. GGA sets position, altitude and satellites used,
 * and RMC sets speed, course and the UTC date. GSV fills the satellite list, and GSA marks the
 * used satellites and gives HDOP. Each test builds its own NmeaGPS, so no state carries over
 * between them.
 */
package sk.galvatro.gps;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.galvatro.Emulator;

public class NmeaGPSTest {

    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    /**
     * Calls onCharReceived for each character, so sentences are split on the CR LF endings inside
     * the text.
     */
    static void feed(NmeaGPS gps, String text) {
        for (int i = 0; i < text.length(); i++) {
            gps.onCharReceived(text.charAt(i));
        }
    }

    @Test
    public void nmeaFeedsTheFix() {
        NmeaGPS gps = new NmeaGPS();
        feed(gps, "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n"
                + "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230324,003.1,W*6A\r\n"
                + "$GPGSV,2,1,08,01,40,083,46,02,17,308,41,12,07,344,39,14,22,228,45*75\r\n"
                + "$GPGSV,2,2,08,15,10,050,30,16,60,120,35,17,05,200,20,18,45,010,40*70\r\n"
                + "$GPGSA,A,3,01,02,,,,,,,,,,,2.5,1.2,2.1*39\r\n");

        // 4807.038 is 48° 7.038', that is 48 * 1800000 + 7 * 30000 + 0.038 * 30000 (1140). The
        // altitude of 545.4 m is kept in tenths as 5454.
        assertEquals(48 * 1800000 + 7 * 30000 + 1140, gps.getFix().getLatitude());
        assertEquals(11 * 1800000 + 31 * 30000, gps.getFix().getLongitude());
        assertEquals(5454, gps.getFix().getAltitude());
        assertEquals(8, gps.getSatellitesUsed());
        // 22.4 knots is scaled by 18520 per knot, and the course of 84.4° by the
        // 1800000-per-degree angle unit.
        assertEquals((int) (22.4 * 18520.0), gps.getSpeed());
        assertEquals((int) (84.4 * 1800000.0), gps.getCourse());

        Calendar c = gps.getCalendar();
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(23, c.get(Calendar.DAY_OF_MONTH));
        assertEquals("12:35:19", c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));

        // Two GSV sentences of four satellites each fill slots 0 to 7. Satellites 01 and 02,
        // listed in the GSA, get state 2, and the others get 0.
        assertEquals(8, gps.getSatellitesInView());
        assertEquals(1, gps.getSatellite(0).getId());
        assertEquals(40, gps.getSatellite(0).getElevation());
        assertEquals(83, gps.getSatellite(0).getAzimuth());
        assertEquals(46, gps.getSatellite(0).getSignal());
        assertEquals(18, gps.getSatellite(7).getId());
        assertEquals(2, gps.getSatellite(0).getState());
        assertEquals(2, gps.getSatellite(1).getState());
        assertEquals(0, gps.getSatellite(2).getState());
        // The expected text uses the same double expression, 12 * 0.6, so it matches however Java
        // prints that product for the GSA's HDOP of 1.2.
        assertEquals("HDOP: " + (12 * 0.6) + "m", gps.getHdopText());
    }

    @Test
    public void rmcTimeIsUtcInAnyZone() {
        TimeZone zone = TimeZone.getDefault();
        // Moving the default zone shows that the RMC time is read as UTC. The instant stays the
        // same, while the local hour falls on the previous day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            NmeaGPS gps = new NmeaGPS();
            feed(gps, "$GPRMC,023519,A,4807.038,N,01131.000,E,022.4,084.4,230324,003.1,W*6A\r\n");
            // 02:35:19 UTC on 23 March 2024 is 22:35:19 on the 22nd in New York
            assertEquals(1711161319000L, gps.getCalendar().getTime().getTime());
            assertEquals(22, gps.getCalendar().get(Calendar.HOUR_OF_DAY));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void badNumberLeavesTheFix() {
        NmeaGPS gps = new NmeaGPS();
        feed(gps, "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n");
        // Same sentence with an unparsable altitude: the earlier altitude and latitude must both
        // remain.
        feed(gps, "$GPGGA,123520,4807.038,N,01131.000,E,1,08,0.9,5x5.4,M,46.9,M,,*47\r\n");
        assertEquals(5454, gps.getFix().getAltitude());
        assertEquals(48 * 1800000 + 7 * 30000 + 1140, gps.getFix().getLatitude());
    }

    @Test
    public void usedSatellitesSettleOnEachGsa() {
        NmeaGPS gps = new NmeaGPS();
        // The first GSA marks 05 and 07 as used. The second lists only 07, so 05 goes back to
        // state 0, which means used marks are rebuilt on each GSA. An empty HDOP field shows as
        // "HDOP: ?".
        feed(gps, "$GPGSV,1,1,02,05,40,083,46,07,17,308,41*75\r\n$GPGSA,A,3,05,07,,,,,,,,,,,2.5,,2.1*39\r\n");
        feed(gps, "$GPGSA,A,3,07,,,,,,,,,,,,2.5,,2.1*39\r\n");
        assertEquals(0, gps.getSatellite(0).getState());
        assertEquals(2, gps.getSatellite(1).getState());
        assertEquals("HDOP: ?", gps.getHdopText());
    }
}
