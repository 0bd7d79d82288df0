/*
 * Streams stored track points into GPX. It writes the track header, reads records 2 through the
 * record count as TrackPoints, and then writes the footer, updating the export percentage after
 * each point. source must be a GpxWriter for the casts to work. A store error is logged and the
 * footer is still written.
 */
package sk.galvatro.io;

import java.io.OutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import sk.galvatro.vlkui.Console;

public class TrackExporter extends Exporter {

    private String trackRecordStore;

    public TrackExporter(ExportFormat src, String trackDb) {
        source = src;
        trackRecordStore = trackDb;
    }

    public void writeTo(OutputStream os) {
        ((GpxWriter) source).writeTrackHeader(os);

        try {
            RecordStore rs = RecordStore.openRecordStore(trackRecordStore, false);
            try {
                int count = rs.getNumRecords();
                Console.log("track records: " + count);
                // Record 1 holds the metadata that TrackDatabase writes, so points start at 2.
                for (int r = 2; r <= count; r++) {
                    ((GpxWriter) source).writeTrackPoint(os, new TrackPoint(rs.getRecord(r)));
                    // For example, r=50 with count=200 reports 25 percent.
                    ExportProgress.setPercent(r * 100 / count);
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            Console.log(e.toString());
        }

        ((GpxWriter) source).writeTrackFooter(os);
        Console.log("Exporting done");
    }
}
