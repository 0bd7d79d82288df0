package sk.galvatro.bluetooth;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import sk.galvatro.vlkgps.Tracker;
import sk.galvatro.vlkui.Component;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.Menu;
import sk.galvatro.vlkui.SelectItem;

/**
 * Finds the devices that offer a service and lists each service in a menu. service is the short
 * service class: 1 Serial Port (UUID 0x1101, a GPS receiver), 5 OBEX Object Push (0x1105).
 */
public class DeviceInquiry implements DiscoveryListener, Runnable {

    private static boolean inquiring = false;

    private Menu list;
    private int service;
    private Tracker tracker;
    private Vector devices = new Vector();
    private RemoteDevice searched;

    public DeviceInquiry(Menu list, int service, Tracker tracker) {
        this.list = list;
        this.service = service;
        this.tracker = tracker;
        inquiring = true;
        new Thread(this).start();
    }

    public static boolean isInquiring() {
        return inquiring;
    }

    /**
     * A Serial Port device becomes the GPS receiver; an OBEX device the export destination.
     */
    public void selectDevice(Component item) {
        if (service == 1) {
            tracker.connect((String) item.getData());
        } else {
            tracker.setDevice((String) item.getData());
        }
    }

    public void run() {
        try {
            DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
            synchronized (this) {
                agent.startInquiry(DiscoveryAgent.GIAC, this);
                wait();
            }
            UUID[] uuids = {new UUID(0x1100 + service)};
            for (int i = 0; i < devices.size(); i++) {
                synchronized (this) {
                    searched = (RemoteDevice) devices.elementAt(i);
                    agent.searchServices(null, uuids, searched, this);
                    wait();
                }
            }
        } catch (Exception e) {
            Console.log("BT " + e);
        }
        inquiring = false;
    }

    public void deviceDiscovered(RemoteDevice device, DeviceClass cod) {
        devices.addElement(device);
    }

    public synchronized void inquiryCompleted(int discType) {
        notify();
    }

    public void servicesDiscovered(int transID, ServiceRecord[] records) {
        String text;
        try {
            text = searched.getFriendlyName(false);
        } catch (Exception e) {
            text = searched.getBluetoothAddress();
        }
        for (int i = 0; i < records.length; i++) {
            list.addItem(new SelectItem(records[i].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false), 1, text));
        }
    }

    public synchronized void serviceSearchCompleted(int transID, int respCode) {
        notify();
    }
}
