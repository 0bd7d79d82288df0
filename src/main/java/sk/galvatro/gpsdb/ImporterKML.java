/*
 * Imports Placemark points from KML into the waypoint database. After the kml and Document start
 * tags, the outer loop reads nodes until the Document end tag; each Placemark start tag opens an
 * inner loop that collects name, description and the Point coordinates up to its end tag, then
 * builds a Waypoint with the vlkGPS symbol for database.select. Other elements are read past, so
 * placemarks nested in them are still found.
 */
package sk.galvatro.gpsdb;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import sk.galvatro.gps.Elevation;
import sk.galvatro.io.SymbolTable;
import sk.galvatro.io.Waypoint;
import sk.galvatro.io.WaypointInfo;
import xmlreader.XmlNode;
import xmlreader.XmlReader;

public class ImporterKML extends AbstractImporter {
    public final void read(InputStream stream) throws IOException {
        // KML is UTF-8 whatever the platform default charset is.
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        XmlReader parser = new XmlReader(reader);
        parser.read();
        parser.skip();
        parser.read(64, null, "kml");
        parser.skip();
        parser.read(64, null, "Document");
        boolean running = true;

        while(running) {
            XmlNode node;
            String tag;
            // Only start tags named Placemark begin a point; all other nodes fall through to the
            // end check.
            if((node = parser.read()).getType() == 64 && (tag = node.getName()).equals("Placemark")) {
                String name = "";
                String description = "";
                String lon = "0";
                String lat = "0";
                String ele = "0";

                // node is the Placemark start tag on entry; name, description and Point may come
                // in any order, and a repeated one overwrites the earlier value.
                while(node.getType() != 16 || !node.getName().equals(tag)) {
                    if((node = parser.read()).getType() == 64 && node.getName().equals("name")) {
                        // The node right after the start tag is taken as its text.
                        node = parser.read();
                        name = node.getText();
                    } else if(node.getType() == 64 && node.getName().equals("description")) {
                        node = parser.read();
                        description = node.getText();
                    } else if(node.getType() == 64 && node.getName().equals("Point")) {
                        // Skips only the white space after the tag: coordinates may follow at once.
                        parser.skip();
                        // Stops at the Point end tag, leaving the Placemark loop to go on to its
                        // own end tag.
                        while(node.getType() != 16 || !node.getName().equals("Point")) {
                            if((node = parser.read()).getType() == 64 && node.getName().equals("coordinates")) {
                                node = parser.read();
                                String coordinates;
                                // Example: "17.1,48.2,130" gives first=4 and second=9, so lon is
                                // "17.1", lat is "48.2" and ele is "130". With a single comma, ele
                                // stays "0". White space around the numbers is dropped first.
                                int first = (coordinates = node.getText().trim()).indexOf(",");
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
                // A 20-character name is cut to its first 16 characters, while 16 or fewer are
                // used whole.
                String code = name.length() > 16? name.substring(0, 16):name;
                WaypointInfo info = new WaypointInfo(0, false, false, false, name, code, "", "", description);
                Waypoint point = new Waypoint(position, info, 0, SymbolTable.indexOf("vlkGPS"));
                this.database.select(point);
            }

            // A Placemark end tag never matches here, so the loop carries on after each point.
            running = !(node.getType() == 16 && node.getName().equals("Document"));
        }

    }
}
