package sk.galvatro.io;

/**
 * An export run on its own thread: the exporter writes into the file baseName plus the format's
 * extension, in folder (a file URL ending with "/", or a device's address).
 */
public abstract class ExportTask implements Runnable {

    protected Exporter exporter;
    protected String folder;
    protected String baseName;

    public ExportTask(Exporter ex, String dir, String name) {
        exporter = ex;
        folder = dir;
        baseName = name;
    }
}
