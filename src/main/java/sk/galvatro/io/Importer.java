package sk.galvatro.io;

import java.io.InputStream;

import javax.microedition.io.Connector;

import sk.galvatro.gpsdb.AbstractImporter;
import sk.galvatro.gpsdb.ImporterCSV;
import sk.galvatro.gpsdb.ImporterGPX;
import sk.galvatro.gpsdb.ImporterKML;
import sk.galvatro.gpsdb.ImporterLOC;
import sk.galvatro.vlkui.Console;

/**
 * Imports the waypoints (and a GPX file's track) of one file on its own thread, with the gpsdb
 * importer its extension names. Each import asks again about waypoints that lie on stored ones.
 */
public class Importer implements Runnable {

    private static int running = 0;

    private String url;
    private WaypointDatabase db;

    public Importer(String url, WaypointDatabase db) {
        this.url = url;
        this.db = db;
        count(1);
        new Thread(this).start();
    }

    private static synchronized void count(int change) {
        running += change;
    }

    public static synchronized boolean isRunning() {
        return running > 0;
    }

    public void run() {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String extension = name.substring(dot + 1);
        AbstractImporter importer = null;
        if (extension.equals("gpx")) {
            importer = new ImporterGPX();
        } else if (extension.equals("kml")) {
            importer = new ImporterKML();
        } else if (extension.equals("loc")) {
            importer = new ImporterLOC();
        } else if (extension.equals("csv")) {
            importer = new ImporterCSV();
        }
        Console.log("importing " + url);
        try {
            importer.database = db;
            importer.baseName = name.substring(0, dot);
            db.configure(true, false);
            InputStream in = Connector.openInputStream(url);
            try {
                importer.read(in);
            } finally {
                in.close();
            }
            Console.log("..import finish");
        } catch (Exception e) {
            Console.log("IMPORT ERROR " + e);
        }
        count(-1);
    }
}
