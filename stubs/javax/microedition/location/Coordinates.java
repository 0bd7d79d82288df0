package javax.microedition.location;

/**
 * Stand-in for the JSR-179 Coordinates (the phone's location API): degrees and metres, with
 * azimuth and distance computed on a sphere of the WGS84 equatorial radius.
 */
public class Coordinates {

    private static final double RADIUS = 6378137.0;

    private double latitude;
    private double longitude;
    private float altitude;

    public Coordinates(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    /**
     * Initial great-circle bearing to to, in degrees clockwise from north (0..360).
     */
    public float azimuthTo(Coordinates to) {
        double la1 = Math.toRadians(latitude), la2 = Math.toRadians(to.latitude);
        double dLon = Math.toRadians(to.longitude - longitude);
        double y = Math.sin(dLon) * Math.cos(la2);
        double x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dLon);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0);
    }

    /**
     * Great-circle (haversine) distance to to, in metres.
     */
    public float distance(Coordinates to) {
        double dLat = Math.toRadians(to.latitude - latitude);
        double dLon = Math.toRadians(to.longitude - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(to.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return (float) (2 * RADIUS * Math.asin(Math.sqrt(a)));
    }
}
