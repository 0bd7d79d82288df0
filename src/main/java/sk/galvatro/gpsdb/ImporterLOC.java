/*
 * Imports waypoint elements from a LOC file into the waypoint database. The outer loop reads nodes
 * until the loc end tag; each waypoint start tag opens an inner loop collecting the name text with
 * its id attribute, the type text and the lat and lon attributes of coord. Each finished waypoint
 * is logged with a running number and its built Waypoint passed to database.select.
 */
package sk.galvatro.gpsdb;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import sk.galvatro.gps.Elevation;
import sk.galvatro.io.SymbolTable;
import sk.galvatro.io.Waypoint;
import sk.galvatro.io.WaypointInfo;
import sk.galvatro.vlkui.Console;
import xmlreader.XmlAttribute;
import xmlreader.XmlNode;
import xmlreader.XmlReader;

public class ImporterLOC extends AbstractImporter {
    public final void read(InputStream stream) throws IOException {
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        XmlReader parser = new XmlReader(reader);
        parser.read();
        parser.skip();
        parser.read(64, null, "loc");
        boolean running = true;
        int count = 0;

        while(running) {
            XmlNode node;
            String tag;
            if((node = parser.read()).getType() == 64 && (tag = node.getName()).equals("waypoint")) {
                String id = "";
                String name = "";
                // type stays vlkGPS when the waypoint has no type element.
                String type = "vlkGPS";
                String lon = "0";
                String lat = "0";

                while(node.getType() != 16 || !node.getName().equals(tag)) {
                    if((node = parser.read()).getType() == 64 && node.getName().equals("name")) {
                        XmlAttribute attribute;
                        if((attribute = node.getAttribute(null, "id")) != null) {
                            id = attribute.getValue();
                        }

                        StringBuffer text = new StringBuffer();

                        // Joins every node up to the first end tag, trimming each with no spaces
                        // between: pieces " Old " and " Mill" give "OldMill". An empty name
                        // element reads its end tag first and gives an empty name.
                        do {
                            if((node = parser.read()).getType() != 16) {
                                text.append(node.getText().trim());
                            }
                        } while(node.getType() != 16);

                        name = text.toString();
                    } else if(node.getType() == 64 && node.getName().equals("type")) {
                        node = parser.read();
                        type = node.getText();
                    } else if(node.getType() == 64 && node.getName().equals("coord")) {
                        XmlAttribute attribute;
                        if((attribute = node.getAttribute(null, "lat")) != null) {
                            lat = attribute.getValue();
                        }

                        if((attribute = node.getAttribute(null, "lon")) != null) {
                            lon = attribute.getValue();
                        }
                    }
                }

                // count serves only to number the log message.
                ++count;
                String message = "WP " + count + " id:\"" + id + "\" name:\"" + name + "\" type:\"" + type + "\" lon:\"" + lon + "\" lat:\"" + lat + "\"";
                Console.log(message);
                // No elevation is read from LOC input, so every point gets the fixed string
                // -99999.
                Elevation position = new Elevation(lon, lat, "-99999");
                WaypointInfo info = new WaypointInfo(0, false, false, false, name, id, "", "", "");
                Waypoint point = new Waypoint(position, info, 0, SymbolTable.indexOf(type));
                this.database.select(point);
            }

            // Only an end tag named loc stops the loop.
            running = !(node.getType() == 16 && node.getName().equals("loc"));
        }

    }
}
