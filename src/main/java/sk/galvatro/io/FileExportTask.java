/*
 * Writes an export to a file whose name is the task's folder, base name and the format's
 * extension. An existing file is deleted and recreated so the output starts empty. The exporter
 * writes into the file's stream, and the connection is closed in a finally block. Any exception is
 * logged, and ExportProgress is marked done either way, so a progress display can stop.
 */
package sk.galvatro.io;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import sk.galvatro.vlkui.Console;

public class FileExportTask extends ExportTask {

    public FileExportTask(Exporter ex, String dir, String name) {
        super(ex, dir, name);
    }

    public void run() {
        FileConnection fconn;
        try {
            Console.log(folder);
            fconn = (FileConnection) Connector.open(folder + baseName + exporter.getSourceName(), Connector.READ_WRITE);
            try {
                if (!fconn.exists()) {
                    fconn.create();
                    Console.log("..creating file");
                } else {
                    fconn.delete();
                    Console.log("..deleting file");
                    fconn.create();
                    Console.log("..creating file");
                }
                fconn.setWritable(true);
                Console.log("..export start");
                exporter.writeTo(fconn.openOutputStream());
                Console.log("..export finish");
            } finally {
                fconn.close();
            }
        } catch (Exception e) {
            Console.log("EXPORT to file ERROR " + e);
        }
        ExportProgress.setDone(true);
    }
}
