/*
 * Holds a position as two int angles in the units of Angles, negative for west and south. Text in
 * sign or hemisphere-letter form is parsed straight into the fields; each parse method logs and
 * returns false on failure, leaving the old value in place. angularDistance uses the haversine
 * form, azimuthTo uses the spherical law of cosines given that distance, and distanceTo is a
 * quicker flat approximation. moveBy steps along a great circle, and toMeters turns an angle into
 * a length.
 */
package sk.galvatro.gps;

import sk.galvatro.vlkui.Console;

public class GeoPoint {
    protected int longitude;
    protected int latitude;

    public GeoPoint() {
        longitude = 0;
        latitude = 0;
    }

    public GeoPoint( int longitudeInUnits, int latitudeInUnits ) {
        this.longitude = longitudeInUnits;
        this.latitude = latitudeInUnits;
    }

    public GeoPoint( String longitudeFormat, String latitudeFormat ) {
        parseLongitude( longitudeFormat );
        parseLatitude( latitudeFormat );
    }

    public void set( int longitudeInUnits, int latitudeInUnits ) {
        this.longitude = longitudeInUnits;
        this.latitude = latitudeInUnits;
    }

    public void setFromText( String longitudeFormat, String latitudeFormat ) {
        parseLongitude( longitudeFormat );
        parseLatitude( latitudeFormat );
    }

    public void setLongitude( int longitudeInUnits ) {
        this.longitude = longitudeInUnits;
    }

    public void setLatitude( int latitudeInUnits ) {
        this.latitude = latitudeInUnits;
    }

    public int getLongitude() {
        return longitude;
    }

    public int getLatitude() {
        return latitude;
    }

    /**
     * A leading W or minus negates the angle after that first character, a leading E is dropped,
     * and anything else is parsed whole: "W12.5" gives -parseAngle("12.5"). On null or unparsable
     * text longitude keeps its old value, because the assignment follows the parse.
     */
    public boolean parseLongitude( String longitudeInFormat ) {
        try {
            if ( longitudeInFormat.startsWith( "W" ) || longitudeInFormat.startsWith( "-" ) ) {
                longitude = -Angles.parseAngle( longitudeInFormat.substring( 1 ) );
                return true;
            } else if ( longitudeInFormat.startsWith( "E" ) ) {
                longitude = Angles.parseAngle( longitudeInFormat.substring( 1 ) );
                return true;
            } else {
                longitude = Angles.parseAngle( longitudeInFormat );
                return true;
            }
        } catch ( Exception e ) {
            Console.log( "conversion error: " + e );
        }
        return false;
    }


    /**
     * Only a hemisphere starting with W negates; E, an empty string or anything else gives a
     * positive angle, which is how NmeaGPS passes its separate hemisphere field.
     */
    public boolean parseLongitudeWithHemisphere( String longitudeInFormat, String hemisphereFormat ) {
        try {
            if ( hemisphereFormat.startsWith( "W" ) ) {
                longitude = -Angles.parseAngle( longitudeInFormat );
                return true;
            } else {
                longitude = Angles.parseAngle( longitudeInFormat );
                return true;
            }
        } catch ( Exception e ) {
            Console.log( "conversion error: " + e );
        }
        return false;
    }


    /**
     * Same rules as parseLongitude, with S or minus for south and N for north.
     */
    public boolean parseLatitude( String latitudeInFormat ) {
        try {
            if ( latitudeInFormat.startsWith( "S" ) || latitudeInFormat.startsWith( "-" ) ) {
                latitude = -Angles.parseAngle( latitudeInFormat.substring( 1 ) );
                return true;
            } else if ( latitudeInFormat.startsWith( "N" ) ) {
                latitude = Angles.parseAngle( latitudeInFormat.substring( 1 ) );
                return true;
            } else {
                latitude = Angles.parseAngle( latitudeInFormat );
                return true;
            }
        } catch ( Exception e ) {
            Console.log( "conversion error: " + e );
        }
        return false;
    }


    public boolean parseLatitudeWithHemisphere( String latitudeInFormat, String hemisphereFormat ) {
        try {
            if ( hemisphereFormat.startsWith( "S" ) ) {
                latitude = -Angles.parseAngle( latitudeInFormat );
                return true;
            } else {
                latitude = Angles.parseAngle( latitudeInFormat );
                return true;
            }
        } catch ( Exception e ) {
            Console.log( "conversion error: " + e );
        }
        return false;
    }


    public String getLongitudeText() {
        return formatLongitude( longitude, Angles.getAngleUnit() );
    }

    public String getLatitudeText() {
        return formatLatitude( latitude, Angles.getAngleUnit() );
    }

    public String getLongitudeText( int format ) {
        return formatLongitude( longitude, format );
    }

    public String getLatitudeText( int format ) {
        return formatLatitude( latitude, format );
    }


    public static String formatLongitude( int longitudeInUnits, int format ) {
        return Angles.formatAngle( longitudeInUnits, format, 3, -1, "E", "W" );
    }

    public static String formatLatitude( int latitudeInUnits, int format ) {
        return Angles.formatAngle( latitudeInUnits, format, 2, -1, "N", "S" );
    }

    public boolean isSameAs( GeoPoint b ) {
        if ( b == null ) {
            return false;
        }
        return ( latitude == b.latitude && longitude == b.longitude );
    }

    /**
     * Checks an axis-aligned box, not a circle: each coordinate must differ by strictly less than
     * max, so max 0 never matches and a point exactly max away on one axis is outside.
     */
    public boolean isNear( GeoPoint b, int max ) {
        if ( b == null ) {
            return false;
        }
        return ( latitude > ( b.latitude - max ) && latitude < ( b.latitude + max ) ) &&
                ( longitude > ( b.longitude - max ) && longitude < ( b.longitude + max ) );

    }

    /**
     * The halved differences use integer division and drop at most one unit. Any exception, such
     * as b being null, is logged and 0 returned, the same result as for identical points.
     */
    public int angularDistance( GeoPoint b ) {
        try {
            //2*arcSin(sqrt(sin(abs(latitude1-latitude2)/2)^2 + cos(latitude 1)*cos(latitude 2)*sin(abs(longitude1-longitude2)/2)^2))

            return 2 * Angles.arcsinUnits( Math.sqrt(
                    Angles.square( Angles.sinUnits( ( latitude - b.latitude ) / 2 ) ) +
                    Angles.cosUnits( latitude ) * Angles.cosUnits( b.latitude ) *
                    Angles.square( Angles.sinUnits( ( longitude - b.longitude ) / 2 ) ) ) );
        } catch ( Exception e ) {
            Console.log( "ERROR zenith calculate.. " + e );
        }
        return 0;
    }

    /**
     * Bearing from this point to p, with zenith as the angular distance between them, normally
     * taken from angularDistance; errors give 0.
     */
    public int azimuthTo( GeoPoint p, int zenith ) {
        try {
            //cos(wd)=(sin(pc)-sin(oc)* cos(zen))/(sin(zen)*cos(oc))

            if ( latitude > 161999990 || latitude < -161999990 ) {
                // Near a pole cos(latitude) nears zero and the division below would blow up; at
                // the 1.8e6 units per degree InternalGPS converts with, 161999990 is just under 90
                // degrees.
                return 0;
            }
            // On the same meridian the bearing is due north (0) when p is north or level, else
            // RAD180, skipping the formula for a zero longitude gap.
            if ( longitude == p.longitude ) {
                return ( ( p.latitude - latitude ) >= 0 ) ? 0 : Angles.RAD180;
            }
            // A zenith no larger than the latitude gap cannot occur between distinct points, so it
            // is raised to the gap plus one before feeding the law of cosines.
            if ( zenith <= Angles.abs( p.latitude - latitude ) ) {
                zenith = Angles.abs( p.latitude - latitude ) + 1;
            }

            int degree = Angles.arccosUnits( ( Angles.sinUnits( p.latitude ) - ( Angles.sinUnits( latitude ) * Angles.cosUnits( zenith ) ) ) /
                    ( Angles.sinUnits( zenith ) * Angles.cosUnits( latitude ) ) );

            // arccos covers only 0 to RAD180, so when the longitude difference has a negative sine
            // the bearing is mirrored to RAD360 minus it.
            if ( Angles.sinUnits( p.longitude - longitude ) < 0 ) {
                degree = Angles.RAD360 - degree;
            }
            return degree;
        } catch ( Exception e ) {
            Console.log( "ERROR azimuth calculate.. " + e );
        }
        return 0;
    }

    public int distanceTo( GeoPoint p ) {
        // Combines the latitude gap with the longitude gap by Pythagoras. The longitude gap is
        // wrapped the short way round and shrunk by the smaller fastCos2 value of the two
        // latitudes over 1000; longs keep the squares from overflowing int. With dLat 3000, dLon
        // 4000 and a factor of 1000, the result is 5000.
        long dLat = Angles.abs( latitude - p.latitude );
        long dLon = Angles.abs( longitude - p.longitude );
        if ( dLon > Angles.RAD180 ) {
            dLon = Angles.RAD360 - dLon;
        }
        dLon = dLon * Angles.min( Angles.fastCos2( latitude / 1800000 ), Angles.fastCos2( p.latitude / 1800000 ) ) / 1000;
        return (int) Math.sqrt( dLat * dLat + dLon * dLon );
    }

    /**
     * Moves by distance, an angle in units, towards azimuth, which counts from north towards west
     * (90° moves west), as MapView's pan keys and drags pass it.
     */
    public void moveBy( int distance, int azimuth ) {
        //sin b=sin a * cos c + cos a sin c * cos B
        //cos a=cos b * cos c
        //tan(l2-l1)=sin C∙tan B∕(cos a∙cos B-sin a∙cot c)
        latitude = Angles.arcsinUnits(
                Angles.sinUnits( latitude ) * Angles.cosUnits( distance ) +
                Angles.cosUnits( latitude ) * Angles.sinUnits( distance ) * Angles.cosUnits( azimuth ) );
        // At exactly a pole cos(latitude) is zero and the longitude term would divide by it, so
        // longitude is left unchanged.
        if ( latitude != Angles.RAD90 && latitude != -Angles.RAD90 ) {
            // Subtracting means a positive sin(azimuth) moves west, matching the north-to-west
            // azimuth. Adding RAD180 before normalize and taking it away after shifts the range
            // normalize wraps into by half a turn.
            longitude = Angles.normalize( longitude -
                    Angles.arcsinUnits( Angles.sinUnits( distance ) * Angles.sinUnits( azimuth ) / Angles.cosUnits( latitude ) )
                    + Angles.RAD180 ) - Angles.RAD180;
        }
    }

    /**
     * Scales by 400750170.0 per full turn (RAD360); doing it in double keeps the product from
     * overflowing int, and the cast truncates toward zero.
     */
    public static int toMeters( int unitsOf360 ) {
        return (int) ( ( unitsOf360 * 400750170.0 ) / Angles.RAD360 );
    }

    public int distanceMetersTo( GeoPoint b ) {
        return toMeters( angularDistance( b ) );
    }
}
