/*
 * Keeps waypoints both in a Vector and in an RMS record store, with each Waypoint carrying its
 * record id. The constructor creates the store synchronously, then starts a low-priority thread
 * whose run() loads every record into the Vector, so the list fills while the caller goes on.
 * select adds a new waypoint after first checking for one near it. addWaypoint, updateWaypoint,
 * removeWaypoint and deleteAll write through to the store, each between
 * SettingsStore.setBusy(true) and setBusy(false).
 */
package sk.galvatro.io;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.SettingsStore;

public class WaypointDatabase implements Runnable {

    private String db;
    private Vector wp = new Vector(256, 256);
    
    /**
     * When true, select skips raising hit and waiting for ack on a near match; keep still decides
     * what happens to it.
     */
    private boolean kmaes = false;
    /**
     * On a near match in select, true keeps the old waypoint and discards the new one, while false
     * deletes the old one and adds the new one.
     */
    private boolean keep = true;
    // set and cleared by different threads
    private volatile boolean hit = false;
    /**
     * select sets hit and ack together; consumeHit clears hit, configure clears both, and select
     * sleeps until ack is false again.
     */
    private volatile boolean ack = false;
    private Waypoint now = null;
    private Thread run = null;

    public WaypointDatabase(String dbase) {
        Console.log("initializing database: " + dbase);
        db = dbase;

        // run this synchronously
        SettingsStore.setBusy(true);
        try {
            RecordStore.openRecordStore(db, true).closeRecordStore();
        } catch (RecordStoreException e) {
            Console.log("FAILED to create database!");
            Console.log(e.toString());
        }
        SettingsStore.setBusy(false);

        // load waypoints in the background
        run = new Thread(this);
        run.setPriority(Thread.MIN_PRIORITY);
        run.start();
    }

    public void run() {
        int l = 0;
        // Id of the record being read, kept for the failure message.
        int i = -1;

        SettingsStore.setBusy(true);
        try {
            RecordStore rs = RecordStore.openRecordStore(db, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);

            while (re.hasNextElement()) {
                try {
                    i = re.nextRecordId();
                    // A record that fails to load is logged and skipped, and the rest still load.
                    wp.addElement(new Waypoint(rs.getRecord(i), i));
                    l++;
                } catch (RecordStoreException e) {
                    Console.log("FAILED loading waypoint id=" + i + "!");
                    Console.log(e.toString());
                }
            }

            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            Console.log("FAILED loading waypoints!");
            Console.log(e.toString());
        }
        SettingsStore.setBusy(false);

        Console.log("waypoints loaded: " + l);
    }
    
    public void configure(boolean keepOld, boolean keepAll) {
        kmaes = keepAll;
        keep = keepOld;
        
        // Clearing ack here also releases a select call that is waiting.
        hit = false;
        ack = false;
    }

    public boolean consumeHit() {
        if (hit) {
            hit = false;
            return true;
        }
        return false;
    }

    public Waypoint getCurrent() {
        return now;
    }

    public void select(Waypoint w) {
        // wait until another thread clears the acknowledgment flag
        hit = false;
        now = w;
        int j = wp.size();
        while (j-- > 0) {
            // Scans from the newest element and handles only the first waypoint within 10 of w, by
            // Waypoint.isNear.
            if (((Waypoint) wp.elementAt(j)).isNear(w, 10)) {
                if (!kmaes) {
                    hit = true;
                    ack = true;
                    // Blocks the calling thread in 100 ms sleeps until another thread clears ack.
                    while (ack) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception ex) {
                        }
                    }
                }

                if (keep) {
                    return;
                } else {
                    // The loop breaks straight after, so the shifted indices are never read, and
                    // the new waypoint is then added.
                    removeWaypoint((Waypoint) wp.elementAt(j));
                    break;
                }
            }
        }

        addWaypoint(w);
    }

    public void addWaypoint(Waypoint w) {
        SettingsStore.setBusy(true);
        // Added to the list first so it is visible at once; its id is then set from the record id
        // that addRecord returns.
        wp.addElement(w);
        try {
            RecordStore rs = RecordStore.openRecordStore(db, true);
            try {
                byte[] buf = w.toBytes();
                w.setId(rs.addRecord(buf, 0, buf.length));
            } finally {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            Console.log("FAILED adding waypoint!");
            Console.log(e.toString());
            // not stored, so not kept in memory either
            wp.removeElement(w);
        }
        SettingsStore.setBusy(false);
    }

    public void updateWaypoint(Waypoint w) {
        SettingsStore.setBusy(true);
        // Only waypoints with a non-negative id are rewritten; any other id skips the store.
        if (w.id >= 0) {
            try {
                RecordStore rs = RecordStore.openRecordStore(db, true);
                try {
                    byte[] buf = w.toBytes();
                    rs.setRecord(w.getId(), buf, 0, buf.length);
                } finally {
                    rs.closeRecordStore();
                }
            } catch (RecordStoreException e) {
                Console.log("FAILED saving waypoint!");
                Console.log(e.toString());
            }
        }
        SettingsStore.setBusy(false);
    }

    public void removeWaypoint(Waypoint w) {
        SettingsStore.setBusy(true);
        // The record is deleted only if the waypoint was in the list, so removing the same object
        // twice does nothing the second time.
        if (wp.removeElement(w)) {
            try {
                RecordStore rs = RecordStore.openRecordStore(db, true);
                rs.deleteRecord(w.getId());
                rs.closeRecordStore();
            } catch (RecordStoreException e) {
                Console.log("FAILED deleting waypoint!");
                Console.log(e.toString());
            }
        }
        SettingsStore.setBusy(false);
    }
    
    public void deleteAll() {
        SettingsStore.setBusy(true);
        wp.removeAllElements();
        try {
            // Drops the whole store; the next open with create set to true makes it again, empty.
            RecordStore.deleteRecordStore(db);
        } catch (RecordStoreException ex) {
            Console.log("FAILED deleting database!");
            Console.log(ex.toString());
        }
        SettingsStore.setBusy(false);
    }

    public int size() {
        return wp.size();
    }

    public Waypoint getWaypoint(int i) {
        return (Waypoint) wp.elementAt(i);
    }

}
