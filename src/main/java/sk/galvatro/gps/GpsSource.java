package sk.galvatro.gps;

import java.util.Calendar;

/**
 * Common view of a position source. Both receivers give speed in 0.0001 km/h and course in 1.8e6
 * units per degree.
 */
public interface GpsSource {

    public Elevation getFix();

    public Calendar getCalendar();

    public int getSpeed();

    public int getCourse();

    public int getSatellitesUsed(); //gga

    public int getSatellitesInView(); //gsv

    public Satellite getSatellite( int id );

    public String getHdopText(); //gsa

    public void stop();

    public boolean isEnabled();

    public void setEnabled( boolean sel );
    
    public boolean isActive();

}
