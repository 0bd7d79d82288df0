package sk.galvatro;

import org.microemu.app.Headless;

import sk.galvatro.vlkgps.VlkGps;

/**
 * Starts the MIDlet headless in MicroEmulator once in the test JVM, so that lcdui (Font, Image)
 * and RMS work and the app's own parts can be driven.
 */
public final class Emulator {

    private static boolean started = false;

    public static synchronized void start() {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", VlkGps.class.getName()});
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
