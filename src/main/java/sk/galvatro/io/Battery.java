package sk.galvatro.io;

/**
 * The phone's battery level, 0..100, from its system property; unavailable where the phone has
 * none.
 */
public class Battery {

    private static final String PROPERTY = "com.nokia.mid.batterylevel";

    public static boolean isUnavailable() {
        return System.getProperty(PROPERTY) == null;
    }

    public static int getLevel() {
        return Integer.parseInt(System.getProperty(PROPERTY));
    }
}
