/*
 * Imports waypoints from delimited text by scanning raw bytes, splitting fields on newline, comma
 * or semicolon, and turning each line after the first into a Waypoint passed to database.select.
 * The first line is a header whose only use is choosing the column layout. field survives across
 * 400-byte reads, so a field cut between two reads is joined.
 */
package sk.galvatro.gpsdb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sk.galvatro.gps.Elevation;
import sk.galvatro.io.SymbolTable;
import sk.galvatro.io.Waypoint;
import sk.galvatro.io.WaypointInfo;
import sk.galvatro.vlkui.TextFormat;

public class ImporterCSV extends AbstractImporter {
    public final void read(InputStream stream) throws IOException {
        ByteArrayOutputStream field = new ByteArrayOutputStream(400);
        // A line may hold at most 20 fields; a 21st throws ArrayIndexOutOfBoundsException.
        String[] columns = new String[20];
        // header with "NAME" in the sixth column marks the alternative column layout
        boolean altFormat = false;
        boolean header = true;
        // total is a byte estimate, while progress below counts buffer reads rather than bytes.
        this.total = stream.available();
        byte[] buffer = new byte[400];
        int column = 0;

        // Stops after read returns -1. A last line without a newline is ended by one first.
        for(int read = 0; read >= 0; ++this.progress) {
            read = stream.read(buffer);
            // Once the added newline is handled, column is 0 and field is empty, so the next -1
            // ends the loop.
            if(read < 0 && (column > 0 || field.size() > 0)) {
                buffer[0] = 10;
                read = 1;
            }

            for(int pos = 0; pos < read; ++pos) {
                // These ASCII delimiters never match a byte inside a multi-byte UTF-8 character.
                // There is no quoting, so a comma inside a value always splits it.
                switch(buffer[pos]) {
                case 10:
                case 44:
                case 59:
                    columns[column++] = new String(field.toByteArray(), "UTF-8");
                    if(header && "NAME".equals(columns[5])) {
                        altFormat = true;
                    }

                    if(buffer[pos] == 10) {
                        if(!header) {
                            Waypoint point;
                            // Integer division halves columns 2 and 1 and divides column 3 by 100,
                            // so 97 gives 48 and 12345 gives 123; column 4 is multiplied by 10.
                            if(altFormat) {
                                // In both layouts Elevation receives column 2, then column 1, then column
                                // 3.
                                Elevation position = new Elevation(Integer.parseInt(columns[2]) / 2, Integer.parseInt(columns[1]) / 2, Integer.parseInt(columns[3]) / 100);
                                WaypointInfo info = new WaypointInfo(0, false, false, false, columns[5], columns[0], columns[7], columns[8], columns[6]);
                                point = new Waypoint(position, info, Integer.parseInt(columns[4]) * 10, Integer.parseInt(columns[10]));
                            } else {
                                Elevation position = new Elevation(columns[2], columns[1], columns[3]);
                                WaypointInfo info = new WaypointInfo(Integer.parseInt(columns[10]), parseBool(columns[11]), parseBool(columns[12]), parseBool(columns[13]), columns[6], columns[0], columns[7], columns[8], columns[9]);
                                point = new Waypoint(position, info, TextFormat.parseScaled(columns[4], 10), SymbolTable.indexOf(columns[5]));
                            }

                            // A NumberFormatException from any data line ends the whole import,
                            // since nothing here catches it.
                            this.database.select(point);
                        }

                        header = false;
                        column = 0;
                    }

                    field.reset();
                    break;
                default:
                    // The field's bytes are decoded as UTF-8, the encoding the exporters write.
                    field.write(buffer[pos]);
                    break;
                }
            }
        }

    }

    /**
     * Only values starting with lower-case true count, so TRUE, 1 and yes all give false.
     */
    private static boolean parseBool(String value) {
        return value.startsWith("true");
    }
}
