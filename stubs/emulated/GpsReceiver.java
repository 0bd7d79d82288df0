package emulated;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.MicroeditionConnector;

/**
 * Stand-in for a Bluetooth GPS receiver (a device this host lacks): a Serial Port service (UUID
 * 0x1101) that writes its NMEA file to each client in turn, one fix (the sentences from one GGA
 * to the next) a second, over and over, until the client goes.
 */
public class GpsReceiver implements Runnable {

    private List<String> fixes = new ArrayList<String>();

    public GpsReceiver(String nmeaFile) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(nmeaFile));
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.startsWith("$GPGGA") || fixes.isEmpty()) {
                    fixes.add("");
                }
                fixes.set(fixes.size() - 1, fixes.get(fixes.size() - 1) + line + "\r\n");
            }
        } finally {
            in.close();
        }
    }

    public void run() {
        try {
            StreamConnectionNotifier server = (StreamConnectionNotifier) MicroeditionConnector.open(
                    "btspp://localhost:" + new UUID(0x1101) + ";name=GPS receiver");
            while (true) {
                serve(server.acceptAndOpen());
            }
        } catch (IOException e) {
            System.out.println("GPS receiver: " + e);
        }
    }

    private void serve(StreamConnection client) throws IOException {
        OutputStream out = client.openOutputStream();
        try {
            for (int i = 0; true; i = (i + 1) % fixes.size()) {
                out.write(fixes.get(i).getBytes("US-ASCII"));
                out.flush();
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            System.out.println("GPS receiver: client gone " + e);
        } finally {
            out.close();
            client.close();
        }
    }
}
