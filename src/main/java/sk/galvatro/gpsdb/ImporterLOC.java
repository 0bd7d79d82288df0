package sk.galvatro.gpsdb;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import sk.galvatro.gps.Elevation;
import sk.galvatro.io.SymbolTable;
import sk.galvatro.io.Waypoint;
import sk.galvatro.io.WaypointInfo;
import sk.galvatro.vlkui.Console;
import unnamed.ax;

public class ImporterLOC extends s {
    public final void a(InputStream stream) throws IOException {
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        unnamed.u parser = new unnamed.u(reader);
        Object unused = null;
        Object unused1 = null;
        parser.a();
        parser.c();
        parser.a(64, null, "loc");
        boolean running = true;
        int count = 0;

        while(running) {
            ax node;
            String tag;
            if((node = parser.a()).d() == 64 && (tag = node.a()).equals("waypoint")) {
                String id = "";
                String name = "";
                // Without a type element, the kind is derived from "vlkGPS".
                String type = "vlkGPS";
                String lon = "0";
                String lat = "0";

                while(node.d() != 16 || !node.a().equals(tag)) {
                    if((node = parser.a()).d() == 64 && node.a().equals("name")) {
                        unnamed.q attribute;
                        if((attribute = node.a(null, "id")) != null) {
                            id = attribute.a();
                        }

                        StringBuffer text = new StringBuffer();

                        // Collects each non-end node's trimmed text up to the first end tag. The
                        // pieces " Foo " and "Bar" give "FooBar" with no space.
                        do {
                            if((node = parser.a()).d() != 16) {
                                text.append(node.f().trim());
                            }
                        } while(node.d() != 16);

                        name = text.toString();
                    } else if(node.d() == 64 && node.a().equals("type")) {
                        node = parser.a();
                        type = node.f();
                    } else if(node.d() == 64 && node.a().equals("coord")) {
                        unnamed.q attribute;
                        // Coordinates come from the coord attributes, not from element text.
                        if((attribute = node.a(null, "lat")) != null) {
                            lat = attribute.a();
                        }

                        if((attribute = node.a(null, "lon")) != null) {
                            lon = attribute.a();
                        }
                    }
                }

                ++count;
                // count is used only in this log line.
                String message = "WP " + count + " id:\"" + id + "\" name:\"" + name + "\" type:\"" + type + "\" lon:\"" + lon + "\" lat:\"" + lat + "\"";
                Console.log(message);
                // Elevation is always the fixed string "-99999" for LOC points.
                Elevation position = new Elevation(lon, lat, "-99999");
                // The waypoint id fills the slot that KML fills with the truncated name and GPX
                // with the label.
                WaypointInfo info = new WaypointInfo(0, false, false, false, name, id, "", "", "");
                Waypoint point = new Waypoint(position, info, 0, SymbolTable.indexOf(type));
                this.a.select(point);
            }

            // Import ends only at the loc end tag.
            running = !(node.d() == 16 && node.a().equals("loc"));
        }

    }
}
