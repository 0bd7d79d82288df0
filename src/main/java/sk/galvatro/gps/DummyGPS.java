/*
 * Stands in as a GPS source that never receives data: position, speed, course and satellite counts
 * stay fixed, it reports itself disabled and inactive, and setEnabled has no effect. Its only
 * stored state is the fix. The fix is written and read as a 0 tag followed by longitude, latitude
 * and altitude, the same record the other sources use, and a SettingsStore named gps.conf is saved
 * on stop.
 */
package sk.galvatro.gps;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

import sk.galvatro.vlkui.Persistable;
import sk.galvatro.vlkui.SettingsStore;

public class DummyGPS implements GpsSource, Persistable {

    private Elevation fix = new Elevation();
    /**
     * Taken once at construction and never advanced, so every caller sees that same moment.
     */
    private Calendar calendar = Calendar.getInstance();
    private Satellite satellite = new Satellite();
    private SettingsStore settings = new SettingsStore( "gps.conf", this );

    public String toString(){
        return "DummyGPS";
    }

    public Elevation getFix() {
        return fix;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public int getSpeed() {
        return 0;
    }

    public int getCourse() {
        return 0;
    }

    public int getSatellitesUsed() {
        return 0;
    }

    public int getSatellitesInView() {
        return 0;
    }

    /**
     * Every id, in range or not, gets this one shared Satellite.
     */
    public Satellite getSatellite( int id ) {
        return satellite;
    }

    public String getHdopText() {
        return "HDOP: ?";
    }

    public boolean isEnabled() {
        return false;
    }

    public void setEnabled( boolean sel ) {
    }

    public boolean isActive(){
        return false;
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
                fix.set( i.readInt(), i.readInt(), i.readInt() );
                return true;
            }
        } catch ( IOException e ) {
        }
        return false;
    }

    public void stop() {
        settings.save();
    }

}
