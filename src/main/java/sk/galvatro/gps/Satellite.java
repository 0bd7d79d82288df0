package sk.galvatro.gps;

/**
 * One satellite of a GSV sentence. A GSA pass offers every PRN used in the fix with markUsed and
 * then settles with finishUsed; state 2 means used in the fix, 0 not used.
 */
public class Satellite {

    private int id = 0;
    private int elevation = 0;
    private int azimuth = 0;
    private int signal = 0;
    private int state = 0;
    private boolean used = false;

    /**
     * GSV field order: PRN, elevation in degrees, azimuth in degrees, SNR 0..99.
     */
    public void set( int id, int elevation, int azimuth, int signal ) {
        this.id = id;
        this.elevation = elevation;
        this.azimuth = azimuth;
        this.signal = signal;
    }

    public void markUsed( int prn ) {
        if ( prn != 0 && prn == id ) {
            used = true;
        }
    }

    public void finishUsed() {
        state = used ? 2 : 0;
        used = false;
    }

    public int getState() {
        return state;
    }

    public int getId() {
        return id;
    }

    public int getElevation() {
        return elevation;
    }

    public int getAzimuth() {
        return azimuth;
    }

    public int getSignal() {
        return signal;
    }
}
