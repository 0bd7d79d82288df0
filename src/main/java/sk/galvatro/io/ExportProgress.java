package sk.galvatro.io;

/**
 * How far the running export is.
 */
public class ExportProgress {

    private static int percent = 0;
    private static boolean done = true;

    public static void setPercent(int p) {
        percent = p;
    }

    public static void setDone(boolean d) {
        done = d;
    }
}
