package javax.microedition.location;

/**
 * Stand-in for the JSR-179 exception (the phone's location API, a device this host lacks).
 */
public class LocationException extends Exception {

    public LocationException(String message) {
        super(message);
    }
}
