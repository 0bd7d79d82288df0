/*
 * Appends serialized track points to a named RMS record store, opening and closing it on each
 * call. The constructor seeds an empty store with one metadata record, holding the name and an
 * empty string, so the first record is never a point and getTrackCount subtracts it.
 */
package sk.galvatro.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import sk.galvatro.vlkui.Console;

public class TrackDatabase {

    private String name;
    /**
     * Number of records including the metadata record; it is read once at construction and then
     * only incremented after each add, never reread.
     */
    private int recordCount;

    public TrackDatabase(String dbase) {
        Console.log("initializing database: " + dbase);
        name = dbase;
        int l = 0;

        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            try {
                recordCount = rs.getNumRecords();

                // Only an empty store gets the metadata record, so opening an existing store adds
                // nothing.
                if (recordCount < 1) {
                    // this will only happen the first time
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(bos);

                        // store track metadata in the first record
                        dos.writeUTF(name);
                        dos.writeUTF("");

                        byte[] buf = bos.toByteArray();
                        rs.addRecord(buf, 0, buf.length);

                        recordCount++;
                    } catch (IOException e) {
                        Console.log("FAILED creating new track!");
                        Console.log(e.toString());
                    }
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            Console.log(e.toString());
        }

        Console.log("tracks loaded: " + l);
    }

    public void addTrack(TrackPoint tp) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            try {
                byte[] buf = tp.toBytes();
                rs.addRecord(buf, 0, buf.length);
            } finally {
                rs.closeRecordStore();
            }

            // Reached only after addRecord returns, so a failed add leaves the count unchanged.
            recordCount++;
        } catch (RecordStoreException e) {
            Console.log("FAILED adding track!");
            Console.log(e.toString());
        }
    }

    public int getTrackCount() {
        return recordCount - 1;
    }

}
