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
import unnamed.ax;

public class ImporterGPX extends s {
    // node type 64 is a start tag, 16 an end tag
    public final void a(InputStream stream) throws IOException {
        // Decoded as UTF-8 regardless of the platform default, as the KML and LOC importers do.
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        unnamed.u parser = new unnamed.u(reader);
        Object unused = null;
        Object unused1 = null;
        parser.a();
        parser.c();
        parser.a(64, null, "gpx");
        boolean running = true;
        this.d_2 = 0;

        while(running) {
            ax node;
            // A null node is skipped, and the loop polls the parser again without updating
            // running.
            if((node = parser.a()) != null) {
                if(node.d() == 64) {
                    String tag;
                    if((tag = node.a()).equals("wpt")) {
                        Console.log("Found WPT");
                        ++this.d_2;
                        String label = "";
                        String name = "";
                        String type = "";
                        String sym = "";
                        String hint = "";
                        // Longitude, latitude and elevation stay "0" when the attribute or child
                        // element is absent.
                        String lon = "0";
                        String lat = "0";
                        String ele = "0";
                        unnamed.q attribute;
                        if((attribute = node.a(null, "lat")) != null) {
                            lat = attribute.a();
                        }

                        if((attribute = node.a(null, "lon")) != null) {
                            lon = attribute.a();
                        }

                        // Consumes every child node up to the wpt end tag, so tags nested in a
                        // waypoint never reach the outer dispatch.
                        while(node == null || node.d() != 16 || !node.a().equals(tag)) {
                            if((node = parser.a()) != null) {
                                if(node.d() == 64 && node.a().equals("name")) {
                                    // Waits for the next non-null node and takes its text as the
                                    // element content.
                                    while((node = parser.a()) == null) {
                                        ;
                                    }

                                    name = node.f();
                                } else if(node.d() == 64 && node.a().equals("sym")) {
                                    while((node = parser.a()) == null) {
                                        ;
                                    }

                                    sym = node.f();
                                } else if(node.d() == 64 && node.a().equals("ele")) {
                                    while((node = parser.a()) == null) {
                                        ;
                                    }

                                    ele = node.f();
                                } else if(node.d() == 64 && node.a().equals("extensions")) {
                                    while((node = parser.a()) == null) {
                                        ;
                                    }

                                    // Only label_text inside label is kept. Every other extension
                                    // node is read and dropped up to the extensions end tag.
                                    while(node == null || node.d() != 16 || !node.a().equals("extensions")) {
                                        if((node = parser.a()) != null && node.d() == 64 && node.a().equals("label")) {
                                            node = parser.a();

                                            while(node == null || node.d() != 16 || !node.a().equals("label")) {
                                                while((node = parser.a()) == null) {
                                                    ;
                                                }

                                                if(node.d() == 64 && node.a().equals("label_text")) {
                                                    while((node = parser.a()) == null) {
                                                        ;
                                                    }

                                                    label = node.f();
                                                }
                                            }
                                        }
                                    }
                                } else if(node.d() == 64 && node.b() != null && node.b().indexOf("groundspeak") >= 0) {
                                    if(node.a().equals("type")) {
                                        // Unlike the other fields, type takes the next node's text
                                        // even when that node is an end tag.
                                        if((node = parser.a()) != null) {
                                            type = node.f();
                                        }
                                    } else if(node.a().equals("encoded_hints")) {
                                        while((node = parser.a()) == null) {
                                            ;
                                        }

                                        // An empty encoded_hints is followed directly by its end
                                        // tag, which leaves hint as "".
                                        if(node.d() != 16) {
                                            hint = node.f();
                                        }
                                    }
                                }
                            }
                        }

                        int kind;
                        // sym is consulted only when type maps to 53.
                        if((kind = SymbolTable.indexOf(type)) == 53) {
                            kind = SymbolTable.indexOf(sym);
                        }

                        Elevation position = new Elevation(lon, lat, ele);
                        WaypointInfo info = new WaypointInfo(0, false, false, false, name, label, "", "", hint);
                        Waypoint point = new Waypoint(position, info, 0, kind);
                        this.a.select(point);
                    }

                    if(tag.equals("trk")) {
                        // Each trk start creates a new TrackDatabase, and later trkpt points go to the most
                        // recent one.
                        this.b_2 = new TrackDatabase(this.c + ".tr");
                    }

                    if(tag.equals("trkpt")) {
                        String lon = "0";
                        String lat = "0";
                        String ele = "0";
                        String speed = "0";
                        unnamed.q attribute;
                        if((attribute = node.a(null, "lat")) != null) {
                            lat = attribute.a();
                        }

                        if((attribute = node.a(null, "lon")) != null) {
                            lon = attribute.a();
                        }

                        // Reads up to the trkpt end tag and keeps only ele and speed.
                        while(node == null || node.d() != 16 || !node.a().equals(tag)) {
                            if((node = parser.a()) != null && node.d() == 64 && node.a().equals("ele")) {
                                while((node = parser.a()) == null) {
                                    ;
                                }

                                ele = node.f();
                            } else if(node != null && node.d() == 64 && node.a().equals("speed")) {
                                while((node = parser.a()) == null) {
                                    ;
                                }

                                speed = node.f();
                            }
                        }

                        // Track points are stored with 0L as the third argument.
                        TrackPoint trackPoint = new TrackPoint(new Elevation(lon, lat, ele), TextFormat.parseScaled(speed, 36000), 0L);
                        this.b_2.addTrack(trackPoint);
                    }
                }

                // Import ends only at the gpx end tag. After a waypoint, node is that waypoint's
                // end tag.
                running = !(node != null && node.d() == 16 && node.a().equals("gpx"));
            }
        }
    }
}
