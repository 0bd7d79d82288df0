/*
 * Serves OBEX Object Push sessions from one notifier in a loop, and for each PUT reads the whole
 * body into memory before writing it to the folder under the last path part of the NAME header.
 */
package emulated;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.bluetooth.UUID;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

import com.intel.bluetooth.MicroeditionConnector;

/**
 * Stand-in for a Bluetooth device that takes files (a device this host lacks): an OBEX Object
 * Push service (UUID 0x1105) that saves each file it is sent, under the name it is sent with,
 * into its folder.
 */
public class ObexReceiver extends ServerRequestHandler implements Runnable {

    private File folder;

    public ObexReceiver(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    public void run() {
        try {
            SessionNotifier server = (SessionNotifier) MicroeditionConnector.open(
                    "btgoep://localhost:" + new UUID(0x1105) + ";name=OBEX receiver");
            while (true) {
                server.acceptAndOpen(this);
            }
        } catch (IOException e) {
            System.out.println("OBEX receiver: " + e);
        }
    }

    public int onPut(Operation put) {
        try {
            String name = (String) put.getReceivedHeaders().getHeader(HeaderSet.NAME);
            InputStream in = put.openInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                data.write(buffer, 0, n);
            }
            in.close();
            put.close();
            OutputStream out = new FileOutputStream(new File(folder, new File(name).getName()));
            data.writeTo(out);
            out.close();
            System.out.println("OBEX receiver: saved " + name);
            return ResponseCodes.OBEX_HTTP_OK;
        } catch (IOException e) {
            System.out.println("OBEX receiver: " + e);
            return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
        }
    }
}
