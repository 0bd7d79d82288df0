package javax.microedition.location;

/**
 * Stand-in for the JSR-179 QualifiedCoordinates (the phone's location API): coordinates with
 * their accuracy in metres.
 */
public class QualifiedCoordinates extends Coordinates {

    private float horizontalAccuracy;

    public QualifiedCoordinates(double latitude, double longitude, float altitude, float horizontalAccuracy) {
        super(latitude, longitude, altitude);
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public float getHorizontalAccuracy() {
        return horizontalAccuracy;
    }
}
