/*
 * Turns a character stream of NMEA sentences, delivered through SppHandler, into GpsSource
 * readings. onCharReceived collects text from '$' up to '*' and hands it to parseSentence, which
 * splits it by comma into the shared fields array and updates state by sentence type. GGA gives
 * position, altitude and satellites used; RMC gives time, date, speed and course; GSV fills the
 * satellite table; GSA gives fix type, used marks and HDOP. The getters return the latest values,
 * setConnected drives isActive, and the fix is persisted as in the other sources.
 */
package sk.galvatro.gps;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import sk.galvatro.bluetooth.SppHandler;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.Persistable;
import sk.galvatro.vlkui.SettingsStore;
import sk.galvatro.vlkui.TextFormat;

public class NmeaGPS implements GpsSource, SppHandler, Persistable {

    /**
     * Milliseconds since startTime when each sentence kind was last parsed; while startTime stays
     * 0 they hold plain current time.
     */
    public long ggaTime = 0;
    public long rmcTime = 0;
    public long gsvTime = 0;
    public long gsaTime = 0;
    public long startTime = 0;

    // a GSV group has at most 9 sentences of 4 satellites each
    private static final int MAX_GSV_SATELLITES = 9 * 4;

    private Elevation fix = new Elevation();
    private Calendar calendar = Calendar.getInstance();
    private int speed = 0;
    private int course = 0;
    private int satellitesUsed = 0;
    private int satellitesInView = 0;
    private int fixType = 0;
    private Satellite[] satellites = new Satellite[12];
    private String sentence = "";
    private String[] fields = new String[25];
    private SettingsStore settings = new SettingsStore( "gps.conf", this );
    private int hdop = 0;
    private boolean enabled = false;
    private boolean active = false;

    public String toString() {
        return "NmeaGPS";
    }

    public NmeaGPS() {
        for ( int i = 0; i < satellites.length; i++ ) {
            satellites[i] = new Satellite();
        }
    }

    /**
     * Text before a '$' is dropped and a sentence ends at the first '*'. The checksum digits after
     * it are ignored because collection restarts only at the next '$'.
     */
    public void onCharReceived( char value ) {
        if ( sentence.length() > 0 ) {
            sentence += value;

            if ( value == '*' ) {
                parseSentence( sentence );
                sentence = "";
            }
        } else if ( value == '$' ) {
            sentence = "$";
        }
    }

    public void parseSentence( String data ) {
        int ptr = 0;
        int field = 0;
        int next = 0;
        int p = 0;
        try {
            while ( true ) {
                // A field ends at the next comma or, for the last one, at '*': "$GPGGA,123519,,*"
                // splits into "$GPGGA", "123519" and two empty strings. Trailing text with neither
                // is dropped.
                next = data.indexOf( ",", ptr );
                if ( next < 0 ) {
                    next = data.indexOf( "*", ptr );
                    if ( next < 0 ) {
                        break;
                    }
                }
                fields[field++] = data.substring( ptr, next );
                ptr = next + 1;
                // Beyond 25 fields the rest is cut off with a log line, and what was read is still
                // parsed.
                if ( field >= fields.length ) {
                    Console.log( "GPS to big nmea cmd" );
                    break;
                }
            }
            if ( fields[0].startsWith( "$GPGGA" ) ) {
                // fix data: satellites used, position and altitude
                if ( fields[7].length() > 0 ) {
                    satellitesUsed = Integer.parseInt( fields[7] );
                }
                // Position changes only when altitude, latitude and longitude are all present, so
                // a sentence without a fix keeps the last one.
                if ( fields[9].length() > 0 && fields[2].length() > 0 && fields[4].length() > 0 ) {
                    fix.setAltitudeFromText( fields[9] );
                    fix.parseLatitudeWithHemisphere( fields[2], fields[3] );
                    fix.parseLongitudeWithHemisphere( fields[4], fields[5] );
                }
                ggaTime = System.currentTimeMillis() - startTime;
                return;
            }
            if ( fields[0].startsWith( "$GPRMC" ) ) {
                // recommended minimum: time, date, speed and course
                try {
                    // Reads hhmmss from field 1 and drops fractions: "123519" gives 12*3600 +
                    // 35*60 + 19 = 45319 s. Time and date are UTC, so they are read in a UTC
                    // calendar and then handed to the local one.
                    p = Integer.parseInt( fields[1].substring( 0, 6 ) );
                    Calendar utc = Calendar.getInstance( TimeZone.getTimeZone( "GMT" ) );
                    utc.setTime( new Date( (
                            ( p % 100 )
                            + ( ( p / 100 % 100 ) * 60 )
                            + ( ( p / 10000 ) * 3600 ) ) * 1000 ) );
                    // Field 9 is ddmmyy: the last two digits plus 2000 give the year, the middle
                    // two less one give Calendar's zero-based month, and the first two give the
                    // day. The time set above lies within the epoch's first day, whose day of
                    // month is 1, so subtracting 1 and adding the day lands on the given day.
                    // calendar changes only when both time and date parse.
                    p = Integer.parseInt( fields[9] );
                    utc.set( Calendar.YEAR, 2000 + ( p % 100 ) );
                    utc.set( Calendar.MONTH, ( p / 100 % 100 ) - 1 );
                    utc.set( Calendar.DAY_OF_MONTH, utc.get( Calendar.DAY_OF_MONTH ) - 1 + ( p / 10000 ) );
                    calendar.setTime( utc.getTime() );

                } catch ( Exception e ) {
                    Console.log( "" + e );
                }
                if ( fields[7].length() > 0 && fields[8].length() > 0 ) {
                    // Speed is knots times 18520, so 2.5 knots stores 46300, and course is degrees
                    // times 1,800,000; both change only when both fields are present.
                    speed = (int) ( Double.parseDouble( fields[7] ) * 18520.0 );
                    course = (int) ( Double.parseDouble( fields[8] ) * ( 10000.0 * 180.0 ) );
                }
                rmcTime = System.currentTimeMillis() - startTime;
                return;
            }
            if ( fields[0].startsWith( "$GPGSV" ) ) {
                // satellites in view, four per sentence
                satellitesInView = Math.min( parseIntOrZero( fields[3] ), MAX_GSV_SATELLITES );
                // Field 3, the count in view, is capped at 36; the array is replaced with a larger
                // one of fresh satellites when needed and never shrinks.
                if ( satellitesInView > satellites.length ) {
                    satellites = new Satellite[satellitesInView];
                    for ( int i = 0; i < satellites.length; i++ ) {
                        satellites[i] = new Satellite();
                    }
                }
                // Field 2 is this sentence's number, and its satellites go to slots from (number -
                // 1) × 4, so sentence 3 fills slots 8 to 11.
                p = ( parseIntOrZero( fields[2] ) - 1 ) * 4;
                int i = 4;
                // i takes 4, 8, 12 and 16, reading four fields per satellite. The post-increment
                // compares the old p and p - 1 then names that same slot, so filling stops at the
                // array's end.
                while ( i < 19 && ( p++ ) < satellites.length ) {
                    satellites[p - 1].set(
                            parseIntOrZero( fields[i++] ),
                            parseIntOrZero( fields[i++] ),
                            parseIntOrZero( fields[i++] ),
                            parseIntOrZero( fields[i++] ) );
                }
                gsvTime = System.currentTimeMillis() - startTime;
                return;
            }
            if ( fields[0].startsWith( "$GPGSA" ) ) {
                // fix type, satellites used in the fix and HDOP
                fixType = parseIntOrZero( fields[2] );
                // Fields 3 to 14 hold the IDs used in the fix; each ID, 0 when blank, is offered
                // to every satellite in view, and finishUsed then runs once on each.
                for ( int j = 3; j < 15; j++ ) {
                    p = parseIntOrZero( fields[j] );
                    int i = 0;
                    while ( i < satellitesInView ) {
                        satellites[i++].markUsed( p );
                    }
                }
                int i = 0;
                while ( i < satellitesInView ) {
                    satellites[i++].finishUsed();
                }
                // HDOP times 10, so "1.5" stores 15, and -1 when the field is empty.
                hdop = ( fields[16].length() > 0 ) ? (int) ( Double.parseDouble( fields[16] ) * 10.0 ) : -1;
                gsaTime = System.currentTimeMillis() - startTime;
                return;
            }
        } catch ( Exception e ) {
            Console.log( data );
            Console.log( "" + e );
        }
    }

    /**
     * Empty, null or non-numeric text gives 0, which the blank fields of NMEA sentences rely on.
     */
    public static int parseIntOrZero( String value ) {
        try {
            return Integer.parseInt( value );
        } catch ( Exception e ) {
            return 0;
        }
    }

    public Elevation getFix() {
        return fix;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public int getSpeed() {
        return speed;
    }

    public int getCourse() {
        return course;
    }

    public int getSatellitesUsed() {
        return satellitesUsed;
    }

    public int getSatellitesInView() {
        return satellitesInView;
    }

    public Satellite getSatellite( int id ) {
        return satellites[id];
    }

    public String getHdopText() {
        // Shows hdop × 0.6, so a stored 15 prints "HDOP: 9.0m", while 0 or -1 prints "HDOP: ?".
        return ( hdop > 0 ) ? "HDOP: " + ( hdop * 0.6 ) + "m" : "HDOP: ?";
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

    public void setConnected( boolean connected ) {
        active = connected;
    }

    public void stop() {
        settings.save();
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

    /**
     * Formats the calendar's own fields as year-month-day, T, then hour:minute:second with a Z
     * suffix; the month gets 1 added because Calendar counts from 0.
     */
    public static String formatIsoTime( Calendar dt ) {
        return ""
                + TextFormat.toPadded( dt.get( Calendar.YEAR ), 4 ) + "-"
                + TextFormat.toPadded( dt.get( Calendar.MONTH ) + 1, 2 ) + "-"
                + TextFormat.toPadded( dt.get( Calendar.DATE ), 2 ) + "T"
                + TextFormat.toPadded( dt.get( Calendar.HOUR_OF_DAY ), 2 ) + ":"
                + TextFormat.toPadded( dt.get( Calendar.MINUTE ), 2 ) + ":"
                + TextFormat.toPadded( dt.get( Calendar.SECOND ), 2 ) + "Z";
    }

    /**
     * Same fields packed into digits, with one underscore between date and hour-minute and no
     * seconds.
     */
    public static String formatFileStamp( Calendar dt ) {
        return ""
                + TextFormat.toPadded( dt.get( Calendar.YEAR ), 4 )
                + TextFormat.toPadded( dt.get( Calendar.MONTH ) + 1, 2 )
                + TextFormat.toPadded( dt.get( Calendar.DATE ), 2 )+"_"
                + TextFormat.toPadded( dt.get( Calendar.HOUR_OF_DAY ), 2 )
                + TextFormat.toPadded( dt.get( Calendar.MINUTE ), 2 );
    }
}
