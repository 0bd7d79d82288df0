/*
 * Feeds GpsSource from the platform location API. The constructor registers this object for
 * one-second updates, and each locationUpdated call converts the coordinates from degrees into the
 * int units of fix. Each update also derives bearing and speed from the previous location kept in
 * reference, and records validity and accuracy. The getters return those fields, and stop
 * unregisters the listener and saves settings.
 */
package sk.galvatro.gps;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.Persistable;
import sk.galvatro.vlkui.SettingsStore;

public class InternalGPS implements LocationListener, GpsSource, Persistable {

    private Elevation fix = new Elevation();
    private int speed = 0;
    private int bearing = 0;
    private int fixQuality = 0;
    private int satelliteCount = 0;
    private int fixCount = 0;
    private Satellite[] satellites = new Satellite[12];
    private int hdop = -1;
    private SettingsStore settings = new SettingsStore( "gps.conf", this );
    private boolean enabled;
    private boolean active;
    private LocationProvider provider;
    private long lastFixTime = 0;
    /**
     * Previous location in degrees and metres, built from fix by dividing out the 1.8e6 and 10
     * that locationUpdated multiplies in, and overwritten after every update.
     */
    private Coordinates reference = new Coordinates( fix.getLatitude()/1.8e6, fix.getLongitude()/1.8e6, fix.getAltitude()/10.0f );

    public static GpsSource create() {
        return new InternalGPS();
    }

    public String toString() {
        return "InternalGPS";
    }

    public InternalGPS() {
        for ( int i = 0; i < satellites.length; i++ ) {
            satellites[i] = new Satellite();
        }
        if ( provider == null ) {
            try {
                provider = LocationProvider.getInstance( null );
                // Default criteria, an interval of one second, and -1 for timeout and maximum age,
                // which the location API reads as its defaults.
                provider.setLocationListener( this, 1, -1, -1 );
                enabled = true;
                active = true;
            } catch ( Exception e ) {
                Console.log( "" + e );
                // The failure is logged and an IOException is thrown unchecked, so callers of
                // create get an IOException though none is declared.
                throw InternalGPS.<RuntimeException>rethrow( new IOException() );
            }
        }
    }

    public Elevation getFix() {
        return fix;
    }

    public Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public int getSpeed() {
        return speed;
    }

    public int getCourse() {
        return bearing;
    }

    public int getSatellitesUsed() {
        return fixQuality;
    }

    public int getSatellitesInView() {
        return satelliteCount;
    }

    public Satellite getSatellite( int id ) {
        return satellites[id];
    }

    public String getHdopText() {
        return ( hdop > 0 ) ? "HDOP: " + ( hdop ) + "m" : "HDOP: ?";
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled( boolean sel ) {
        enabled = sel;
    }

    public boolean isActive() {
        return active;
    }

    public void locationUpdated( LocationProvider p, Location l ) {
        long inow = System.currentTimeMillis();

        // lastFixTime briefly holds the interval since the previous update and is reset to now at
        // the end; on the first update the interval spans from zero, so the first speed comes out
        // near zero.
        lastFixTime = ( inow - lastFixTime );

        fix.setAltitude( (int) ( l.getQualifiedCoordinates().getAltitude() * 10 ) );
        fix.setLatitude( (int) ( l.getQualifiedCoordinates().getLatitude() * 1.8e6 ) );
        fix.setLongitude( (int) ( l.getQualifiedCoordinates().getLongitude() * 1.8e6 ) );
        // azimuthTo gives degrees, so multiplying by 1.8e6 matches the units of latitude and
        // longitude.
        bearing = (int) ( reference.azimuthTo( l.getQualifiedCoordinates() ) * 1.8e6f );
        // Metres over milliseconds times 36,000,000: 10 m in 1000 ms gives 360000, which is km/h
        // times 10000, the scale NmeaGPS gets from knots times 18520.
        speed = (int) ( reference.distance( l.getQualifiedCoordinates() ) * ( 3600.0f * 10.0f ) * 1000 / lastFixTime );
        // Reported as satellites used: 8 for a valid location, 0 otherwise.
        fixQuality = ( l.isValid() ) ? 8 : 0;

        reference.setAltitude( l.getQualifiedCoordinates().getAltitude() );
        reference.setLatitude( l.getQualifiedCoordinates().getLatitude() );
        reference.setLongitude( l.getQualifiedCoordinates().getLongitude() );

        if ( l.isValid() ) {
            // Horizontal accuracy in metres, truncated to int; -1 marks it unknown and shows as
            // "HDOP: ?".
            hdop = (int) ( l.getQualifiedCoordinates().getHorizontalAccuracy() );
        } else {
            hdop = -1;
        }

        lastFixTime = inow;
    }

    public void providerStateChanged( LocationProvider p, int newState ) {
    }

    public void writeState( DataOutputStream o ) {
        try {
            o.writeInt( 0 );
            o.writeInt( fix.getLongitude() );
            o.writeInt( fix.getLatitude() );
            o.writeInt( fix.getAltitude() );
        } catch ( IOException e ) {
        }
    }

    public boolean readState( DataInputStream i ) {
        try {
            if ( i.readInt() == 0 ) {
                // The tag must be 0, and the three ints are read left to right in the order
                // writeState wrote them; if any read fails, fix stays untouched.
                fix.set( i.readInt(), i.readInt(), i.readInt() );
                return true;
            }
        } catch ( IOException e ) {
        }
        return false;
    }

    public void stop() {
        provider.setLocationListener( null, -1, -1, -1 );
        settings.save();
    }

    // throws a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
        // The unchecked cast is erased, so the original Throwable is thrown as is; the
        // RuntimeException return type lets callers write throw to end the path.
        throw (T) thrown;
    }
}
