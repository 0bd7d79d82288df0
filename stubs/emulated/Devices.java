package emulated;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.microemu.app.Headless;
import org.microemu.app.Main;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * Stand-in for the Bluetooth world around the phone, which this host lacks: it starts BlueCove's
 * in-process emulator (no network) and two emulated remote devices, each on its own stack, a GPS
 * receiver and an OBEX push receiver; gives the app's threads a stack of their own; then starts
 * MicroEmulator with the app (headless: record stores in memory, for scripted runs and tests).
 * Use: emulated.Devices [--headless] NMEA-FILE OBEX-FOLDER
 */
public class Devices {

    /**
     * Starts the emulator and the two devices; the app's threads use a third stack.
     */
    public static void start(String nmeaFile, String obexFolder) throws Exception {
        // Addresses go in the order the stacks start: the app 0B1000000000, then the devices.
        File config = File.createTempFile("bluecove", ".properties");
        config.deleteOnExit();
        Writer w = new FileWriter(config);
        w.write("deviceInquiryDuration=1\ndeviceInquiryRandomDelay=false\n"
                + "0B1000000001.deviceName=GPS receiver\n0B1000000002.deviceName=OBEX receiver\n");
        w.close();
        System.setProperty("bluecove.emulator.properties", config.getPath());
        EmulatorTestsHelper.startInProcessServer();
        final Object[] stack = new Object[1];
        EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                stack[0] = BlueCoveImpl.getCurrentThreadBluetoothStackID();
            }
        }).join();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(stack[0]);
        EmulatorTestsHelper.runNewEmulatorStack(new GpsReceiver(nmeaFile));
        EmulatorTestsHelper.runNewEmulatorStack(new ObexReceiver(new File(obexFolder)));
    }

    public static void main(String[] args) throws Exception {
        boolean headless = args[0].equals("--headless");
        int first = headless ? 1 : 0;
        start(args[first], args[first + 1]);
        if (headless) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "sk.galvatro.vlkgps.VlkGps"});
        } else {
            Main.main(new String[] {"--appclassloader", "system", "sk.galvatro.vlkgps.VlkGps"});
        }
    }
}
