package sk.galvatro;

import org.microemu.app.Headless;

/**
 * Sets up MicroEmulator's device once in the test JVM, so that lcdui (Font, Image) and RMS work.
 */
public final class Emulator {

    private static boolean started = false;

    public static synchronized void start() {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory"});
            started = true;
        }
    }
}
