/*
 * Imports waypoints and track points from GPX by walking XmlReader nodes until the gpx end tag.
 * Each wpt start tag opens an inner loop that reads children up to the matching end tag, gathering
 * name, symbol, elevation, extension label and the groundspeak type and hint, then builds a
 * Waypoint for database.select. A trk start tag opens a new track, and each trkpt is read the same
 * way into a TrackPoint added to it. Other elements are read past, so wpt and trkpt nested
 * anywhere below gpx are still found.
 */
package sk.galvatro.gpsdb;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import sk.galvatro.gps.Elevation;
import sk.galvatro.io.SymbolTable;
import sk.galvatro.io.TrackDatabase;
import sk.galvatro.io.TrackPoint;
import sk.galvatro.io.Waypoint;
import sk.galvatro.io.WaypointInfo;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.TextFormat;
import xmlreader.XmlAttribute;
import xmlreader.XmlNode;
import xmlreader.XmlReader;

public class ImporterGPX extends AbstractImporter {
    // node type 64 is a start tag, 16 an end tag
    public final void read(InputStream stream) throws IOException {
        // Decoded as UTF-8 regardless of the platform default, as the KML and LOC importers do.
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        XmlReader parser = new XmlReader(reader);
        // The first node and whatever skip passes over are dropped before the gpx start tag is
        // read.
        parser.read();
        parser.skip();
        parser.read(64, null, "gpx");
        boolean running = true;
        // total is never set by this importer; progress rises once per wpt.
        this.progress = 0;

        while(running) {
            XmlNode node;
            // A null from read is polled again, and the end check below runs only on real nodes.
            if((node = parser.read()) != null) {
                if(node.getType() == 64) {
                    String tag;
                    if((tag = node.getName()).equals("wpt")) {
                        Console.log("Found WPT");
                        ++this.progress;
                        // Values missing from a waypoint keep these defaults, so a point without
                        // lat or lon is built from the string 0.
                        String label = "";
                        String name = "";
                        String type = "";
                        String sym = "";
                        String hint = "";
                        String lon = "0";
                        String lat = "0";
                        String ele = "0";
                        XmlAttribute attribute;
                        if((attribute = node.getAttribute(null, "lat")) != null) {
                            lat = attribute.getValue();
                        }

                        if((attribute = node.getAttribute(null, "lon")) != null) {
                            lon = attribute.getValue();
                        }

                        // node holds the wpt start tag on entry and each pass reads one node; the
                        // loop ends on the end tag with the same name.
                        while(node == null || node.getType() != 16 || !node.getName().equals(tag)) {
                            if((node = parser.read()) != null) {
                                if(node.getType() == 64 && node.getName().equals("name")) {
                                    // Spins until a non-null node, whose text is taken as the
                                    // element's value; the same pattern follows the other child
                                    // elements below.
                                    while((node = parser.read()) == null) {
                                        ;
                                    }

                                    name = node.getText();
                                } else if(node.getType() == 64 && node.getName().equals("sym")) {
                                    while((node = parser.read()) == null) {
                                        ;
                                    }

                                    sym = node.getText();
                                } else if(node.getType() == 64 && node.getName().equals("ele")) {
                                    while((node = parser.read()) == null) {
                                        ;
                                    }

                                    ele = node.getText();
                                } else if(node.getType() == 64 && node.getName().equals("extensions")) {
                                    while((node = parser.read()) == null) {
                                        ;
                                    }

                                    // Inside extensions only label elements are examined, and
                                    // within each the node after label_text is kept, so the last
                                    // label_text read wins.
                                    while(node == null || node.getType() != 16 || !node.getName().equals("extensions")) {
                                        if((node = parser.read()) != null && node.getType() == 64 && node.getName().equals("label")) {
                                            node = parser.read();

                                            while(node == null || node.getType() != 16 || !node.getName().equals("label")) {
                                                while((node = parser.read()) == null) {
                                                    ;
                                                }

                                                if(node.getType() == 64 && node.getName().equals("label_text")) {
                                                    while((node = parser.read()) == null) {
                                                        ;
                                                    }

                                                    label = node.getText();
                                                }
                                            }
                                        }
                                    }
                                } else if(node.getType() == 64 && node.getNamespace() != null && node.getNamespace().indexOf("groundspeak") >= 0) {
                                    if(node.getName().equals("type")) {
                                        // A single read is taken, so a null here leaves type
                                        // empty.
                                        if((node = parser.read()) != null) {
                                            type = node.getText();
                                        }
                                    } else if(node.getName().equals("encoded_hints")) {
                                        while((node = parser.read()) == null) {
                                            ;
                                        }

                                        // An empty encoded_hints yields its end tag next, which is
                                        // not used, so hint stays empty.
                                        if(node.getType() != 16) {
                                            hint = node.getText();
                                        }
                                    }
                                }
                            }
                        }

                        int kind;
                        // When the lookup of type returns 53, the index for sym is used instead;
                        // any other result keeps the type's index.
                        if((kind = SymbolTable.indexOf(type)) == 53) {
                            kind = SymbolTable.indexOf(sym);
                        }

                        Elevation position = new Elevation(lon, lat, ele);
                        // name fills the first text slot, the extension label the second and the
                        // hint the last.
                        WaypointInfo info = new WaypointInfo(0, false, false, false, name, label, "", "", hint);
                        Waypoint point = new Waypoint(position, info, 0, kind);
                        this.database.select(point);
                    }

                    if(tag.equals("trk")) {
                        // Each trk start creates a new TrackDatabase, and later trkpt points go to the most
                        // recent one.
                        this.track = new TrackDatabase(this.baseName + ".tr");
                    }

                    if(tag.equals("trkpt")) {
                        String lon = "0";
                        String lat = "0";
                        String ele = "0";
                        String speed = "0";
                        XmlAttribute attribute;
                        if((attribute = node.getAttribute(null, "lat")) != null) {
                            lat = attribute.getValue();
                        }

                        if((attribute = node.getAttribute(null, "lon")) != null) {
                            lon = attribute.getValue();
                        }

                        // Only ele and speed are taken from a track point; other children are read
                        // past.
                        while(node == null || node.getType() != 16 || !node.getName().equals(tag)) {
                            if((node = parser.read()) != null && node.getType() == 64 && node.getName().equals("ele")) {
                                while((node = parser.read()) == null) {
                                    ;
                                }

                                ele = node.getText();
                            } else if(node != null && node.getType() == 64 && node.getName().equals("speed")) {
                                while((node = parser.read()) == null) {
                                    ;
                                }

                                speed = node.getText();
                            }
                        }

                        // speed is parsed with scale 36000, and the timestamp is always 0.
                        TrackPoint trackPoint = new TrackPoint(new Elevation(lon, lat, ele), TextFormat.parseScaled(speed, 36000), 0L);
                        this.track.addTrack(trackPoint);
                    }
                }

                // After a wpt or trkpt branch, node is that element's end tag, so only an end tag
                // read straight by the outer loop can match gpx.
                running = !(node != null && node.getType() == 16 && node.getName().equals("gpx"));
            }
        }
    }
}
