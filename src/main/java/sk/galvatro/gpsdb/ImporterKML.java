package sk.galvatro.gpsdb;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import sk.galvatro.gps.Elevation;
import sk.galvatro.io.SymbolTable;
import sk.galvatro.io.Waypoint;
import sk.galvatro.io.WaypointInfo;
import unnamed.ax;

public class ImporterKML extends s {
    public final void a(InputStream stream) throws IOException {
        // KML is UTF-8 whatever the platform default charset is.
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        unnamed.u parser = new unnamed.u(reader);
        Object unused = null;
        parser.a();
        parser.c();
        parser.a(64, null, "kml");
        parser.c();
        // The kml start tag must come before the Document start tag.
        parser.a(64, null, "Document");
        boolean running = true;

        while(running) {
            ax node;
            String tag;
            // Only Placemark start tags are handled. Any other node is consumed one at a time.
            if((node = parser.a()).d() == 64 && (tag = node.a()).equals("Placemark")) {
                String name = "";
                String description = "";
                String lon = "0";
                String lat = "0";
                String ele = "0";

                while(node.d() != 16 || !node.a().equals(tag)) {
                    if((node = parser.a()).d() == 64 && node.a().equals("name")) {
                        node = parser.a();
                        name = node.f();
                    } else if(node.d() == 64 && node.a().equals("description")) {
                        node = parser.a();
                        description = node.f();
                    } else if(node.d() == 64 && node.a().equals("Point")) {
                        // Skips only the white space after the tag: coordinates may follow at once.
                        parser.c();
                        while(node.d() != 16 || !node.a().equals("Point")) {
                            if((node = parser.a()).d() == 64 && node.a().equals("coordinates")) {
                                node = parser.a();
                                String coordinates;
                                // Example: "17.1,48.2,130" gives first=4 and second=9, so lon is
                                // "17.1", lat is "48.2" and ele is "130". With a single comma, ele
                                // stays "0". White space around the numbers is dropped first.
                                int first = (coordinates = node.f().trim()).indexOf(",");
                                int second = coordinates.indexOf(",", first + 1);
                                // "lon,lat[,ele]"
                                if(first > 0) {
                                    lon = coordinates.substring(0, first);
                                    if(second > 0) {
                                        lat = coordinates.substring(first + 1, second);
                                        ele = coordinates.substring(second + 1);
                                    } else {
                                        lat = coordinates.substring(first + 1);
                                    }
                                }
                            }
                        }
                    }
                }

                Elevation position = new Elevation(lon, lat, ele);
                // A name longer than 16 characters keeps only its first 16 here, while the full
                // name is stored too.
                String code = name.length() > 16? name.substring(0, 16):name;
                WaypointInfo info = new WaypointInfo(0, false, false, false, name, code, "", "", description);
                // Every placemark gets the kind derived from "vlkGPS".
                Waypoint point = new Waypoint(position, info, 0, SymbolTable.indexOf("vlkGPS"));
                this.a.select(point);
            }

            // Import ends only at the Document end tag. The kml end tag is never checked.
            running = !(node.d() == 16 && node.a().equals("Document"));
        }

    }
}
