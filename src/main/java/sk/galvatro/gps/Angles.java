/*
 * Fixed-point angle helpers: angles are ints in 1/1800000 degree units, so a full turn is
 * 648000000, and static methods convert, normalise, parse and format them. formatAngle picks a
 * layout from the class-wide angleUnit or an explicit unit, and parseAngle reads those layouts
 * back. The trig wrappers convert to radians through degrees. fastSin2 and fastCos2 instead read a
 * half-degree table, and initTables must fill it first or they return zero. runBenchmark times
 * each path with 1000 calls.
 */
package sk.galvatro.gps;

import lib.math.trig.impl.Trig;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.TextFormat;

public class Angles {

    /**
     * 90 * 1800000; the next two are 180 and 360 degrees in the same units.
     */
    public static final int RAD90 = 162000000;
    public static final int RAD180 = 324000000;
    public static final int RAD360 = 648000000;

    /**
     * Layout used by formatAngle when its unit argument is negative: 0 and 4 are decimal degrees,
     * 1 is degrees and decimal minutes, 2 is degrees, minutes and seconds; any other value prints
     * only the sign text.
     */
    private static int angleUnit = 0;
    // angles are kept in 1/1800000 degree units
    protected int value = 0;

    public Angles() {
        // do nothing
    }

    public String toString() {
        return "";
    }

    public static void setAngleUnit(int a) {
        angleUnit = a;
    }

    public static int getAngleUnit() {
        return angleUnit;
    }

    public static int min(int a, int b) {
        return ((a < b) ? a : b);
    }

    public static int abs(int a) {
        return ((a < 0) ? -a : a);
    }

    /*
     * return value modulo full circle
     * result is always in the 0..RAD360 range
     */
    public static int normalize(int value) {
        // The upper bound is exclusive, so exactly RAD360 becomes 0 and -10 becomes 647999990;
        // each pass moves one turn, so values many turns out take one pass per turn.
        while (value >= RAD360) {
            value -= RAD360;
        }
        while (value < 0) {
            value += RAD360;
        }
        return value;
    }

    /*
     * return formatted angle string
     */
    public static String formatAngle(int angle, int unit, int padding, int precision, String positive, String negative) {
        // a negative unit or precision selects the defaults
        StringBuffer str = new StringBuffer();

        // Unit 4 skips the sign strings and passes the signed value straight to toFixedPoint; the
        // other units print the positive or negative text and then work on the magnitude.
        if (((unit < 0) ? angleUnit : unit) != 4) {
            str.append((angle < 0) ? negative : positive);
            angle = (angle < 0) ? -angle : angle;
        }

        switch ((unit < 0) ? angleUnit : unit) {
            case 0:
            case 4:
                str.append(TextFormat.toFixedPoint(angle, 1800000, padding, precision < 0 ? 6 : precision));
                break;
            // One degree is 1800000 units and one minute 30000, so 90450000 prints as 50° followed
            // by 15 minutes.
            case 1:
                // DD°MM.MMMM
                str.append(TextFormat.toPadded(angle / 1800000, padding));
                str.append("°");
                str.append(TextFormat.toFixedPoint(angle % 1800000, 30000, 2, precision < 0 ? 4 : precision));
                break;
            case 2:
                // DD°MM'SS.SS
                str.append(TextFormat.toPadded(angle / 1800000, padding));
                str.append("°");
                str.append(TextFormat.toPadded((angle % 1800000) / 30000, 2));
                str.append("'");
                // One second is 500 units; for 90465000 the remainder 465000 gives 15 minutes, and
                // 465000 % 30000 = 15000 gives 30 seconds.
                str.append(TextFormat.toFixedPoint(angle % 30000, 500, 2, precision < 0 ? 2 : precision));
                break;
        }

        return str.toString();
    }

    /*
     * return angle value parsed out of a string 
     */
    public static int parseAngle(String str) {
        // returns the angle in 1/1800000 degree units; a leading '-' negates the rest
        if (str.startsWith("-")) {
            return -parseAngle(str.substring(1));
        }
        int dot = str.indexOf('.');
        int deg = str.indexOf("°");
        int min = str.indexOf("'");
        // A minute mark after the degree sign selects degrees, minutes and seconds: 48°09'30.5
        // gives 48*1800000 + 9*30000 + 30.5*500.
        if (min > deg) {
            // dd°mm'ss.sss
            return Integer.parseInt(str.substring(0, deg)) * 1800000 + Integer.parseInt(str.substring(deg + 1, min)) * 30000 + (int) (Double.parseDouble(str.substring(min + 1)) * 500);
        }
        if (deg > 0) {
            // dd°mm.mm
            return Integer.parseInt(str.substring(0, deg)) * 1800000 + (int) (Double.parseDouble(str.substring(deg + 1)) * 30000);
        }
        // Without a degree sign, a dot at index 4 or 5 marks a compact ddmm.mm or dddmm.mm value
        // whose two digits before the dot are minutes: 4809.50 gives 48*1800000 + 9.5*30000.
        if ((dot == 4) || (dot == 5)) {
            // dddmm.mm
            return Integer.parseInt(str.substring(0, dot - 2)) * 1800000 + (int) (Double.parseDouble(str.substring(dot - 2)) * 30000);
        }
        // A dot at index 0 to 3 is read as plain decimal degrees, such as 48.158.
        if ((dot >= 0) && (dot <= 3)) {
            // decimal degrees
            return degreesToUnits(Double.parseDouble(str));
        }
        // A string with no degree sign and no dot, or with its dot further right, gives 0.
        return 0;
    }

    /*
     * degrees converted to 1/1800000 degree units
     */
    public static int degreesToUnits(double angle) {
        // The cast truncates toward zero, so fractions of a unit are dropped.
        return (int) (angle * 1800000);
    }

    public static double square(double a) {
        return a * a;
    }

    /*
     * inverse functions returning 1/1800000 degree units
     */
    public static int arcsinUnits(double v) {
        // The result truncates toward zero after the radians are turned into degrees and scaled.
        return (int) (1800000 * Math.toDegrees(Trig.arcsin(v)));
    }

    public static int arccosUnits(double v) {
        return (int) (1800000 * Math.toDegrees(Trig.arccos(v)));
    }

    public static int atan2Units(double v1, double v2) {
        return (int) (1800000 * Math.toDegrees(Trig.atan2(v1, v2)));
    }

    public static double sinUnits(int angle) {
        return Math.sin(Math.toRadians(angle / 1800000d));
    }

    public static double cosUnits(int angle) {
        return Math.cos(Math.toRadians(angle / 1800000d));
    }

    // table lookup in half degree steps, scaled by 1000
    public static int fastSin2(int angle) {
        // normalize keeps the index in 0..719, one entry per half degree, rounded down; entries
        // are the sine times 1000, truncated.
        return sinTable[ (normalize(angle) / 900000)];
    }

    public static int fastCos2(int angle) {
        // Shifting by 90 degrees turns the sine table into cosine: angle 0 reads entry 180, which
        // holds 1000.
        return sinTable[ (normalize(angle + 90 * 1800000) / 900000)];
    }
    private static int[] sinTable = new int[720];
    private static boolean tablesReady = false;

    public static void initTables() {
        // The table is built once; later calls do nothing.
        if (!tablesReady) {
            Console.log("Generating fast math tables");
            for (int i = 0; i < 720; i++) {
                sinTable[i] = (int) (1000 * Math.sin(Math.toRadians(i / 2.0)));
            }
            tablesReady = true;
        }
    }

    public static void runBenchmark() {

        Console.log("Math speed test:");
        int i = 0;
        int j = 0;
        int result = 0;
        long time = 0;

        time = System.currentTimeMillis();
        j = 0;
        i = 0;
        // Each timed loop makes 1000 calls and steps the argument by 30000 units, one arcminute.
        while (j < 1000) {
            sinUnits(i);
            j++;
            i += 30000;
        }
        Console.log("sin(): " + ((int) (System.currentTimeMillis() - time)) + "us");

        time = System.currentTimeMillis();
        j = 0;
        i = 0;
        while (j < 1000) {
            cosUnits(i);
            j++;
            i += 30000;
        }
        Console.log("cos(): " + ((int) (System.currentTimeMillis() - time)) + "us");

        time = System.currentTimeMillis();
        j = 0;
        i = 0;
        while (j < 1000) {
            arcsinUnits(i);
            j++;
            i += 30000;
        }
        Console.log("asin(): " + ((int) (System.currentTimeMillis() - time)) + "us");

        time = System.currentTimeMillis();
        j = 0;
        i = 0;
        while (j < 1000) {
            arccosUnits(i);
            j++;
            i += 30000;
        }
        Console.log("acos(): " + ((int) (System.currentTimeMillis() - time)) + "us");

        time = System.currentTimeMillis();
        j = 0;
        i = 0;
        while (j < 1000) {
            fastSin2(i);
            j++;
            i += 30000;
        }
        Console.log("fastSin(): " + ((int) (System.currentTimeMillis() - time)) + "us");

        time = System.currentTimeMillis();
        j = 0;
        i = 0;
        while (j < 1000) {
            fastCos2(i);
            j++;
            i += 30000;
        }
        Console.log("fastCos(): " + ((int) (System.currentTimeMillis() - time)) + "us");

        Elevation c1 = new Elevation(10 * 1800000, 30 * 1800000, 0);
        Elevation c2 = new Elevation(20 * 1800000, 70 * 1800000, 0);

        time = System.currentTimeMillis();
        i = 0;
        while (i < 1000) {
            result = c1.angularDistance(c2);
            i++;
        }
        Console.log("zenith(): " + ((int) (System.currentTimeMillis() - time)) + "us");

        time = System.currentTimeMillis();
        // The distance from the previous loop is passed as the second argument to azimuthTo.
        j = result;
        i = 0;
        while (i < 1000) {
            c1.azimuthTo(c2, j);
            i++;
        }
        Console.log("azimuth(): " + ((int) (System.currentTimeMillis() - time)) + "us");
    }
}
