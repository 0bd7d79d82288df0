package sk.galvatro;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import sk.galvatro.vlkgps.VlkGps;

/**
 * Starts the app headless once in the test JVM, the way emulated.Devices starts it, with the
 * emulated Bluetooth GPS receiver (stubs/emulated/receiver.nmea) and OBEX receiver (folder
 * OBEX). lcdui (Font, Image) and RMS work from then on.
 */
public final class Emulator {

    public static final File OBEX = new File(System.getProperty("user.home"), "obex");

    private static boolean started = false;

    public static synchronized void start() {
        if (!started) {
            try {
                // pom.xml points user.home at target/home: each run starts with empty file roots
                File roots = new File(System.getProperty("user.home"), ".microemulator/filesystem");
                if (roots.exists()) {
                    Files.walk(roots.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
                }
                System.setProperty("java.awt.headless", "true");
                emulated.Devices.main(new String[] {"--headless", "stubs/emulated/receiver.nmea", OBEX.getPath()});
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            await(() -> VlkGps.mainScreen != null);
            started = true;
        }
    }

    public interface Condition {
        boolean holds();
    }

    /**
     * Waits up to 5 s for the condition.
     */
    public static void await(Condition condition) {
        for (int i = 0; i < 250; i++) {
            if (condition.holds()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
