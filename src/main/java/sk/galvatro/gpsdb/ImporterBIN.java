/*
 * Imports waypoint records from a binary stream of big-endian values, as DataInputStream reads
 * them, into the database. read first takes a length-prefixed header block whose first byte picks
 * the layout: 0 for a run of length-prefixed opaque records each given to an f constructor, 1 for
 * a counted list of typed records read field by field. Both paths hand each built point to
 * database.select and raise progress, and readBlock serves both by pulling exact byte counts.
 */
package sk.galvatro.gpsdb;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ba;

public class ImporterBIN extends AbstractImporter {
    // Reads length-prefixed serialized records until a non-positive length is met
    private void importRaw(DataInputStream stream) throws IOException {
        int length;
        // The section must end with a zero or negative length; reaching end of input first makes
        // readInt throw EOFException. Only progress is updated here, never total.
        while((length = stream.readInt()) > 0) {
            byte[] data = readBlock(stream, length);
            f point = new f(data, -1);
            this.database.select(point);
            ++this.progress;
        }

    }

    // Reads a block of the given length, growing the buffer only as data actually arrives
    private static byte[] readBlock(DataInputStream stream, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Capping the chunk at 8192 avoids allocating a huge declared length up front. A length of
        // 0 or less gives an empty chunk, skips the loop and returns an empty array. Example:
        // 20000 takes at least three reads of 8192, 8192 and 3616 bytes, or more if read returns
        // fewer.
        byte[] chunk = new byte[Math.min(Math.max(length, 0), 8192)];
        int remaining = length;
        while(remaining > 0) {
            int n = stream.read(chunk, 0, Math.min(remaining, chunk.length));
            if(n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public final void read(InputStream stream) throws IOException {
        DataInputStream input = new DataInputStream(stream);
        // The header must hold at least one byte, as header[0] is read without a length check; any
        // first byte other than 0 or 1 imports nothing.
        byte[] header = readBlock(input, input.readInt());
        switch(header[0]) {
        case 0:
            this.importRaw(input);
            return;
        case 1:
            this.importRecords(input);
            break;
        default:
            break;
        }
    }

    private void importRecords(DataInputStream stream) throws IOException {
        this.total = stream.readInt();

        for(int index = 0; index < this.total; ++index) {
            int type;
            switch(type = stream.readInt()) {
            case 1:
                ++this.progress;

                // progress is already raised, so a record that fails still counts. Any exception
                // in the record, including EOFException from a short stream, is logged and the
                // loop goes on.
                try {
                    double lat = stream.readDouble();
                    double lon = stream.readDouble();
                    double ele = stream.readDouble();
                    int value1 = stream.readInt();
                    int value2 = stream.readInt();
                    int attributes = stream.readInt();
                    // Read only to keep the position aligned with the five strings that follow.
                    stream.readLong();
                    String field1 = stream.readUTF();
                    String field2 = stream.readUTF();
                    String field3 = stream.readUTF();
                    String field4 = stream.readUTF();
                    String field5 = stream.readUTF();

                    // lat is stored first but unnamed.g is given lon first, each value passed
                    // through unnamed.i.a.
                    unnamed.g position = new unnamed.g(unnamed.i.a(lon), unnamed.i.a(lat), unnamed.i.a(ele));
                    f point = new f(position, new u(attributes, field1, field2, field3, field4, field5), value1, value2);
                    this.database.select(point);
                    ba.a("Imported " + this.progress);
                } catch (Exception ex) {
                    ba.a("Fehler beim Inserten " + ex.toString());
                    ba.a(ex);
                }

                break;
            default:
                ba.a("Unknown Type " + type);
                break;
            }
        }

    }
}
