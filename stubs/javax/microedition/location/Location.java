package javax.microedition.location;

/**
 * Stand-in for the JSR-179 Location (the phone's location API): one replayed position.
 */
public class Location {

    private QualifiedCoordinates coordinates;

    Location(QualifiedCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }

    public boolean isValid() {
        return coordinates != null;
    }
}
