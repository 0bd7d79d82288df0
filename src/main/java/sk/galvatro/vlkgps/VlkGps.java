package sk.galvatro.vlkgps;

import sk.galvatro.bluetooth.DeviceInquiry;
import sk.galvatro.gps.Angles;
import sk.galvatro.gps.GpsSource;
import sk.galvatro.gps.InternalGPS;
import sk.galvatro.gps.NmeaGPS;
import sk.galvatro.io.TrackHistory;
import sk.galvatro.io.WaypointDatabase;
import sk.galvatro.vlkui.Action;
import sk.galvatro.vlkui.UiCanvas;
import sk.galvatro.vlkui.VlkUiMain;

/**
 * The MIDlet. initApp builds the shared parts in the order their readers need them; the canvas
 * ticker (every 100 ms) updates the view and lets the tracker record about once a second.
 */
public class VlkGps extends VlkUiMain implements Action {

    public static LocalizedStrings appState;
    public static UiCanvas screen;
    public static GpsSource provider;
    public static WaypointDatabase waypointFile;
    public static TrackHistory trackLog;
    public static Tracker tracker;
    public static MapPainter mapImage;
    public static MainView mainView;
    public static TopBar statusBar;
    public static MapView mapLayers;
    public static MainScreen mainScreen;
    public static DeviceInquiry deviceInquiry;

    private int ticks = 0;

    public void initApp() {
        Angles.initTables();
        screen = canvas;
        appState = new LocalizedStrings();
        try {
            provider = InternalGPS.create();
        } catch (Exception e) {
            // no location API on this phone: a Bluetooth NMEA receiver instead
            provider = new NmeaGPS();
        }
        waypointFile = new WaypointDatabase("default.wp");
        trackLog = new TrackHistory();
        tracker = new Tracker();
        mapImage = new MapPainter();
        mainView = new MainView();
        statusBar = new TopBar();
        mapLayers = new MapView();
        mainScreen = new MainScreen();

        InputHandler input = new InputHandler();
        screen.setKeyHandler(input);
        screen.setPointerHandler(input);
        screen.setBackground(mainView);
        screen.setTicker(this);
        screen.setSplashVisible(false);
    }

    /**
     * An import that meets a stored waypoint waits for the "Waypoint exist" answer.
     */
    public void execute() {
        if (waypointFile.consumeHit()) {
            screen.pushScreen(mainScreen.waypointExistMenu);
        }
        if (++ticks >= 10) {
            ticks = 0;
            mapLayers.updateView();
            tracker.record();
        }
    }

    public static void shutdown() {
        appState.save();
        mapLayers.saveSettings();
        provider.stop();
        screen.exitApp();
    }
}
