/*
 * Drives the running MIDlet through its canvas. Keys go to UiCanvas.keyPressed and keyReleased,
 * and open menus are read by reflection on private fields of Menu, SelectItem, InputField and
 * UiCanvas. All tests share the one app started by Emulator and the static parts held in VlkGps,
 * so they run in name order and some rely on earlier ones. t03 feeds the position that later views
 * use, t07 and t13 set export targets, and t99 checks that the language chosen in t11 survives a
 * restart. Each test begins with the screen stack cleared, so the map view is in front.
 */
package sk.galvatro.vlkgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static sk.galvatro.Emulator.await;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Stack;
import java.util.Vector;
import java.util.function.Predicate;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sk.galvatro.Emulator;
import sk.galvatro.gps.Angles;
import sk.galvatro.gps.Elevation;
import sk.galvatro.gps.GpsSource;
import sk.galvatro.gps.NmeaGPS;
import sk.galvatro.io.CsvWriter;
import sk.galvatro.io.Importer;
import sk.galvatro.io.SymbolTable;
import sk.galvatro.io.TrackDatabase;
import sk.galvatro.io.TrackPoint;
import sk.galvatro.io.Waypoint;
import sk.galvatro.io.WaypointDatabase;
import sk.galvatro.io.WaypointInfo;
import sk.galvatro.vlkui.Component;
import sk.galvatro.vlkui.InputField;
import sk.galvatro.vlkui.Menu;
import sk.galvatro.vlkui.PhoneKeyMapper;
import sk.galvatro.vlkui.SelectItem;
import sk.galvatro.vlkui.UiCanvas;

/**
 * The jobs of the menus and keys, on the MIDlet running headless, by pressing keys on its canvas.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VlkGpsTest {

    /**
     * Negative codes are the canvas's navigation and soft keys. Printable keys are sent as their
     * character codes, as in key('2').
     */
    static final int UP = -1, DOWN = -2, FIRE = -5, MENU = -6, BACK = -7, DELETE = -8;
    /**
     * One GGA and RMC pair at 48°07.038'N 11°31'E with zero speed and course, fed in t03.
     */
    static final String FIX = "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n"
            + "$GPRMC,123519,A,4807.038,N,01131.000,E,000.0,000.0,230324,003.1,W*6A\r\n";

    static File files;

    @BeforeClass
    public static void startApp() {
        Emulator.start();
        PhoneKeyMapper.setAnswerYes(true); // a QWERTY phone: keys type their characters
        files = new File(System.getProperty("user.home"), ".microemulator/filesystem/c");
    }

    @Before
    public void mapScreen() {
        VlkGps.screen.clearScreens();
    }

    static MainScreen ms() {
        return VlkGps.mainScreen;
    }

    static void key(int code) {
        VlkGps.screen.keyPressed(code);
        VlkGps.screen.keyReleased(code);
    }

    /**
     * Reads a private field declared on class c; o is null for static fields.
     */
    static Object field(Object o, Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Vector<?> items(Menu m) {
        return (Vector<?>) field(m, Menu.class, "items");
    }

    static String text(Object item) {
        return (String) field(item, SelectItem.class, "text");
    }

    /** The input row of the open menu shown under this label. */
    static InputField row(String label) {
        return (InputField) items(top()).stream()
                .filter(c -> c instanceof InputField && label.equals(field(c, InputField.class, "label"))).findFirst().get();
    }

    static Menu top() {
        return VlkGps.screen.getCurrentScreen();
    }

    /** Moves down the open menu to the first item that matches, then presses fire on it. */
    static void pick(Predicate<Object> which) {
        // First waits for the item, since some menus fill on another thread. It then steps down at
        // most 100 times, re-reading the selected index after each key, and fires once the
        // selection matches.
        Menu m = top();
        await(() -> items(m).stream().anyMatch(which));
        for (int i = 0; i < 100; i++) {
            Object chosen = items(m).elementAt((Integer) field(m, Menu.class, "selected"));
            if (which.test(chosen)) {
                key(FIRE);
                return;
            }
            key(DOWN);
        }
        fail("not reached in the menu");
    }

    static void pick(Component item) {
        pick(c -> c == item);
    }

    /**
     * Matches items by their attached data, such as a file name, a Waypoint or a symbol index.
     */
    static void pickData(Object data) {
        pick(c -> data.equals(((Component) c).getData()));
    }

    /** A FileBrowser fills its menu on its own thread: let the listing settle first. */
    static void browse(String entry) throws InterruptedException {
        Thread.sleep(300);
        pickData(entry);
    }

    /**
     * Selects the field and clears up to 70 characters with DELETE. It then types each character
     * as its key code, which works because startApp set QWERTY typing, and fires to commit the
     * value.
     */
    static void type(InputField f, String text) {
        pick(f);
        for (int i = 0; i < 70; i++) {
            key(DELETE);
        }
        for (char c : text.toCharArray()) {
            key(c);
        }
        key(FIRE);
        assertEquals(text, f.getValue());
    }

    /**
     * Requests a redraw and waits for a new, non-null image object, so pixel checks never read an
     * earlier frame.
     */
    static Image freshMap() {
        Image old = VlkGps.mapImage.getImage();
        VlkGps.mapLayers.requestRedraw();
        await(() -> VlkGps.mapImage.getImage() != old && VlkGps.mapImage.getImage() != null);
        return VlkGps.mapImage.getImage();
    }

    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Drops the alpha byte, so colours compare as plain RGB.
        return pixel[0] & 0xffffff;
    }

    static Waypoint waypoint(Elevation at, String name) {
        // Symbol 53, with the name also used as the description.
        return new Waypoint(new Elevation(at), new WaypointInfo(0, false, false, false, name, name, "", "", ""), 0, 53);
    }

    static int stored(String name) throws Exception {
        // Opens a second instance on the store and waits for its loader, so the count reflects
        // what was saved rather than the app's loaded list.
        WaypointDatabase db = new WaypointDatabase(name);
        Thread.sleep(300);
        return db.size();
    }

    @Test
    public void t01_startPaintsTheMapScreen() {
        freshMap();
        int w = UiCanvas.screenWidth, h = UiCanvas.screenHeight;
        Image shot = Image.createImage(w, h);
        // The top centre and bottom-right corner must be the dark background, and a point just
        // right of and above the centre must be green. The splash must be gone once initApp has
        // run.
        VlkGps.screen.paint(shot.getGraphics());
        assertEquals(0x0f0f0f, rgb(shot, w / 2, 0));
        assertEquals(0x0f0f0f, rgb(shot, w - 1, h - 1));
        assertEquals(0x00ff00, rgb(shot, w / 2 + 1, h / 2 - 4));
        assertFalse((Boolean) field(null, UiCanvas.class, "splashShown"));
    }

    @Test
    public void t02_mapKeysPanZoomPanelAndColours() {
        MapView map = VlkGps.mapLayers;
        // '2' turns on following the GPS. UP pans north and turns following off. After '1' the
        // same UP pans further, and '3' then '2' restore following.
        key('2');
        assertTrue(map.isFollowGps());
        int lat = map.getViewCenter().getLatitude();
        key(UP);
        assertFalse(map.isFollowGps());
        int step = map.getViewCenter().getLatitude() - lat;
        assertTrue(step > 0);
        key('1');
        lat = map.getViewCenter().getLatitude();
        key(UP);
        assertTrue(map.getViewCenter().getLatitude() - lat > step);
        key('3');
        key('2');
        assertTrue(map.isFollowGps());

        int height = VlkGps.mainView.getBottomPanelHeight();
        // '#' cycles the bottom panel height: after two presses it is 32, and a third press
        // returns to the starting height.
        key('#');
        key('#');
        assertEquals(32, VlkGps.mainView.getBottomPanelHeight());
        key('#');
        assertEquals(height, VlkGps.mainView.getBottomPanelHeight());

        // '7' toggles the overlay, which turns the pixel at the left edge white; pressing it again
        // returns the pixel to black.
        key('7');
        assertTrue(VlkGps.mainView.isOverlayVisible());
        assertEquals(0xffffff, rgb(freshMap(), 1, UiCanvas.screenHeight / 2));
        key('7');
        assertEquals(0x000000, rgb(freshMap(), 1, UiCanvas.screenHeight / 2));
    }

    @Test
    public void t03_recordsATrackFromNmea() throws Exception {
        NmeaGPS gps = (NmeaGPS) VlkGps.provider;
        // Feeds the FIX text so the tracker has a position to record.
        for (char c : FIX.toCharArray()) {
            gps.onCharReceived(c);
        }
        key(MENU);
        pick(ms().trackItem);
        pick(ms().recordTrackItem);
        assertTrue(VlkGps.tracker.isRecording());
        TrackDatabase track = VlkGps.tracker.getTrack();
        // The ticker lets the tracker record about once a second, so two points take roughly two
        // seconds. '*' opens a menu whose record item stops recording.
        await(() -> track.getTrackCount() >= 2);
        key('*');
        pick(ms().recordTrackItem);
        assertFalse(VlkGps.tracker.isRecording());

        int points = track.getTrackCount();
        // The recorded store is found by its name pattern of 8 digits, underscore, 4 digits;
        // reopened, it holds the same point count.
        String store = Arrays.stream(RecordStore.listRecordStores()).filter(s -> s.matches("\\d{8}_\\d{4}\\.tr")).findFirst().get();
        assertEquals(points, new TrackDatabase(store).getTrackCount());
        TrackPoint last = VlkGps.trackLog.get(VlkGps.trackLog.size() - 1);
        assertTrue(last.isSameAs(gps.getFix()));
        assertTrue(VlkGps.mapLayers.getViewCenter().isSameAs(gps.getFix()));
    }

    @Test
    public void t04_trackExportAndDelete() throws Exception {
        TrackDatabase hike = new TrackDatabase("hike.tr");
        // Two points, one second apart and 900 units apart in each coordinate.
        hike.addTrack(new TrackPoint(new Elevation(1800000, 3600000, 10), 0, 0L));
        hike.addTrack(new TrackPoint(new Elevation(1800900, 3600900, 20), 0, 1000L));
        new File(files, "tracks").mkdirs();
        VlkGps.tracker.setFolder("c/tracks/");
        key(MENU);
        pick(ms().trackItem);
        pick(ms().trackFolderItem);
        pickData("hike.tr");
        pick(ms().exportTrackItem);
        pick(ms().saveItem);
        File gpx = new File(files, "tracks/hike.gpx");
        // Waits for the closing tag, so the count below reads a completely written file.
        await(() -> gpx.exists() && read(gpx).endsWith("</gpx>\n"));
        assertEquals(2, read(gpx).split("<trkpt ").length - 1);

        key(MENU);
        pick(ms().trackItem);
        pick(ms().trackFolderItem);
        pickData("hike.tr");
        pick(ms().deleteRecordItem);
        // Deleting from the track folder list removes the RMS store itself.
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("hike.tr"));
    }

    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void t05_waypointListByDistanceAndFind() {
        WaypointDatabase db = VlkGps.waypointFile;
        db.deleteAll();
        Elevation c = VlkGps.mapLayers.getViewCenter();
        // Three points north of the view centre by 1°, 0.01° and 0.1°, added out of order. The
        // list must sort them nearest first, each row being the name followed by " (".
        db.addWaypoint(waypoint(new Elevation(c.getLongitude(), c.getLatitude() + 1800000, 0), "Far"));
        db.addWaypoint(waypoint(new Elevation(c.getLongitude(), c.getLatitude() + 18000, 0), "Alpha near"));
        db.addWaypoint(waypoint(new Elevation(c.getLongitude(), c.getLatitude() + 180000, 0), "Middle"));
        key(MENU);
        pick(ms().waypointItem);
        pick(ms().waypointFolderItem);
        Vector<?> rows = items(ms().waypointList);
        assertEquals(3, rows.size());
        assertTrue(text(rows.get(0)).startsWith("Alpha near ("));
        assertTrue(text(rows.get(1)).startsWith("Middle ("));
        assertTrue(text(rows.get(2)).startsWith("Far ("));

        key(BACK);
        // Typing in the find field opens the waypoint list filtered to the one match for "alp".
        type(ms().findField, "alp");
        assertSame(ms().waypointList, top());
        assertEquals(1, items(ms().waypointList).size());
        assertTrue(text(items(ms().waypointList).get(0)).startsWith("Alpha near"));
    }

    @Test
    public void t06_addQuickAddEditNavigateDelete() throws Exception {
        WaypointDatabase db = VlkGps.waypointFile;
        db.deleteAll();
        key(MENU);
        pick(ms().waypointItem);
        pick(ms().newWaypointItem);
        // A new waypoint form starts with the view centre's coordinate texts and the default
        // symbol.
        assertEquals(VlkGps.mapLayers.getViewCenter().getLatitudeText(), row("Lat").getValue());
        assertEquals(VlkGps.mapLayers.getViewCenter().getLongitudeText(), row("Lon").getValue());
        assertEquals("Waypoint", text(ms().symbolItem));
        type(ms().waypointNameInput, "Summit Cross");
        type(row("Lat"), "48.5");
        type(row("Lon"), "-17.25");
        // An altitude of 812.5 is stored in tenths as 8125.
        type(ms().altitudeInput, "812.5");
        pick(ms().saveItem);
        assertEquals(1, db.size());
        Waypoint summit = db.getWaypoint(0);
        assertEquals("Summit Cross", summit.getInfo().getDescription());
        assertEquals(48.5 * 1800000, summit.getLatitude(), 1);
        assertEquals(-17.25 * 1800000, summit.getLongitude(), 1);
        assertEquals(8125, summit.getAltitude());
        assertEquals(53, summit.getSymbol());

        key('*');
        // The '*' menu's quick add stores a waypoint at the current view centre.
        pick(ms().quickAddItem);
        assertEquals(2, db.size());
        assertTrue(db.getWaypoint(1).isSameAs(VlkGps.mapLayers.getViewCenter()));

        key(MENU);
        pick(ms().waypointItem);
        pick(ms().waypointFolderItem);
        pickData(summit);
        assertEquals("Waypoint", text(ms().symbolItem));
        type(ms().waypointNameInput, "Summit");
        type(row("Lat"), "47.25");
        pick(ms().symbolItem);
        // The symbol picker offers symbols as Integer data; index 5 is chosen.
        pickData(Integer.valueOf(5));
        assertEquals(SymbolTable.name(5), text(ms().symbolItem));
        pick(ms().saveItem);
        assertEquals("Summit", summit.getInfo().getName());
        assertEquals(5, summit.getSymbol());
        assertEquals(47.25 * 1800000, summit.getLatitude(), 1);
        assertEquals(-17.25 * 1800000, summit.getLongitude(), 1);
        // After the rename, the row still starts with the description "Summit Cross", and the
        // store reread by a new instance holds the name Summit.
        Object row = items(ms().waypointList).stream().filter(r -> ((Component) r).getData() == summit).findFirst().get();
        assertTrue(text(row).startsWith("Summit Cross ("));
        WaypointDatabase reread = new WaypointDatabase("default.wp");
        await(() -> reread.size() == 2);
        assertTrue(reread.getWaypoint(0).getInfo().getName().equals("Summit") || reread.getWaypoint(1).getInfo().getName().equals("Summit"));

        pickData(summit);
        pick(ms().navigateToItem);
        // Navigate sets the map's target to this very waypoint object.
        assertSame(summit, VlkGps.mapLayers.getTarget());

        key(MENU);
        pick(ms().waypointItem);
        pick(ms().waypointFolderItem);
        pickData(summit);
        pick(ms().deleteItem);
        // Delete updates the loaded list, the shown list and the store.
        assertEquals(1, db.size());
        assertEquals(1, items(ms().waypointList).size());
        assertEquals(1, stored("default.wp"));
    }

    @Test
    public void t07_exportAllAsCsvIntoAFolder() throws Exception {
        WaypointDatabase db = VlkGps.waypointFile;
        db.deleteAll();
        db.addWaypoint(waypoint(new Elevation(1800000, 3600000, 0), "Lake"));
        db.addWaypoint(waypoint(new Elevation(3600000, 1800000, 0), "Pond"));
        new File(files, "exp").mkdirs();
        // Clearing the folder makes the browser start at the root listing, where "c/" is offered.
        VlkGps.tracker.setFolder("");
        key(MENU);
        pick(ms().waypointItem);
        pick(ms().exportItem);
        pick(ms().fileFormatItem);
        pick(c -> ((Component) c).getData() instanceof CsvWriter);
        pick(ms().fileDirItem);
        browse("c/");
        browse("exp/");
        pick(ms().acceptItem);
        // Accept takes the browsed folder as the tracker's folder, which the export then writes
        // into as all_waypoints.csv.
        assertEquals("c/exp/", VlkGps.tracker.getFolder());
        pick(ms().saveItem);
        File csv = new File(files, "exp/all_waypoints.csv");
        // A header and two data lines.
        await(() -> read(csv).split("\n").length == 3);
        assertTrue(read(csv).contains(",Lake,"));
        assertTrue(read(csv).contains(",Pond,"));
    }

    @Test
    public void t08_importWithTheDuplicateSkipped() throws Exception {
        WaypointDatabase db = VlkGps.waypointFile;
        db.deleteAll();
        db.addWaypoint(waypoint(new Elevation("17.2", "48.1", "0"), "Old"));
        new File(files, "imp").mkdirs();
        Files.write(new File(files, "imp/dup.gpx").toPath(), ("<gpx>\n"
                + "<wpt lat=\"48.1\" lon=\"17.2\">\n<name>New</name>\n</wpt>\n"
                + "<wpt lat=\"40\" lon=\"10\">\n<name>Other</name>\n</wpt>\n</gpx>\n").getBytes(StandardCharsets.UTF_8));
        // With folder "c/" the browser lists imp/. The file's first point matches the stored
        // "Old", so the importer waits, and the ticker in execute() pushes waypointExistMenu.
        VlkGps.tracker.setFolder("c/");
        key(MENU);
        pick(ms().importItem);
        pick(ms().folderDirItem);
        browse("imp/");
        browse("dup.gpx");
        // The stack is checked for content first, since top() is read only once a screen is
        // pushed.
        await(() -> !((Stack<?>) field(VlkGps.screen, UiCanvas.class, "screenStack")).empty() && top() == ms().waypointExistMenu);
        pick(ms().skipItem);
        await(() -> !Importer.isRunning());
        // Skip keeps Old, and Other is added after it.
        assertEquals(2, db.size());
        assertEquals("Old", db.getWaypoint(0).getInfo().getName());
        assertEquals("Other", db.getWaypoint(1).getInfo().getName());
    }

    @Test
    public void t09_deleteAllWaypoints() throws Exception {
        WaypointDatabase old = VlkGps.waypointFile;
        old.addWaypoint(waypoint(new Elevation(0, 0, 0), "Any"));
        key(MENU);
        pick(ms().waypointItem);
        pick(ms().deleteAllItem);
        pick(ms().yesItem);
        // Deleting all waypoints replaces VlkGps.waypointFile with a new, empty database, and the
        // store is emptied too.
        assertNotSame(old, VlkGps.waypointFile);
        assertEquals(0, VlkGps.waypointFile.size());
        assertEquals(0, stored("default.wp"));
    }

    @Test
    public void t10_unitsChangeTheTexts() {
        key(MENU);
        pick(ms().setupItem);
        pick(ms().unitsItem);
        pick(ms().unitsAltitudeItem);
        pick(ms().feetCheck);
        assertEquals(3, Elevation.getAltitudeUnit());
        // Altitude unit 3 is feet: 3048 tenths of a metre, 304.8 m, shows as 1000ft. 18520 speed
        // units is one knot. 87300000 is 48.5°, shown in DMS.
        assertTrue(new Elevation(0, 0, 3048).toDisplayString().equals("1000ft"));
        pick(ms().unitsSpeedItem);
        pick(ms().knotsCheck);
        assertEquals("kt", Elevation.getSpeedUnitName());
        assertEquals("1.0", Elevation.formatSpeed(18520));
        pick(ms().unitsCoordinatesItem);
        pick(ms().coordinatesDMSCheck);
        assertEquals("N48°30'00.00", new Elevation(0, 87300000, 0).getLatitudeText());
        // Units are static, so they are set back for the tests that follow.
        Elevation.setAltitudeUnit(0);
        Elevation.setSpeedUnit(0);
        Angles.setAngleUnit(0);
    }

    @Test
    public void t11_languageRetitlesTheMenus() {
        MainScreen old = ms();
        key(MENU);
        pick(ms().setupItem);
        pick(ms().languageItem);
        // Language 4 builds a new MainScreen with German titles, which t99 expects to find saved.
        pickData(Integer.valueOf(4));
        assertNotSame(old, ms());
        assertEquals("Wegpunkt", field(ms().waypointMenu, Menu.class, "title"));
        assertEquals("Wegpunkt", text(ms().waypointItem));
    }

    @Test
    public void t12_bluetoothGpsReceiverFeedsTheFix() {
        key(MENU);
        pick(ms().setupItem);
        pick(ms().gpsDeviceItem);
        pick(ms().bluetoothSetupItem);
        assertSame(ms().bluetoothMenu, top());
        // The Bluetooth menu lists the emulated devices; choosing the GPS receiver starts
        // replaying receiver.nmea.
        pick(c -> text(c).equals("GPS receiver"));
        GpsSource gps = VlkGps.provider;
        // a fix block is read once its last sentence, the GSA, has marked the used satellites
        await(() -> gps.isActive() && gps.getFix().getLatitude() >= 48 * 1800000 + 8 * 30000
                && gps.getSatellite(0).getState() == 2);
        key(MENU);
        pick(ms().setupItem);
        pick(ms().gpsDeviceItem);
        // The check box is toggled only when unset, since pressing it again would turn the
        // connection off.
        if (!ms().connectCheckBox.isChecked()) {
            pick(ms().connectCheckBox);
        }
        assertTrue(gps.isEnabled());
        assertTrue(ms().connectCheckBox.isChecked());
        // The replay keeps moving, so longitude is compared within 240 units, under half an
        // arc-second. Speed is 10 knots and course 45°.
        assertEquals(17 * 1800000 + 7 * 30000, gps.getFix().getLongitude(), 240);
        assertEquals((int) (10.0 * 18520), gps.getSpeed());
        assertEquals(45 * 1800000, gps.getCourse());
        assertEquals(6, gps.getSatellitesInView());
        assertEquals(2, gps.getSatellite(0).getState());
        assertEquals(0, gps.getSatellite(4).getState());
        int lat = gps.getFix().getLatitude();
        // A changed latitude shows that the feed goes on, and the map follows each new position.
        await(() -> gps.getFix().getLatitude() != lat);
        await(() -> VlkGps.mapLayers.getViewCenter().isSameAs(gps.getFix()));
    }

    @Test
    public void t13_exportToTheObexReceiver() {
        VlkGps.waypointFile.addWaypoint(waypoint(new Elevation(1800000, 3600000, 0), "Sent"));
        key(MENU);
        pick(ms().waypointItem);
        pick(ms().exportItem);
        pick(ms().bluetoothSetupItem);
        // Choosing the OBEX receiver makes the next export go over Bluetooth; the file arrives in
        // Emulator.OBEX with the current format's extension.
        pick(c -> text(c).equals("OBEX receiver"));
        key(MENU);
        pick(ms().waypointItem);
        pick(ms().exportItem);
        pick(ms().saveItem);
        File sent = new File(Emulator.OBEX, "all_waypoints" + VlkGps.tracker.getFormat().getExtension());
        await(() -> read(sent).contains("Sent"));
        // Clears the folder that t07 set.
        VlkGps.tracker.setFolder("");
    }

    @Test
    public void t99_exitAndStartAgain() {
        // Sets a target and pans before exiting through the menu, so these are saved state.
        VlkGps.mapLayers.setTarget(waypoint(new Elevation(9000000, 72000000, 0), "Home"));
        key(UP);
        Elevation centre = new Elevation(VlkGps.mapLayers.getViewCenter());
        key(MENU);
        pick(ms().exitItem);

        // New instances read back what exit saved: the German strings from t11, the panned centre
        // and the Home target.
        assertEquals("Wegpunkt", new LocalizedStrings().getLocalized(8));
        MapView again = new MapView();
        assertTrue(again.getViewCenter().isSameAs(centre));
        assertEquals("Home", again.getTarget().getInfo().getName());
        assertTrue(again.getTarget().isSameAs(new Elevation(9000000, 72000000, 0)));
    }
}
