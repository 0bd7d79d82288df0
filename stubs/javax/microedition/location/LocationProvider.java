package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JSR-179 LocationProvider, the phone's built-in GPS (a device this host lacks).
 * It replays the positions file named by the system property "location.positions", one
 * "latitude,longitude,altitude" line per update, over and over. Without that property the phone
 * has no built-in GPS and getInstance throws.
 */
public class LocationProvider implements Runnable {

    public static final String POSITIONS = "location.positions";

    private List<QualifiedCoordinates> positions = new ArrayList<QualifiedCoordinates>();
    private volatile LocationListener listener;
    private int interval;

    private LocationProvider(String file) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] f = line.trim().split(",");
                if (f.length == 3) {
                    positions.add(new QualifiedCoordinates(Double.parseDouble(f[0]), Double.parseDouble(f[1]),
                            Float.parseFloat(f[2]), 5));
                }
            }
        } finally {
            in.close();
        }
    }

    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        String file = System.getProperty(POSITIONS);
        if (file == null) {
            throw new LocationException("no built-in GPS");
        }
        try {
            return new LocationProvider(file);
        } catch (IOException e) {
            throw new LocationException(e.toString());
        }
    }

    /**
     * Starts the updates, one every interval seconds (a second when interval is -1); a null
     * listener stops them.
     */
    public void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge) {
        this.listener = listener;
        this.interval = interval > 0 ? interval : 1;
        if (listener == null) {
            return;
        }
        Thread replay = new Thread(this);
        replay.setDaemon(true);
        replay.start();
    }

    public void run() {
        LocationListener to;
        for (int i = 0; (to = listener) != null && !positions.isEmpty(); i = (i + 1) % positions.size()) {
            to.locationUpdated(this, new Location(positions.get(i)));
            try {
                Thread.sleep(interval * 1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
