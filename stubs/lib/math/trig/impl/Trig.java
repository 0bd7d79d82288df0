package lib.math.trig.impl;

/**
 * Stand-in for the phone trigonometry library that CLDC 1.1 lacks (inverse functions in radians).
 * Java SE's Math does the work here.
 */
public class Trig {

    public static double arcsin(double v) {
        return Math.asin(v);
    }

    public static double arccos(double v) {
        return Math.acos(v);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }
}
