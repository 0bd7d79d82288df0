/*
 * Bounded queue of recent track points: add appends and drops the oldest once there are more than
 * 100, so index 0 is the oldest kept.
 */
package sk.galvatro.io;

import java.util.Vector;

public class TrackHistory {

    private Vector items = new Vector(128, 16);

    public void add(TrackPoint tp) {
        items.addElement(tp);

        // keep only the newest 100 points
        while (items.size() > 100) {
            items.removeElementAt(0);
        }

    }

    public TrackPoint get(int i) {
        return (TrackPoint) items.elementAt(i);

    }

    public void clear() {
        items.removeAllElements();
    }

    public int size() {
        return items.size();
    }

}
