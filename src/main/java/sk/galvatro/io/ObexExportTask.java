package sk.galvatro.io;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

import sk.galvatro.vlkui.Console;

/**
 * Sends the export as one file to a Bluetooth OBEX Object Push device: folder is the device's
 * connection URL, the file is named baseName plus the format's extension.
 */
public class ObexExportTask extends ExportTask {

    public ObexExportTask(Exporter ex, String url, String name) {
        super(ex, url, name);
    }

    public void run() {
        try {
            ClientSession session = (ClientSession) Connector.open(folder);
            session.connect(null);
            HeaderSet headers = session.createHeaderSet();
            headers.setHeader(HeaderSet.NAME, baseName + exporter.getSourceName());
            Operation put = session.put(headers);
            OutputStream os = put.openOutputStream();
            Console.log("..export start");
            exporter.writeTo(os);
            os.close();
            put.close();
            session.disconnect(null);
            session.close();
            Console.log("..export finish");
        } catch (Exception e) {
            Console.log("EXPORT to device ERROR " + e);
        }
        ExportProgress.setDone(true);
    }
}
