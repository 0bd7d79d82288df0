/*
 * A GeoPoint with an integer altitude, plus static formatters that render speeds, altitudes and
 * distances in user-chosen units. The three unit selections are static, so a single
 * setDistanceUnit, setAltitudeUnit or setSpeedUnit call changes the output for every instance and
 * for the matching get*UnitName method. The formatters take integer tenths of a metre (speeds in
 * tenths of a metre per hour) and build their text through TextFormat.toFixedPoint with a divisor
 * for each unit. A unit code without a case gives an empty string.
 */
package sk.galvatro.gps;

import sk.galvatro.vlkui.TextFormat;

public class Elevation extends GeoPoint {

    /**
     * Tenths of a metre, which is why formatAltitude divides by 10 for metres.
     */
    protected int altitude;
    // class wide settings
    private static int dUnit = 0;
    /**
     * Altitude unit code: 0 metres, 3 feet.
     */
    private static int aUnit = 0;
    /**
     * Speed unit code: 0 km/h, 1 m/s, 2 mph, 3 knots.
     */
    private static int sUnit = 0;

    public Elevation() {
        super();
        altitude = 0;
    }

    public Elevation(int longi, int lati, int alti) {
        super(longi, lati);
        altitude = alti;
    }

    public Elevation(Elevation c) {
        super(c.longitude, c.latitude);
        altitude = c.altitude;
    }

    public Elevation(String longi, String lati, String alti) {
        super(longi, lati);
        setAltitudeFromText(alti);
    }

    public void set(int longi, int lati, int alti) {
        super.set(longi, lati);
        altitude = alti;
    }

    public void set(Elevation c) {
        super.set(c.longitude, c.latitude);
        altitude = c.altitude;
    }

    public void set(String longi, String lati, String alti) {
        super.setFromText(longi, lati);
        setAltitudeFromText(alti);
    }

    public void setAltitude(int alti) {
        altitude = alti;
    }

    public void setAltitudeFromText(String alti) {
        altitude = TextFormat.parseScaled(alti, 10);
    }

    public int getAltitude() {
        return altitude;
    }

    /**
     * The unit name comes from the static aUnit, so the text follows the current class-wide
     * setting.
     */
    public String toDisplayString() {
        return formatAltitude(altitude) + getAltitudeUnitName();
    }

    // Units
    public static void setDistanceUnit(int d) {
        dUnit = d;
    }

    public static int getDistanceUnit() {
        return dUnit;
    }

    public static void setAltitudeUnit(int a) {
        aUnit = a;
    }

    public static int getAltitudeUnit() {
        return aUnit;
    }

    public static void setSpeedUnit(int s) {
        sUnit = s;
    }

    public static int getSpeedUnit() {
        return sUnit;
    }

    /*
     * return speed as string in user configured units
     * speed = decimeters per 1h
     */
    public static String formatSpeed(int speed) {
        switch (sUnit) {
            // kph = dm/h / 10000
            case 0:
                // One km is 10000 tenths of a metre; below 10 km/h one decimal is kept, so 52300
                // gives 5.2, while 523000 prints with no decimals.
                return TextFormat.toFixedPoint(speed, 10000, 1, speed / 10000 < 10 ? 1 : 0);
            // ms = dm/h / 36000
            case 1:
                // One m/s is 36000 tenths of a metre per hour: two decimals below 10 m/s, one
                // below 100 and none above.
                return TextFormat.toFixedPoint(speed, 36000, 1, (speed / 36000 < 100 ? (speed / 36000 < 10 ? 2 : 1) : 0));
            case 2:
                // mph = dm/h / 16093
                return TextFormat.toFixedPoint(speed, 16093, 1, speed / 16093 < 10 ? 1 : 0);
            case 3:
                // kn = dm/h / 18520
                return TextFormat.toFixedPoint(speed, 18520, 1, speed / 18520 < 10 ? 1 : 0);
        }
        return "";
    }

    /*
     * return altitude as string in user configured units
     */
    public static String formatAltitude(int meters) {
        switch (aUnit) {
            case 0:
                // Values below 1000 tenths (100 m) keep one decimal, 100 m up to 1000 m keep none,
                // and from there the divisor 10000 gives kilometres with a k suffix and decimals
                // dropping from 3 to 0 as the value grows: 125000 gives 12.50k.
                if (meters < 1000) {
                    return TextFormat.toFixedPoint(meters, 10, 1, 1);
                }
                if (meters < 10000) {
                    return TextFormat.toFixedPoint(meters, 10, 1, 0);
                }
                if (meters < 100000) {
                    return TextFormat.toFixedPoint(meters, 10000, 1, 3) + "k";
                }
                if (meters < 1000000) {
                    return TextFormat.toFixedPoint(meters, 10000, 1, 2) + "k";
                }
                if (meters < 10000000) {
                    return TextFormat.toFixedPoint(meters, 10000, 1, 1) + "k";
                }
                return TextFormat.toFixedPoint(meters, 10000, 1, 0) + "k";
            case 3:
                // A foot is 3.048 tenths of a metre, so 3048 gives 1000.
                return TextFormat.intToString(meters * 1000 / 3048);
        }
        return "";
    }

    /**
     * The unit comes from the static dUnit: 0 uses metres with the same kilometre switch as
     * formatAltitude, 1 uses statute miles of 16093 tenths and 2 nautical miles of 18520 tenths.
     */
    public static String formatDistance(int meters) {
        switch (dUnit) {
            case 0:
                // m
                if (meters < 1000) {
                    return TextFormat.toFixedPoint(meters, 10, 1, 1);
                }
                if (meters < 10000) {
                    return TextFormat.toFixedPoint(meters, 10, 1, 0);
                }
                if (meters < 100000) {
                    return TextFormat.toFixedPoint(meters, 10000, 1, 3) + "k";
                }
                if (meters < 1000000) {
                    return TextFormat.toFixedPoint(meters, 10000, 1, 2) + "k";
                }
                if (meters < 10000000) {
                    return TextFormat.toFixedPoint(meters, 10000, 1, 1) + "k";
                }
                return TextFormat.toFixedPoint(meters, 10000, 1, 0) + "k";
            case 1:
                // mi = dm / 16093
                if (meters < 16093) {
                    // Decimals drop by one for each tenfold step, from 4 below one mile to none
                    // from 1000 miles: 16093 prints as 1.000.
                    return TextFormat.toFixedPoint(meters, 16093, 1, 4);
                }
                if (meters < 160930) {
                    return TextFormat.toFixedPoint(meters, 16093, 1, 3);
                }
                if (meters < 1609300) {
                    return TextFormat.toFixedPoint(meters, 16093, 1, 2);
                }
                if (meters < 16093000) {
                    return TextFormat.toFixedPoint(meters, 16093, 1, 1);
                }
                return TextFormat.toFixedPoint(meters, 16093, 1, 0);
            case 2:
                // nm = dm / 18520
                if (meters < 18520) {
                    return TextFormat.toFixedPoint(meters, 18520, 1, 4);
                }
                if (meters < 185200) {
                    return TextFormat.toFixedPoint(meters, 18520, 1, 3);
                }
                if (meters < 1852000) {
                    return TextFormat.toFixedPoint(meters, 18520, 1, 2);
                }
                if (meters < 18520000) {
                    return TextFormat.toFixedPoint(meters, 18520, 1, 1);
                }
                return TextFormat.toFixedPoint(meters, 18520, 1, 0);
        }
        return "";
    }

    /*
     km/h / m/s / knots / miles per hour
     m / nm / mi
     m / ft
     */
    public static String getDistanceUnitName() {
        switch (dUnit) {
            case 0:
                return "m";
            case 2:
                return "nm";
            case 1:
                return "mi";
        }
        return "";
    }

    public static String getAltitudeUnitName() {
        switch (aUnit) {
            case 0:
                return "m";
            case 3:
                return "ft";
        }
        return "";
    }

    public static String getSpeedUnitName() {
        switch (sUnit) {
            case 0:
                return "km/h";
            case 1:
                return "m/s";
            case 2:
                return "mph";
            case 3:
                return "kt";
        }
        return "";
    }
}
