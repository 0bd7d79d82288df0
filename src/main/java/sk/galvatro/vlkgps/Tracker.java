package sk.galvatro.vlkgps;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import sk.galvatro.bluetooth.SppHandler;
import sk.galvatro.io.ExportFormat;
import sk.galvatro.io.ExportTask;
import sk.galvatro.io.Exporter;
import sk.galvatro.io.FileExportTask;
import sk.galvatro.io.GpxWriter;
import sk.galvatro.io.ObexExportTask;
import sk.galvatro.io.TrackDatabase;
import sk.galvatro.io.TrackExporter;
import sk.galvatro.io.TrackPoint;
import sk.galvatro.io.Waypoint;
import sk.galvatro.io.WaypointExporter;
import sk.galvatro.vlkui.Console;

/**
 * Export settings and the track recorder. Exports go to the folder (a FileBrowser path, the file
 * URL is "file:///" + folder) or, once an OBEX device was chosen, to that device until a folder is
 * chosen again. A GPS receiver chosen by Bluetooth is read on its own thread into the provider.
 */
public class Tracker implements Runnable {

    private ExportFormat format = new GpxWriter();
    private String name = "all_waypoints";
    private String folder = "";
    private String device = null;
    private String gpsUrl = null;
    private int interval = 1;
    private int seconds = 0;
    private boolean recording = false;
    private TrackDatabase track = null;
    private String recordName = null;
    private Waypoint waypoint = null;

    public void saveWaypoints() {
        export(new WaypointExporter(format, VlkGps.waypointFile, waypoint));
    }

    public void saveTrack() {
        export(new TrackExporter(format, recordName));
    }

    private void export(Exporter ex) {
        new Thread(device != null ? (ExportTask) new ObexExportTask(ex, device, name) : new FileExportTask(ex, "file:///" + folder, name)).start();
    }

    /**
     * Called about once a second: while recording, every interval seconds the provider's fix,
     * speed and time become a point of the track and of the trail on the map.
     */
    public void record() {
        if (recording && ++seconds >= interval) {
            seconds = 0;
            TrackPoint tp = new TrackPoint(VlkGps.provider.getFix(), VlkGps.provider.getSpeed(),
                    VlkGps.provider.getCalendar().getTime().getTime());
            track.addTrack(tp);
            VlkGps.trackLog.add(tp);
            VlkGps.mapLayers.requestRedraw();
        }
    }

    /**
     * Reads the GPS receiver at url into the provider until the stream ends.
     */
    public void connect(String url) {
        gpsUrl = url;
        new Thread(this).start();
    }

    public void run() {
        SppHandler handler = (SppHandler) VlkGps.provider;
        StreamConnection connection = null;
        InputStream in = null;
        try {
            connection = (StreamConnection) Connector.open(gpsUrl);
            in = connection.openInputStream();
            handler.setConnected(true);
            int c;
            while ((c = in.read()) >= 0) {
                handler.onCharReceived((char) c);
            }
        } catch (Exception e) {
            Console.log("BT GPS " + e);
        }
        handler.setConnected(false);
        try {
            if (in != null) {
                in.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
            Console.log("BT GPS " + e);
        }
    }

    public void setDevice(String url) {
        device = url;
    }

    public ExportFormat getFormat() {
        return format;
    }

    public void setFormat(ExportFormat format) {
        this.format = format;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
        device = null;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public TrackDatabase getTrack() {
        return track;
    }

    public void setTrack(TrackDatabase track) {
        this.track = track;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public void setWaypoint(Waypoint waypoint) {
        this.waypoint = waypoint;
    }
}
