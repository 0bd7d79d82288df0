/*
 * Pins the fixed-point conventions that entering, showing and exporting waypoints rest on. Angles
 * are whole units of 1/1800000 degree, so one minute is 30000 and one arc-second is 500, and
 * distances are tenths of a metre. The emulator is started first because the formatting runs on
 * the device classes.
 */
package sk.galvatro.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sk.galvatro.Emulator;

/**
 * The coordinate and unit rules that entering, showing and exporting waypoints rest on.
 */
public class CoordinatesTest {

    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    /**
     * Angle and distance units are static settings shared by every test in the JVM, so each test
     * sets them back to 0.
     */
    @After
    public void defaultUnits() {
        Angles.setAngleUnit(0);
        Elevation.setDistanceUnit(0);
    }

    @Test
    public void everyEntryFormParsesToTheSameAngle() {
        // 48°30' is 48 * 1800000 + 30 * 30000 = 87300000. Decimal degrees, degree-minute,
        // degree-minute-second and packed DDMM.mmm text, with or without a leading zero, must all
        // reach that value, while a bare "48" yields 0.
        int expected = 48 * 1800000 + 30 * 30000;
        assertEquals(expected, Angles.parseAngle("48.5"));
        assertEquals(expected, Angles.parseAngle("48°30.0"));
        assertEquals(expected, Angles.parseAngle("48°30'00.00"));
        assertEquals(expected, Angles.parseAngle("4830.000"));
        assertEquals(expected, Angles.parseAngle("04830.000"));
        assertEquals(0, Angles.parseAngle("48"));
        // a west longitude as the exporters write it
        assertEquals(-(123 * 1800000 + 900000), Angles.parseAngle("-123.500000"));
    }

    @Test
    public void hemispheresAndSignsSetTheSide() {
        // The constructor takes longitude first. W or S, or a leading minus, makes the value
        // negative, and a failed parse returns false and leaves the stored latitude as it was.
        GeoPoint p = new GeoPoint("W17.25", "S48.5");
        assertEquals(-(17 * 1800000 + 450000), p.getLongitude());
        assertEquals(-(48 * 1800000 + 900000), p.getLatitude());
        p.setFromText("-17.25", "N48.5");
        assertEquals(-(17 * 1800000 + 450000), p.getLongitude());
        assertEquals(48 * 1800000 + 900000, p.getLatitude());
        assertFalse(p.parseLatitude("N4x.5"));
        assertEquals(48 * 1800000 + 900000, p.getLatitude());
    }

    @Test
    public void eachAngleUnitShowsTheSamePosition() {
        // The latitude is 48.5° plus 500 units, which is one arc-second, so the texts read
        // 48.500277, 30.0166 minutes and 01.00 seconds. Longitude is padded to three degree
        // digits.
        Elevation p = new Elevation(-(17 * 1800000 + 450000), 48 * 1800000 + 900000 + 500, 0);
        assertEquals("N48.500277", p.getLatitudeText(0));
        assertEquals("N48°30.0166", p.getLatitudeText(1));
        assertEquals("N48°30'01.00", p.getLatitudeText(2));
        assertEquals("W017.250000", p.getLongitudeText(0));
        Angles.setAngleUnit(2);
        assertEquals("W017°15'00.00", p.getLongitudeText());
    }

    @Test
    public void distancesPickTheirScale() {
        // In unit 0, 123 tenths of a metre shows as 12.3, and 54321 switches to kilometres. Unit 2
        // counts 18520 per nautical mile, so 9260 is half a mile and shows one more decimal than a
        // whole mile.
        assertEquals("12.3", Elevation.formatDistance(123));
        assertEquals("5.432k", Elevation.formatDistance(54321));
        Elevation.setDistanceUnit(2);
        assertEquals("0.5000", Elevation.formatDistance(9260));
        assertEquals("1.000", Elevation.formatDistance(18520));
        assertEquals("nm", Elevation.getDistanceUnitName());
        assertEquals(400750170 / 4, Elevation.toMeters(Angles.RAD90));
    }
}
