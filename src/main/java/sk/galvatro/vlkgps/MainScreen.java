/*
 * Builds the application's whole menu tree once in the constructor and handles every selection in
 * it through one onSelect callback, which branches first on the menu that reported the choice and
 * then on the item. Data moves between the shared static state on VlkGps and the on-screen fields:
 * picking a waypoint or track record copies its values into input fields and the tracker, and save
 * items write those fields back into waypoints, the tracker or the unit settings. Several item
 * instances sit in more than one menu, so the same item can start different actions depending on
 * which menu reports it. Between calls the instance keeps the chosen waypoint and list entry, the
 * chosen record, the symbol and icon indexes and the path being browsed. Every label is fetched
 * through getLocalized when the fields initialise, so switching language builds a new MainScreen
 * to relabel everything.
 */
package sk.galvatro.vlkgps;

import java.util.Calendar;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import sk.galvatro.bluetooth.DeviceInquiry;
import sk.galvatro.gps.Angles;
import sk.galvatro.gps.Elevation;
import sk.galvatro.gps.NmeaGPS;
import sk.galvatro.io.CsvWriter;
import sk.galvatro.io.ExportFormat;
import sk.galvatro.io.GpxWriter;
import sk.galvatro.io.Icons;
import sk.galvatro.io.Importer;
import sk.galvatro.io.KmlWriter;
import sk.galvatro.io.LocWriter;
import sk.galvatro.io.SymbolTable;
import sk.galvatro.io.TrackDatabase;
import sk.galvatro.io.Waypoint;
import sk.galvatro.io.WaypointDatabase;
import sk.galvatro.io.WaypointInfo;
import sk.galvatro.vlkui.CheckItem;
import sk.galvatro.vlkui.Component;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.InputField;
import sk.galvatro.vlkui.Menu;
import sk.galvatro.vlkui.MenuListener;
import sk.galvatro.vlkui.PhoneKeyMapper;
import sk.galvatro.vlkui.SelectItem;
import sk.galvatro.vlkui.SubmenuItem;
import sk.galvatro.vlkui.TextFormat;
import sk.galvatro.vlkui.UiCanvas;

public class MainScreen implements MenuListener
{
	/**
	 * Every menu is placed at x=10, y=20 with this size, which leaves 10 pixels on each side. On a
	 * 240x320 screen the lists are 220x260, so 40 pixels remain below each list. Both sizes are
	 * static and computed once from UiCanvas when the class initialises.
	 */
	private static int listWidth = UiCanvas.screenWidth - 20;
	private static int listHeight = UiCanvas.screenHeight - 60;
	
	/**
	 * Static, so all MainScreen instances share these four slots. Each constructor reloads them,
	 * and a slot whose image fails to load keeps its earlier value, or null the first time.
	 */
	private static Image[] stateIcons = new Image[4];

	// --------
	// MAIN MENU
	Menu mainMenu = new Menu(VlkGps.appState.getLocalized(4), 10, 20, listWidth, listHeight, this);

	/**
	 * Each menu passes this instance as its listener, so every selection in any of them comes back
	 * to onSelect. That method identifies the menu by the field it is stored in. The number passed
	 * to getLocalized picks the title from the string table.
	 */
	Menu waypointMenu = new Menu(VlkGps.appState.getLocalized(8), 10, 20, listWidth, listHeight, this);
	Menu waypointList = new Menu(VlkGps.appState.getLocalized(11), 10, 20, listWidth, listHeight, this);
	Menu recordStoreList = new Menu(VlkGps.appState.getLocalized(93), 10, 20, listWidth, listHeight, this);
	Menu waypointActions = new Menu(VlkGps.appState.getLocalized(25), 10, 20, listWidth, listHeight, this);
	Menu waypointEditor = new Menu(VlkGps.appState.getLocalized(12), 10, 20, listWidth, listHeight, this);
	Menu deleteAllMenu = new Menu(VlkGps.appState.getLocalized(83), 10, 20, listWidth, listHeight, this);
	
	Menu symbolList = new Menu(VlkGps.appState.getLocalized(20), 10, 20, listWidth, listHeight, this);
	Menu colorList = new Menu(VlkGps.appState.getLocalized(21), 10, 20, listWidth, listHeight, this);

	Menu waypointExportMenu = new Menu(VlkGps.appState.getLocalized(51), 10, 20, listWidth, listHeight, this);

	Menu trackMenu = new Menu(VlkGps.appState.getLocalized(42), 10, 20, listWidth, listHeight, this);
	Menu trackList = new Menu(VlkGps.appState.getLocalized(11), 10, 20, listWidth, listHeight, this);
	Menu recordOptions = new Menu(VlkGps.appState.getLocalized(25), 10, 20, listWidth, listHeight, this);
	
	Menu trackExportMenu = new Menu(VlkGps.appState.getLocalized(51), 10, 20, listWidth, listHeight, this);
	
	Menu lastTrackMenu = new Menu(VlkGps.appState.getLocalized(63), 10, 20, listWidth, listHeight, this);
	
	Menu folderMenu = new Menu(VlkGps.appState.getLocalized(46), 10, 20, listWidth, listHeight, this);
	Menu folderList = new Menu(VlkGps.appState.getLocalized(11), 10, 20, listWidth, listHeight, this);
	
	Menu importMenu = new Menu(VlkGps.appState.getLocalized(57), 10, 20, listWidth, listHeight, this);
	
	Menu deviceMenu = new Menu(VlkGps.appState.getLocalized(5), 10, 20, listWidth, listHeight, this);
	
	Menu nmeaMenu = new Menu(VlkGps.appState.getLocalized(37), 10, 20, listWidth, listHeight, this);
	Menu systemMenu = new Menu(VlkGps.appState.getLocalized(38), 10, 20, listWidth, listHeight, this);

	Menu displayOptions = new Menu(VlkGps.appState.getLocalized(86), 10, 20, listWidth, listHeight, this);
	
	Menu unitsMenu = new Menu(VlkGps.appState.getLocalized(67), 10, 20, listWidth, listHeight, this);
	Menu coordinatesMenu = new Menu(VlkGps.appState.getLocalized(68), 10, 20, listWidth, listHeight, this);
	Menu distanceMenu = new Menu(VlkGps.appState.getLocalized(72), 10, 20, listWidth, listHeight, this);
	Menu altitudeMenu = new Menu(VlkGps.appState.getLocalized(73), 10, 20, listWidth, listHeight, this);
	Menu speedMenu = new Menu(VlkGps.appState.getLocalized(74), 10, 20, listWidth, listHeight, this);
	
	Menu bluetoothMenu = new Menu(VlkGps.appState.getLocalized(6), 10, 20, listWidth, listHeight, this);

	Menu languageMenu = new Menu(VlkGps.appState.getLocalized(2), 10, 20, listWidth, listHeight, this);
	
	Menu fileFormatMenu = new Menu(VlkGps.appState.getLocalized(52), 10, 20, listWidth, listHeight, this);
	Menu fileBrowserMenu = new Menu(VlkGps.appState.getLocalized(55), 10, 20, listWidth, listHeight, this);
	Menu folderBrowserMenu = new Menu(VlkGps.appState.getLocalized(58), 10, 20, listWidth, listHeight, this);
	
	Menu quickMenu = new Menu(VlkGps.appState.getLocalized(61), 10, 20, listWidth, listHeight, this);
	Menu waypointExistMenu = new Menu(VlkGps.appState.getLocalized(94), 10, 20, listWidth, listHeight, this);

	SubmenuItem waypointItem = new SubmenuItem(waypointMenu, 1, VlkGps.appState.getLocalized(8), "/icons/waypoint.png");
	SubmenuItem trackItem = new SubmenuItem(trackMenu, 1, VlkGps.appState.getLocalized(42), "/icons/track.png");
	SubmenuItem routeItem = new SubmenuItem(folderMenu, 1, VlkGps.appState.getLocalized(46), "/icons/route.png");
	SubmenuItem importItem = new SubmenuItem(importMenu, 1, VlkGps.appState.getLocalized(57), "/icons/folder.png");
	SubmenuItem setupItem = new SubmenuItem(deviceMenu, 1, VlkGps.appState.getLocalized(5), "/icons/setup.png");
	SelectItem exitItem = new SelectItem(null, Integer.MAX_VALUE, VlkGps.appState.getLocalized(3), "/icons/exit.png");

	// --------
	// WAYPOINT MENU

	SubmenuItem waypointFolderItem = new SubmenuItem(waypointList, 1, VlkGps.appState.getLocalized(11), "/icons/folder.png");
	/**
	 * Choosing this field in waypointMenu filters the waypoint list by its current text.
	 */
	InputField findField = new InputField(null, 1, VlkGps.appState.getLocalized(66), "", 0, 16, 30);
	SelectItem clearItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(48));
	SubmenuItem exportItem = new SubmenuItem(waypointExportMenu, 1, VlkGps.appState.getLocalized(51), "/icons/save.png");
	SubmenuItem newWaypointItem = new SubmenuItem(waypointEditor, 1, VlkGps.appState.getLocalized(12), "/icons/waypoint_new.png");
	SubmenuItem deleteAllItem = new SubmenuItem(deleteAllMenu, 1, VlkGps.appState.getLocalized(83), "/icons/delete.png");
	SubmenuItem databaseItem = new SubmenuItem(recordStoreList, 1, VlkGps.appState.getLocalized(93), "/icons/folder.png");

	SelectItem yesItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(84));
	SelectItem noItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(85));

	SelectItem overwriteItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(95));
	SelectItem overwriteAllItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(96));
	SelectItem skipItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(97));
	SelectItem skipAllItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(98));
	
	/**
	 * The label shows the tracker's current export extension. It is rebuilt when a format is
	 * picked in fileFormatMenu.
	 */
	SubmenuItem fileFormatItem = new SubmenuItem(fileFormatMenu, 1, VlkGps.appState.getLocalized(52) + " (" + VlkGps.tracker.getFormat().getExtension() + ")", "/icons/filevlkgps.png");
	/**
	 * Starts with the tracker's name. It is overwritten with the export name whenever a waypoint,
	 * a track record or "export all" is chosen.
	 */
	InputField fileNameField = new InputField(null, 1, VlkGps.appState.getLocalized(53), VlkGps.tracker.getName(), 0, 24, 30);

	SelectItem acceptItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(56), "/icons/accept.png");
	SubmenuItem fileDirItem = new SubmenuItem(fileBrowserMenu, 1, VlkGps.appState.getLocalized(55), "/icons/folder.png");
	SubmenuItem folderDirItem = new SubmenuItem(folderBrowserMenu, 1, VlkGps.appState.getLocalized(55), "/icons/folder.png");

	SelectItem navigateToItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(40), "/icons/navto.png");
	SelectItem gotoItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(41), "/icons/goto.png");
	
	/**
	 * Opens the same waypointExportMenu as exportItem. Reached from waypointActions, the tracker
	 * already holds the one waypoint set in the waypointList branch, so the export covers only
	 * that waypoint.
	 */
	SubmenuItem exportWaypointItem = new SubmenuItem(waypointExportMenu, 1, VlkGps.appState.getLocalized(51), "/icons/save.png");
	InputField waypointNameInput = new InputField(null, 1, VlkGps.appState.getLocalized(13), "", 0, 32, 30);
	InputField waypointDescInput = new InputField(null, 1, VlkGps.appState.getLocalized(14), "", 0, 16, 30);
	InputField waypointCodeInput = new InputField(null, 1, VlkGps.appState.getLocalized(15), "", 0, 24, 30);
	InputField waypointCategoryInput = new InputField(null, 1, VlkGps.appState.getLocalized(16), "", 0, 8, 30);
	InputField waypointNoteInput = new InputField(null, 1, VlkGps.appState.getLocalized(17), "", 0, 64, 30);
	
	SelectItem currentCoordinatesItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(54));
	/**
	 * These coordinate fields hold text. Altitude is shown as the stored value divided by 10 and
	 * radius as the stored value divided by 10000: a stored radius of 25000 displays as "2.5" and
	 * is parsed back with scale 10000.
	 */
	InputField latitudeInput = new InputField(null, 1, VlkGps.appState.getLocalized(10), "", 4, 12, 40);
	InputField longitudeInput = new InputField(null, 1, VlkGps.appState.getLocalized(9), "", 3, 13, 40);
	InputField altitudeInput = new InputField(null, 1, VlkGps.appState.getLocalized(26), "", 1, 8, 50);
	InputField radiusInput = new InputField(null, 1, VlkGps.appState.getLocalized(19), "", 1, 8, 50);

	SubmenuItem symbolItem = new SubmenuItem(symbolList, 1, VlkGps.appState.getLocalized(20));
	SubmenuItem colorItem = new SubmenuItem(colorList, 1, VlkGps.appState.getLocalized(21));

	/**
	 * The three check boxes are loaded from, and saved to, the waypoint info's visible, flag and
	 * lock flags, in that order, and not to properties matching their names.
	 */
	CheckItem boldCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(28), false);
	CheckItem largeCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(29), false);
	CheckItem hideIdentCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(49), false);

	SelectItem deleteItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(22), "/icons/delete.png");
	SelectItem saveItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(23), "/icons/save.png");
	SelectItem saveAsItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(24), "/icons/save.png");
	
	SelectItem quickAddItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(99), "/icons/waypoint.png");

	SelectItem colorDefaultItem = new SelectItem(new Integer(0), 1, VlkGps.appState.getLocalized(30));
	SelectItem colorRedItem = new SelectItem(new Integer(1), 1, VlkGps.appState.getLocalized(31));
	SelectItem colorGreenItem = new SelectItem(new Integer(2), 1, VlkGps.appState.getLocalized(32));
	SelectItem colorBlueItem = new SelectItem(new Integer(3), 1, VlkGps.appState.getLocalized(33));

	// --------
	// TRACK MENU
	
	SubmenuItem trackFolderItem = new SubmenuItem(trackList, 1, VlkGps.appState.getLocalized(11), "/icons/folder.png");
	/**
	 * The same instance sits in trackMenu and quickMenu, and both branches call toggleRecording.
	 */
	SelectItem recordTrackItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(62), "/icons/record.png");
	SelectItem pauseItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(44), "/icons/pause.png");
	SelectItem stopItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(45), "/icons/stop.png");
	SubmenuItem lastTrackItem = new SubmenuItem(lastTrackMenu, 1, VlkGps.appState.getLocalized(63));
	/**
	 * The initial value comes from the tracker's interval. It is refreshed when trackItem is
	 * chosen in mainMenu, so it reflects any change made since construction.
	 */
	InputField trackIntervalInput = new InputField(null, 1, VlkGps.appState.getLocalized(50), TextFormat.intToString(VlkGps.tracker.getInterval()), 1, 1, 80);
	/**
	 * This check box, like the other settings check boxes below, reads its starting state once, at
	 * construction, from the component it controls.
	 */
	CheckItem showTrackCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(64), VlkGps.mapLayers.isShowTrack());
	SelectItem clearTrackItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(65), "/icons/delete.png");

	SubmenuItem exportTrackItem = new SubmenuItem(trackExportMenu, 1, VlkGps.appState.getLocalized(51), "/icons/save.png");
	SelectItem deleteRecordItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(22), "/icons/delete.png");
	
	SubmenuItem folderSelectItem = new SubmenuItem(folderList, 1, VlkGps.appState.getLocalized(11), "/icons/folder.png");
	
	// --------
	// DEVICE MENU
	
	SubmenuItem gpsDeviceItem = new SubmenuItem(nmeaMenu, 1, VlkGps.appState.getLocalized(37), "/icons/gps.png");
	SubmenuItem systemItem = new SubmenuItem(systemMenu, 1, VlkGps.appState.getLocalized(38), "/icons/phone.png");
	SubmenuItem displayDeviceItem = new SubmenuItem(displayOptions, 1, VlkGps.appState.getLocalized(86), "/icons/display.png");

	SubmenuItem bluetoothSetupItem = new SubmenuItem(bluetoothMenu, 1, VlkGps.appState.getLocalized(6), "/icons/bluetooth.png");
	CheckItem connectCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(7), VlkGps.provider.isEnabled());
	
	/**
	 * Unlike the other system check boxes, this one is re-synced from mainView each time
	 * systemItem is chosen in deviceMenu.
	 */
	CheckItem dayModeCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(59), VlkGps.mainView.isOverlayVisible());
	CheckItem backlightCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(34), VlkGps.screen.isDimEnabled());
	CheckItem fullscreenCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(39), VlkGps.screen.isFullScreen());
	CheckItem screenSaverCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(35), VlkGps.screen.isOffEnabled());
	CheckItem debugCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(36), VlkGps.screen.isDebugOverlay());
	SelectItem mathSpeedItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(47));
	SelectItem phoneTypeItem = new SelectItem(null, 1, VlkGps.appState.getLocalized(60));
	
	SubmenuItem languageItem = new SubmenuItem(languageMenu, 2, VlkGps.appState.getLocalized(2), "/icons/flags/world.png");

	CheckItem topStatusCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(87), VlkGps.mainView.isTopStatusVisible());
	CheckItem speedCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(88), VlkGps.mainView.isSpeedVisible());
	CheckItem compassCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(89), VlkGps.mainView.isCompassVisible());
	CheckItem altitudeCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(90), VlkGps.mainView.isAltitudeVisible());
	CheckItem scaleCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(91), VlkGps.mainView.isScaleVisible());
	CheckItem headingCheckBox = new CheckItem(null, 1, VlkGps.appState.getLocalized(92), VlkGps.mapLayers.isShowDegrees());
	
	SubmenuItem unitsItem = new SubmenuItem(unitsMenu, 1, VlkGps.appState.getLocalized(67));
	SubmenuItem unitsCoordinatesItem = new SubmenuItem(coordinatesMenu, 1, VlkGps.appState.getLocalized(68));
	SubmenuItem unitsDistanceItem = new SubmenuItem(distanceMenu, 1, VlkGps.appState.getLocalized(72));
	SubmenuItem unitsAltitudeItem = new SubmenuItem(altitudeMenu, 1, VlkGps.appState.getLocalized(73));
	SubmenuItem unitsSpeedItem = new SubmenuItem(speedMenu, 1, VlkGps.appState.getLocalized(74));
	
	/**
	 * Data values 0 to 2 are the angle unit codes passed to Angles.setAngleUnit. Their checked
	 * state is set when unitsMenu opens the submenu.
	 */
	CheckItem coordinatesDCheck = new CheckItem(new Integer(0), 1, VlkGps.appState.getLocalized(69), false);
	CheckItem coordinatesDMCheck = new CheckItem(new Integer(1), 1, VlkGps.appState.getLocalized(70), false);
	CheckItem coordinatesDMSCheck = new CheckItem(new Integer(2), 1, VlkGps.appState.getLocalized(71), false);

	/**
	 * Data values are the distance and altitude unit codes: 0 to 2 go to setDistanceUnit, and
	 * feetCheck's 3 goes only to setAltitudeUnit.
	 */
	CheckItem metricCheck = new CheckItem(new Integer(0), 1, VlkGps.appState.getLocalized(75), false);
	CheckItem milesCheck = new CheckItem(new Integer(1), 1, VlkGps.appState.getLocalized(76), false);
	CheckItem nauticalMilesCheck = new CheckItem(new Integer(2), 1, VlkGps.appState.getLocalized(77), false);
	CheckItem feetCheck = new CheckItem(new Integer(3), 1, VlkGps.appState.getLocalized(78), false);

	/**
	 * Data values 0 to 3 are the speed unit codes passed to Elevation.setSpeedUnit, in the same
	 * order that unitsMenu uses when marking the current one.
	 */
	CheckItem kilometersPerHourCheck = new CheckItem(new Integer(0), 1, VlkGps.appState.getLocalized(79), false);
	CheckItem metersPerSecondCheck = new CheckItem(new Integer(1), 1, VlkGps.appState.getLocalized(80), false);
	CheckItem milesPerHourCheck = new CheckItem(new Integer(2), 1, VlkGps.appState.getLocalized(81), false);
	CheckItem knotsCheck = new CheckItem(new Integer(3), 1, VlkGps.appState.getLocalized(82), false);

	/**
	 * SymbolTable index of the waypoint being edited. It is set from a loaded waypoint, the
	 * symbolList choice, or the default 53 for a new waypoint, and is written back on save.
	 */
	private int symbolIndex;
	/**
	 * Index into stateIcons, so it must stay within 0 to 3. It comes from the waypoint info or
	 * from a colorList item's data.
	 */
	private int iconIndex;
	/**
	 * The waypointList entry that opened waypointActions. onSelect's parameter has the same name,
	 * so the code reaches this field through "this" when it relabels or removes the entry after a
	 * save or delete.
	 */
	private Component selectedItem;
	/**
	 * Waypoint behind selectedItem. The navigate, goto, save and delete actions in waypointActions
	 * all work on it.
	 */
	private Waypoint selectedWaypoint;
	/**
	 * List entry and record store name chosen in trackList. The name keeps its ".tr" suffix
	 * because deleteRecordStore needs the full store name.
	 */
	private Component selectedRecordItem;
	private String selectedRecordName;
	/**
	 * Browser for the menu currently being browsed, either fileBrowserMenu or folderBrowserMenu.
	 * It is cleared to null when browsing ends by back or accept.
	 */
	private FileBrowser fileBrowser;
	/**
	 * Path being browsed. Each branch that opens a browser first sets it to the tracker's folder,
	 * and directory choices append to it.
	 */
	private String currentPath = "";

	/**
	 * Loads the colour icons and then fills every menu in the order it is displayed. An image that
	 * fails to load is ignored, so its item shows no icon rather than stopping construction.
	 */
	public MainScreen()
	{
		try { stateIcons[0] = Image.createImage("/icons/default.png"); }
		catch (Exception e) {}
		try { stateIcons[1] = Image.createImage("/icons/red.png"); }
		catch (Exception e) {}
		try { stateIcons[2] = Image.createImage("/icons/green.png"); }
		catch (Exception e) {}
		try { stateIcons[3] = Image.createImage("/icons/blue.png"); }
		catch (Exception e) {}

		// Each colour item's data value equals the index of its icon here (default is 0, blue is 3).
		// This is why iconIndex taken from the item data can index stateIcons directly.
		colorDefaultItem.setIcon(stateIcons[0]);
		colorRedItem.setIcon(stateIcons[1]);
		colorGreenItem.setIcon(stateIcons[2]);
		colorBlueItem.setIcon(stateIcons[3]);
		
		// The items are added in their display order, with exit last.
		mainMenu.addItem(waypointItem);
		mainMenu.addItem(trackItem);
		mainMenu.addItem(importItem);
		mainMenu.addItem(setupItem);
		mainMenu.addItem(exitItem);

		waypointMenu.addItem(waypointFolderItem);
		waypointMenu.addItem(findField);
		waypointMenu.addItem(newWaypointItem);
		waypointMenu.addItem(deleteAllItem);
		waypointMenu.addItem(clearItem);
		waypointMenu.addItem(exportItem);
		
		deleteAllMenu.addItem(noItem);
		deleteAllMenu.addItem(yesItem);
		
		// bluetoothSetupItem is also used in trackExportMenu and nmeaMenu. Each menu's branch
		// starts its own device inquiry, with 5 in the two export menus and 1 in nmeaMenu.
		waypointExportMenu.addItem(bluetoothSetupItem);
		waypointExportMenu.addItem(saveItem);
		waypointExportMenu.addItem(fileFormatItem);
		waypointExportMenu.addItem(fileNameField);
		waypointExportMenu.addItem(fileDirItem);
		
		// Each format entry carries a writer instance as its data. Choosing it hands that instance
		// to tracker.setFormat as an ExportFormat, so one writer per format exists for each
		// MainScreen.
		fileFormatMenu.addItem(new SelectItem(new CsvWriter(), 1, "CSV"));
		fileFormatMenu.addItem(new SelectItem(new GpxWriter(), 1, "GPX"));
		fileFormatMenu.addItem(new SelectItem(new KmlWriter(), 1, "KML"));
		fileFormatMenu.addItem(new SelectItem(new LocWriter(), 1, "LOC"));

		// waypointActions and waypointEditor hold the same input item instances. Loading a
		// waypoint or starting a new one overwrites the values both menus show.
		waypointActions.addItem(navigateToItem);
		waypointActions.addItem(gotoItem);

		waypointActions.addItem(exportWaypointItem);
		waypointActions.addItem(waypointNameInput);
		waypointActions.addItem(waypointDescInput);
		waypointActions.addItem(waypointCodeInput);
		waypointActions.addItem(waypointCategoryInput);
		waypointActions.addItem(waypointNoteInput);
		waypointActions.addItem(currentCoordinatesItem);
		waypointActions.addItem(latitudeInput);
		waypointActions.addItem(longitudeInput);
		waypointActions.addItem(altitudeInput);
		waypointActions.addItem(radiusInput);
		waypointActions.addItem(symbolItem);
		waypointActions.addItem(colorItem);
		waypointActions.addItem(boldCheckBox);
		waypointActions.addItem(largeCheckBox);
		waypointActions.addItem(hideIdentCheckBox);
		waypointActions.addItem(deleteItem);
		waypointActions.addItem(saveItem);

		// Unlike waypointActions, the editor has no navigate, goto, export or delete entries,
		// because it builds a new waypoint that is not yet in the file.
		waypointEditor.addItem(waypointNameInput);
		waypointEditor.addItem(waypointDescInput);
		waypointEditor.addItem(waypointCodeInput);
		waypointEditor.addItem(waypointCategoryInput);
		waypointEditor.addItem(waypointNoteInput);
		waypointEditor.addItem(latitudeInput);
		waypointEditor.addItem(longitudeInput);
		waypointEditor.addItem(altitudeInput);
		waypointEditor.addItem(radiusInput);
		waypointEditor.addItem(symbolItem);
		waypointEditor.addItem(colorItem);
		waypointEditor.addItem(boldCheckBox);
		waypointEditor.addItem(largeCheckBox);
		waypointEditor.addItem(hideIdentCheckBox);
		waypointEditor.addItem(saveItem);
		
		colorList.addItem(colorDefaultItem);
		colorList.addItem(colorRedItem);
		colorList.addItem(colorGreenItem);
		colorList.addItem(colorBlueItem);
		
		trackMenu.addItem(trackFolderItem);
		trackMenu.addItem(lastTrackItem);
		trackMenu.addItem(recordTrackItem);
		trackMenu.addItem(trackIntervalInput);
		
		lastTrackMenu.addItem(showTrackCheckBox);
		lastTrackMenu.addItem(clearTrackItem);
		
		folderMenu.addItem(folderSelectItem);
		
		// trackExportMenu holds the same item instances as waypointExportMenu. Only the menu that
		// reports the selection decides the action: waypointExportMenu saves waypoints and
		// trackExportMenu saves the track.
		trackExportMenu.addItem(bluetoothSetupItem);
		trackExportMenu.addItem(saveItem);
		trackExportMenu.addItem(fileFormatItem);
		trackExportMenu.addItem(fileNameField);
		trackExportMenu.addItem(fileDirItem);
		
		recordOptions.addItem(exportTrackItem);
		recordOptions.addItem(deleteRecordItem);
		
		importMenu.addItem(folderDirItem);

		deviceMenu.addItem(gpsDeviceItem);
		deviceMenu.addItem(displayDeviceItem);
		deviceMenu.addItem(systemItem);
		deviceMenu.addItem(unitsItem);
		deviceMenu.addItem(languageItem);

		// bluetooth source setup only applies to the NMEA provider
		if (VlkGps.provider.toString().startsWith("NmeaGPS"))
		{
			nmeaMenu.addItem(bluetoothSetupItem);
			nmeaMenu.addItem(connectCheckBox);
		}
		
		systemMenu.addItem(dayModeCheckBox);
		systemMenu.addItem(backlightCheckBox);
		systemMenu.addItem(fullscreenCheckBox);
		systemMenu.addItem(screenSaverCheckBox);
		systemMenu.addItem(debugCheckBox);
		systemMenu.addItem(mathSpeedItem);
		systemMenu.addItem(phoneTypeItem);
		
		displayOptions.addItem(topStatusCheckBox);
		displayOptions.addItem(speedCheckBox);
		displayOptions.addItem(compassCheckBox);
		displayOptions.addItem(altitudeCheckBox);
		displayOptions.addItem(scaleCheckBox);
		displayOptions.addItem(headingCheckBox);
		
		unitsMenu.addItem(unitsCoordinatesItem);
		unitsMenu.addItem(unitsDistanceItem);
		unitsMenu.addItem(unitsAltitudeItem);
		unitsMenu.addItem(unitsSpeedItem);
		
		coordinatesMenu.addItem(coordinatesDCheck);
		coordinatesMenu.addItem(coordinatesDMCheck);
		coordinatesMenu.addItem(coordinatesDMSCheck);

		distanceMenu.addItem(metricCheck);
		distanceMenu.addItem(milesCheck);
		distanceMenu.addItem(nauticalMilesCheck);
		
		// metricCheck sits in both distanceMenu and altitudeMenu. From altitudeMenu its data
		// value 0 (m) is passed to setAltitudeUnit, and feetCheck passes 3 (ft).
		altitudeMenu.addItem(metricCheck);
		altitudeMenu.addItem(feetCheck);
		
		speedMenu.addItem(kilometersPerHourCheck);
		speedMenu.addItem(metersPerSecondCheck);
		speedMenu.addItem(milesPerHourCheck);
		speedMenu.addItem(knotsCheck);
		
		// Two shortcut actions: toggle track recording, or drop a waypoint at the map centre.
		quickMenu.addItem(recordTrackItem);
		quickMenu.addItem(quickAddItem);
		
		// Each choice here is turned into a pair of flags for waypointFile.configure in onSelect.
		waypointExistMenu.addItem(overwriteItem);
		waypointExistMenu.addItem(overwriteAllItem);
		waypointExistMenu.addItem(skipItem);
		waypointExistMenu.addItem(skipAllItem);

		// Adds one entry per language, with the language index as data. lookup(1, i) gives the
		// label and lookup(0, i) the flag file name, so entry i shows "/icons/flags/" + lookup(0,
		// i) + ".png".
		for (int i = 0; i < VlkGps.appState.getLanguageCount(); i++)
		{
			languageMenu.addItem(new SelectItem(new Integer(i), i, VlkGps.appState.lookup(1, i), "/icons/flags/" + VlkGps.appState.lookup(0, i) + ".png"));
		}

		// Adds one entry per symbol. The Integer data is read back into symbolIndex when the entry
		// is chosen.
		for (int i = 0; i < SymbolTable.size(); i++)
			symbolList.addItem(new SelectItem(new Integer(i), 1, SymbolTable.name(i), SymbolTable.iconPath(i)));
	}

	/**
	 * Handles the selections of every menu built above. An item matched by no branch of its menu,
	 * often the back item, does nothing here. Branches that finish an action end it with
	 * popScreen, which goes back one level, or clearScreens, which leaves every menu.
	 */
	public void onSelect(Menu menu, Component selectedItem)
	{
		// A null selection returns at once, before any menu is compared.
		if (selectedItem == null)
			return;
		if (menu.equals(mainMenu))
		{
			// Refreshes the interval field so trackMenu shows the tracker's current value.
			if (selectedItem.equals(trackItem))
				trackIntervalInput.setValue(TextFormat.intToString(VlkGps.tracker.getInterval()));
			if (selectedItem.equals(exitItem))
				VlkGps.shutdown();
		}
		
		// WAYPOINT MENU
		else if (menu.equals(waypointMenu))
		{
			if (selectedItem.equals(waypointFolderItem))
			{
				// The list is rebuilt from scratch from index size-1 down to 0, so an empty file
				// gives an empty list. Each entry carries its waypoint as data, its distance in
				// metres from the map centre as the second argument, and a label of the form
				// "description (distance unit)".
				int i = VlkGps.waypointFile.size();
				waypointList.clear();
				while (i-- > 0)
				{
					int dist = Elevation.toMeters(VlkGps.waypointFile.getWaypoint(i).angularDistance(VlkGps.mapLayers.getViewCenter()));
					waypointList.addItem(new SelectItem(VlkGps.waypointFile.getWaypoint(i), dist,
						VlkGps.waypointFile.getWaypoint(i).getInfo().getDescription() + " (" + Elevation.formatDistance(dist) + Elevation.getDistanceUnitName() + ")",
						SymbolTable.iconPath(VlkGps.waypointFile.getWaypoint(i).getSymbol()))
					);
				}
			}
			else if (selectedItem.equals(findField))
			{
				// Same listing as the folder item, but only waypoints whose info matches the field
				// text are kept. This branch pushes waypointList onto the screen itself before
				// filling it.
				int count = VlkGps.waypointFile.size();
				VlkGps.screen.pushScreen(VlkGps.mainScreen.waypointList);
				waypointList.clear();
				while (count-- > 0)
				{
					if (VlkGps.waypointFile.getWaypoint(count).getInfo().matches(findField.getValue()))
					{
						int dist = Elevation.toMeters(VlkGps.waypointFile.getWaypoint(count).angularDistance(VlkGps.mapLayers.getViewCenter()));
						waypointList.addItem(new SelectItem(VlkGps.waypointFile.getWaypoint(count), dist,
							VlkGps.waypointFile.getWaypoint(count).getInfo().getDescription() + " (" + Elevation.formatDistance(dist) + Elevation.getDistanceUnitName() + ")",
							SymbolTable.iconPath(VlkGps.waypointFile.getWaypoint(count).getSymbol()))
						);
					}
				}
			}
			else if (selectedItem.equals(clearItem))
			{
				// Drops the navigation target and closes all menus.
				VlkGps.mapLayers.setTarget(null);
				VlkGps.screen.clearScreens();
			}
			else if (selectedItem.equals(exportItem))
			{
				// Clearing the record name and the single waypoint before naming the export
				// "all_waypoints" keeps the save that follows from waypointExportMenu from being tied to one
				// earlier selection.
				VlkGps.tracker.setRecordName(null);
				VlkGps.tracker.setWaypoint(null);
				VlkGps.tracker.setName("all_waypoints");
				fileNameField.setValue("all_waypoints");
			}
			else if (selectedItem.equals(newWaypointItem))
			{
				// Resets the shared editor fields for a new waypoint. The position defaults to the
				// map view centre, with its stored altitude divided by 10, so a stored 2345 shows
				// as "234.5".
				waypointNameInput.setValue("");
				waypointDescInput.setValue("");
				waypointCodeInput.setValue("");
				waypointCategoryInput.setValue("");
				waypointNoteInput.setValue("");
				latitudeInput.setValue(VlkGps.mapLayers.getViewCenter().getLatitudeText());
				longitudeInput.setValue(VlkGps.mapLayers.getViewCenter().getLongitudeText());
				altitudeInput.setValue(VlkGps.mapLayers.getViewCenter().getAltitude() / 10. + "");
				radiusInput.setValue("0");
				// A new waypoint starts with symbol 53 and icon 0, the same defaults the quick
				// save in quickMenu uses.
				symbolIndex = 53;
				symbolItem.setText(SymbolTable.name(symbolIndex));
				iconIndex = 0;
				colorItem.setIcon(stateIcons[iconIndex]);
				boldCheckBox.setChecked(false);
				largeCheckBox.setChecked(false);
				hideIdentCheckBox.setChecked(false);
			}
			else if (selectedItem.equals(databaseItem))
			{
				// Lists record stores whose names end in ".wp", labelled without that suffix, so
				// "home.wp" shows as "home". The full store name stays as the data.
				String[] strings = RecordStore.listRecordStores();
				int i = strings.length;
				recordStoreList.clear();
				while (i-- > 0)
				{
					if (strings[i].endsWith(".wp"))
						recordStoreList.addItem(new SelectItem(strings[i], 0, strings[i].substring(0, strings[i].length() - 3)));
				}
			}
		}

		else if (menu.equals(recordStoreList))
		{
			// Any entry other than back closes every menu.
			if (!selectedItem.equals(Menu.backItem))
			{
				VlkGps.screen.clearScreens();
			}
		}
		// WAYPOINT LIST
		else if (menu.equals(waypointList))
		{
			if (!selectedItem.equals(Menu.backItem))
			{
				// Points the tracker at this single waypoint and clears its record name, so a
				// following export saves just this waypoint under its description. The waypoint's
				// values are then copied into the shared input fields.
				this.selectedItem = selectedItem;
				selectedWaypoint = (Waypoint)selectedItem.getData();
				VlkGps.tracker.setRecordName(null);
				VlkGps.tracker.setWaypoint(selectedWaypoint);
				VlkGps.tracker.setName(selectedWaypoint.getInfo().getDescription());
				fileNameField.setValue(selectedWaypoint.getInfo().getDescription());
				
				waypointNameInput.setValue(selectedWaypoint.getInfo().getName());
				waypointDescInput.setValue(selectedWaypoint.getInfo().getDescription());
				waypointCodeInput.setValue(selectedWaypoint.getInfo().getCode());
				waypointCategoryInput.setValue(selectedWaypoint.getInfo().getCategory());
				waypointNoteInput.setValue(selectedWaypoint.getInfo().getNote());
				latitudeInput.setValue(selectedWaypoint.getLatitudeText());
				longitudeInput.setValue(selectedWaypoint.getLongitudeText());
				altitudeInput.setValue(selectedWaypoint.getAltitude() / 10. + "");
				// Stored radius is scaled by 10000, so 25000 shows as "2.5". The same scale is
				// applied when it is parsed back on save.
				radiusInput.setValue(selectedWaypoint.getRadius() / 10000. + "");
				symbolIndex = selectedWaypoint.getSymbol();
				symbolItem.setText(SymbolTable.name(symbolIndex));
				iconIndex = selectedWaypoint.getInfo().getIconIndex();
				// The info's icon index is used directly as the stateIcons index, so it must be 0
				// to 3.
				colorItem.setIcon(stateIcons[iconIndex]);
				boldCheckBox.setChecked(selectedWaypoint.getInfo().isVisible());
				largeCheckBox.setChecked(selectedWaypoint.getInfo().isFlag());
				hideIdentCheckBox.setChecked(selectedWaypoint.getInfo().isLock());
				
				VlkGps.screen.pushScreen(VlkGps.mainScreen.waypointActions);
			}
		}

		// WAYPOINT EDITOR
		else if (menu.equals(waypointEditor))
		{
			if (selectedItem.equals(waypointNameInput))
			{
				// When the description is still empty, it is filled from the name, cut to 16
				// characters: a 20-character name gives its first 16.
				if (waypointDescInput.getValue().length() == 0)
				{
					if (waypointNameInput.getValue().length() > 16)
						waypointDescInput.setValue(waypointNameInput.getValue().substring(0, 16));
					else
						waypointDescInput.setValue(waypointNameInput.getValue());
				}
			}
			else if (selectedItem.equals(saveItem))
			{
				// A new waypoint is saved only with a non-empty description; otherwise nothing
				// happens and the editor stays open. The position is built from the text fields in
				// longitude, latitude, altitude order, and the radius is parsed at scale 10000.
				if (waypointDescInput.getValue().length() > 0)
				{
					VlkGps.waypointFile.addWaypoint(new Waypoint(
						new Elevation(longitudeInput.getValue(), latitudeInput.getValue(), altitudeInput.getValue()),
						new WaypointInfo(iconIndex, boldCheckBox.isChecked(), largeCheckBox.isChecked(), hideIdentCheckBox.isChecked(),
							waypointNameInput.getValue(), waypointDescInput.getValue(),
							waypointCodeInput.getValue(), waypointCategoryInput.getValue(), waypointNoteInput.getValue()),
						TextFormat.parseScaled(radiusInput.getValue(), 10000), symbolIndex));
					// All menus close first, then the map is asked to redraw so the new waypoint
					// appears.
					VlkGps.screen.clearScreens();
					VlkGps.mapLayers.requestRedraw();
				}
			}
			// update coordinates manually from map screen
			else if (selectedItem.equals(currentCoordinatesItem))
			{
				latitudeInput.setValue(VlkGps.mapLayers.getViewCenter().getLatitudeText());
				longitudeInput.setValue(VlkGps.mapLayers.getViewCenter().getLongitudeText());
				altitudeInput.setValue(VlkGps.mapLayers.getViewCenter().getAltitude() / 10. + "");
			}
		}

		// WAYPOINT OPTIONS
		else if (menu.equals(waypointActions))
		{
			// navigate to selected waypoint
			if (selectedItem.equals(navigateToItem))
			{
				// Sets the chosen waypoint as the map's navigation target and returns to the map.
				VlkGps.mapLayers.setTarget(selectedWaypoint);
				VlkGps.screen.clearScreens();
			}

			// go to selected waypoint
			else if (selectedItem.equals(gotoItem))
			{
				// Copies the waypoint's position into the view centre. Following the GPS is
				// switched off so the view stays on the waypoint.
				VlkGps.mapLayers.getViewCenter().set(selectedWaypoint);
				VlkGps.mapLayers.setFollowGps(false);
				VlkGps.screen.clearScreens();
			}

			// update coordinates manually from map screen
			else if (selectedItem.equals(currentCoordinatesItem))
			{
				latitudeInput.setValue(VlkGps.mapLayers.getViewCenter().getLatitudeText());
				longitudeInput.setValue(VlkGps.mapLayers.getViewCenter().getLongitudeText());
				altitudeInput.setValue(VlkGps.mapLayers.getViewCenter().getAltitude() / 10. + "");
			}

			// save edited waypoint 
			else if (selectedItem.equals(saveItem))
			{
				// An edit is saved when either name or description is non-empty, a looser rule
				// than the editor's, which needs a description.
				if (waypointNameInput.getValue().length() > 0 || waypointDescInput.getValue().length() > 0)
				{
					selectedWaypoint.getInfo().setName(waypointNameInput.getValue());
					selectedWaypoint.getInfo().setDescription(waypointDescInput.getValue());
					selectedWaypoint.getInfo().setCode(waypointCodeInput.getValue());
					selectedWaypoint.getInfo().setCategory(waypointCategoryInput.getValue());
					selectedWaypoint.getInfo().setNote(waypointNoteInput.getValue());
					selectedWaypoint.getInfo().setIconAndFlags(iconIndex, boldCheckBox.isChecked(), largeCheckBox.isChecked(), hideIdentCheckBox.isChecked());
					selectedWaypoint.set(longitudeInput.getValue(), latitudeInput.getValue(), altitudeInput.getValue());
					selectedWaypoint.setRadius(TextFormat.parseScaled(radiusInput.getValue(), 10000));
					selectedWaypoint.setSymbol(symbolIndex);
					
					// After the file is updated, popScreen returns to waypointList. The entry that
					// opened this menu is relabelled with the new description and distance and
					// given the icon of the new symbol.
					VlkGps.waypointFile.updateWaypoint(selectedWaypoint);
					VlkGps.screen.popScreen();
					// refresh selected item text
					int dist = Elevation.toMeters(selectedWaypoint.angularDistance(VlkGps.mapLayers.getViewCenter()));
					((SelectItem)this.selectedItem).setText(
						selectedWaypoint.getInfo().getDescription() + " (" + Elevation.formatDistance(dist) + Elevation.getDistanceUnitName() + ")"
					);
					// refresh icon next to selected item
					((SelectItem)this.selectedItem).setIcon(Icons.getIcon(selectedWaypoint.getSymbol()));
					VlkGps.mapLayers.requestRedraw();
				}
			}

			// delete selected waypoint
			else if (selectedItem.equals(deleteItem))
			{
				// The waypoint is removed from the file, then its entry from the list shown after
				// the pop.
				VlkGps.waypointFile.removeWaypoint(selectedWaypoint);
				VlkGps.screen.popScreen();
				waypointList.removeItem(this.selectedItem);
				VlkGps.mapLayers.requestRedraw();
			}
		}

		// map list
		else if (menu.equals(symbolList))
		{
			if (!selectedItem.equals(Menu.backItem))
			{
				// The entry's Integer data is the SymbolTable index. The symbol label is updated
				// before returning to the edit menu.
				symbolIndex = ((Integer)selectedItem.getData()).intValue();
				symbolItem.setText(SymbolTable.name(symbolIndex));
				VlkGps.screen.popScreen();
			}
		}

		// icon list
		else if (menu.equals(colorList))
		{
			if (!selectedItem.equals(Menu.backItem))
			{
				// The colour entry's data is the stateIcons index from 0 to 3, so the colour item
				// shows the matching icon.
				iconIndex = ((Integer)selectedItem.getData()).intValue();
				colorItem.setIcon(stateIcons[iconIndex]);
				VlkGps.screen.popScreen();
			}
		}
		else if (menu.equals(waypointExportMenu))
		{
			if (selectedItem.equals(bluetoothSetupItem))
			{
				// The menu is emptied before a new inquiry fills it. The bluetoothMenu branch
				// later calls selectDevice on this same inquiry, or drops it on back.
				bluetoothMenu.clear();
				VlkGps.deviceInquiry = new DeviceInquiry(bluetoothMenu, 5, VlkGps.tracker);
			}
			else if (selectedItem.equals(saveItem))
			{
				// Saves waypoints by the tracker's current state: the single waypoint set from
				// waypointList, or none after exportItem cleared it.
				VlkGps.tracker.saveWaypoints();
				VlkGps.screen.clearScreens();
			}
			else if (selectedItem.equals(fileNameField))
			{
				// Passes the edited file name to the tracker for the next save.
				VlkGps.tracker.setName(fileNameField.getValue());
			}
			else if (selectedItem.equals(fileDirItem))
			{
				// Browsing starts at the tracker's folder. The menu is emptied and gets acceptItem
				// as its first entry before a new FileBrowser is given the menu and path.
				currentPath = VlkGps.tracker.getFolder();
				fileBrowserMenu.clear();
				fileBrowserMenu.setTitle(FileBrowser.shortenName(currentPath));
				fileBrowserMenu.addItem(acceptItem);
				fileBrowser = new FileBrowser(fileBrowserMenu, currentPath, true);
			}
		}
		
		else if (menu.equals(fileBrowserMenu))
		{
			if (selectedItem.equals(Menu.backItem))
			{
				// Back drops the browser; the tracker's folder is left unchanged.
				fileBrowser = null;
			}
			else
			if (selectedItem.equals(acceptItem))
			{
				// Accepting stores the browsed path as the tracker's folder and shows it,
				// shortened, on the directory item.
				fileBrowser = null;
				VlkGps.tracker.setFolder(currentPath);
				VlkGps.screen.popScreen();
				fileDirItem.setText(FileBrowser.shortenName(currentPath));
			}
			else
			{
				// The entry's data string is appended to the path and the result passed through
				// FileBrowser.parentOf. The menu is then rebuilt with acceptItem first, and
				// currentPath is replaced with the new browser's getPath(), so the next choice
				// appends to the path the browser reports.
				currentPath = currentPath + (String)selectedItem.getData();
				currentPath = FileBrowser.parentOf(currentPath);
				fileBrowserMenu.clear();
				fileBrowserMenu.setTitle(FileBrowser.shortenName(currentPath));
				fileBrowserMenu.addItem(acceptItem);
				
				fileBrowser = new FileBrowser(fileBrowserMenu, currentPath, true);
				currentPath = fileBrowser.getPath();
			}

		}
		else if (menu.equals(fileFormatMenu))
		{
			if (!selectedItem.equals(Menu.backItem))
			{
				// The entry's data is the writer chosen in the constructor. The format item's
				// label is rebuilt to show its extension.
				VlkGps.tracker.setFormat((ExportFormat)selectedItem.getData());
				fileFormatItem.setText(VlkGps.appState.getLocalized(52) + " (" + VlkGps.tracker.getFormat().getExtension() + ")");
				VlkGps.screen.popScreen();
			}
		}
		else if (menu.equals(deleteAllMenu))
		{
			if (selectedItem.equals(yesItem))
			{
				// The current waypoint file is deleted and replaced by a fresh database named
				// "default.wp". noItem only closes the menu.
				VlkGps.waypointFile.deleteAll();
				VlkGps.waypointFile = new WaypointDatabase("default.wp");
				VlkGps.screen.popScreen();
			}
			else if (selectedItem.equals(noItem))
			{
				VlkGps.screen.popScreen();
			}
		}

		// TRACK MENU
		else if (menu.equals(trackMenu))
		{
			// Lists record stores ending in ".tr", labelled without the suffix, so "walk.tr" shows
			// as "walk".
			if (selectedItem.equals(trackFolderItem))
			{
				String[] strings = RecordStore.listRecordStores();
				int i = strings.length;
				trackList.clear();
				while (i-- > 0)
				{
					if (strings[i].endsWith(".tr"))
						trackList.addItem(new SelectItem(strings[i], 0, strings[i].substring(0, strings[i].length() - 3)));
				}
			}
			else if (selectedItem.equals(trackIntervalInput))
			{
				// The field text is parsed as a decimal integer; text that is not a number makes
				// Integer.parseInt throw NumberFormatException, which this method does not catch.
				VlkGps.tracker.setInterval(Integer.parseInt(trackIntervalInput.getValue()));
			}
			else if (selectedItem.equals(recordTrackItem))
			{
				toggleRecording();
			}
		}
		else if (menu.equals(lastTrackMenu))
		{
			if (selectedItem.equals(showTrackCheckBox))
			{
				// Copies the check box state to the map's track layer.
				VlkGps.mapLayers.setShowTrack(showTrackCheckBox.isChecked());
			}
			else if (selectedItem.equals(clearTrackItem))
			{
				// Empties the in-memory track log and returns to the map.
				VlkGps.trackLog.clear();
				VlkGps.screen.clearScreens();
			}
		}
		else if (menu.equals(trackList))
		{
			if (!selectedItem.equals(Menu.backItem))
			{
				// The tracker keeps the full store name such as "walk.tr" as its record name,
				// while its export name and the file name field get "walk", with the last three
				// characters removed.
				selectedRecordItem = selectedItem;
				selectedRecordName = (String)selectedItem.getData();
				VlkGps.tracker.setRecordName(selectedRecordName);
				VlkGps.tracker.setName(selectedRecordName.substring(0, selectedRecordName.length() - 3));
				fileNameField.setValue(selectedRecordName.substring(0, selectedRecordName.length() - 3));
				VlkGps.screen.pushScreen(VlkGps.mainScreen.recordOptions);
			}
		}

		// record options
		else if (menu.equals(recordOptions))
		{
			if (selectedItem.equals(deleteRecordItem))
			{
				try
				{
					// The record store is deleted before anything else. Only when that succeeds
					// are the menu popped and the list entry removed; on an exception the error is
					// logged and the options menu stays open.
					RecordStore.deleteRecordStore(selectedRecordName);
					VlkGps.screen.popScreen();
					trackList.removeItem(selectedRecordItem);
					VlkGps.mapLayers.requestRedraw();
				}
				catch (Exception e)
				{
					Console.log("Error deleting recordstore file " + e);
				}
			}
		}
		else if (menu.equals(trackExportMenu))
		{
			// Mirrors waypointExportMenu item for item, except that saveItem saves the track
			// instead of waypoints.
			if (selectedItem.equals(bluetoothSetupItem))
			{
				bluetoothMenu.clear();
				VlkGps.deviceInquiry = new DeviceInquiry(bluetoothMenu, 5, VlkGps.tracker);
			}
			else if (selectedItem.equals(saveItem))
			{
				VlkGps.tracker.saveTrack();
				VlkGps.screen.clearScreens();
			}
			else if (selectedItem.equals(fileNameField))
			{
				VlkGps.tracker.setName(fileNameField.getValue());
			}
			else if (selectedItem.equals(fileDirItem))
			{
				currentPath = VlkGps.tracker.getFolder();
				fileBrowserMenu.clear();
				fileBrowserMenu.setTitle(FileBrowser.shortenName(currentPath));
				fileBrowserMenu.addItem(acceptItem);
				fileBrowser = new FileBrowser(fileBrowserMenu, currentPath, true);
			}
		}
		else if (menu.equals(importMenu))
		{
			if (selectedItem.equals(folderDirItem))
			{
				// Import browsing starts at the tracker's folder, with the flag set to false and
				// no accept entry added.
				currentPath = VlkGps.tracker.getFolder();
				folderBrowserMenu.clear();
				folderBrowserMenu.setTitle(FileBrowser.shortenName(currentPath));
				fileBrowser = new FileBrowser(folderBrowserMenu, currentPath, false);
			}
		}
		else if (menu.equals(folderBrowserMenu))
		{
			if (selectedItem.equals(Menu.backItem))
			{
				fileBrowser = null;
			}
			else
			if (selectedItem.equals(acceptItem))
			{
				fileBrowser = null;
				VlkGps.tracker.setFolder(currentPath);
				VlkGps.screen.popScreen();
				folderDirItem.setText(FileBrowser.shortenName(currentPath));
			}
			else
			{
				// The entry's data is appended to the path. A trailing "/" means a folder: the
				// path is passed through parentOf, the browser is rebuilt and its getPath() taken.
				currentPath = currentPath + (String)selectedItem.getData();
				if (currentPath.endsWith("/"))
				{
					currentPath = FileBrowser.parentOf(currentPath);
					folderBrowserMenu.clear();
					folderBrowserMenu.setTitle(FileBrowser.shortenName(currentPath));
					fileBrowser = new FileBrowser(folderBrowserMenu, currentPath, false);
					currentPath = fileBrowser.getPath();
				}
				else
				{
					// a file was chosen: import its waypoints
					new Importer("file:///" + currentPath, VlkGps.waypointFile);
					VlkGps.screen.clearScreens();
				}
			}
		}

		// DEVICE MENU
		else if (menu.equals(deviceMenu))
		{
			if (selectedItem.equals(systemItem))
			{
				// Re-syncs the day mode check box with mainView just before systemMenu is shown.
				dayModeCheckBox.setChecked(VlkGps.mainView.isOverlayVisible());
			}
		}
		else if (menu.equals(nmeaMenu))
		{
			if (selectedItem.equals(bluetoothSetupItem))
			{
				bluetoothMenu.clear();
				VlkGps.deviceInquiry = new DeviceInquiry(bluetoothMenu, 1, VlkGps.tracker);
			}
			else if (selectedItem.equals(connectCheckBox))
			{
				// The check box is set again from what the provider reports after setEnabled, so
				// it shows the provider's real state even if the request did not take effect.
				VlkGps.provider.setEnabled(connectCheckBox.isChecked());
				connectCheckBox.setChecked(VlkGps.provider.isEnabled());
			}
		}
		else if (menu.equals(systemMenu))
		{
			// Each check box passes its new state to the setting it controls.
			if (selectedItem.equals(dayModeCheckBox))
				VlkGps.mainView.setOverlayVisible(dayModeCheckBox.isChecked());
			else if (selectedItem.equals(backlightCheckBox))
				VlkGps.screen.setDimEnabled(backlightCheckBox.isChecked());
			else if (selectedItem.equals(fullscreenCheckBox))
				VlkGps.screen.setFullScreen(fullscreenCheckBox.isChecked());
			else if (selectedItem.equals(screenSaverCheckBox))
				VlkGps.screen.setOffEnabled(screenSaverCheckBox.isChecked());
			else if (selectedItem.equals(debugCheckBox))
				VlkGps.screen.setDebugOverlay(debugCheckBox.isChecked());
			else if (selectedItem.equals(mathSpeedItem))
			{
				// Closes all menus, then runs the angle math benchmark.
				VlkGps.screen.clearScreens();
				Angles.runBenchmark();
			}
			else if (selectedItem.equals(phoneTypeItem))
			{
				VlkGps.screen.clearScreens();
				// Closes the menus and sets the phone key mapping to type 0.
				PhoneKeyMapper.setPhoneType(0);
			}
		}
		else if (menu.equals(displayOptions))
		{
			// Each check box switches one overlay of the main view, or the heading degrees on the
			// map layer.
			if (selectedItem.equals(topStatusCheckBox))
				VlkGps.mainView.setTopStatusVisible(topStatusCheckBox.isChecked());
			else if (selectedItem.equals(speedCheckBox))
				VlkGps.mainView.setSpeedVisible(speedCheckBox.isChecked());
			else if (selectedItem.equals(compassCheckBox))
				VlkGps.mainView.setCompassVisible(compassCheckBox.isChecked());
			else if (selectedItem.equals(altitudeCheckBox))
				VlkGps.mainView.setAltitudeVisible(altitudeCheckBox.isChecked());
			else if (selectedItem.equals(scaleCheckBox))
				VlkGps.mainView.setScaleVisible(scaleCheckBox.isChecked());
			else if (selectedItem.equals(headingCheckBox))
				VlkGps.mapLayers.setShowDegrees(headingCheckBox.isChecked());
		}
		else if (menu.equals(unitsMenu))
		{
			// mark the currently selected option in each submenu
			if (selectedItem.equals(unitsCoordinatesItem))
			{
				// Marks the current unit before a submenu opens. metricCheck sits in two submenus,
				// so opening the altitude submenu overwrites the state set for distance and the
				// reverse.
				coordinatesDCheck.setChecked(Angles.getAngleUnit() == 0);
				coordinatesDMCheck.setChecked(Angles.getAngleUnit() == 1);
				coordinatesDMSCheck.setChecked(Angles.getAngleUnit() == 2);
			}
			else if (selectedItem.equals(unitsDistanceItem))
			{
				metricCheck.setChecked(Elevation.getDistanceUnit() == 0);
				milesCheck.setChecked(Elevation.getDistanceUnit() == 1);
				nauticalMilesCheck.setChecked(Elevation.getDistanceUnit() == 2);
			}
			else if (selectedItem.equals(unitsAltitudeItem))
			{
				metricCheck.setChecked(Elevation.getAltitudeUnit() == 0);
				feetCheck.setChecked(Elevation.getAltitudeUnit() == 3);
			}
			else if (selectedItem.equals(unitsSpeedItem))
			{
				kilometersPerHourCheck.setChecked(Elevation.getSpeedUnit() == 0);
				metersPerSecondCheck.setChecked(Elevation.getSpeedUnit() == 1);
				milesPerHourCheck.setChecked(Elevation.getSpeedUnit() == 2);
				knotsCheck.setChecked(Elevation.getSpeedUnit() == 3);
			}
		}
		else if (menu.equals(speedMenu))
		{
			if (!selectedItem.equals(Menu.backItem))
			{
				// The entry's Integer data is the unit code, and this branch and the three below
				// all use it the same way: set the unit, then go back to unitsMenu.
				Elevation.setSpeedUnit(((Integer)selectedItem.getData()).intValue());
				VlkGps.screen.popScreen();
			}
		}
		else if (menu.equals(altitudeMenu))
		{
			if (!selectedItem.equals(Menu.backItem))
			{
				Elevation.setAltitudeUnit(((Integer)selectedItem.getData()).intValue());
				VlkGps.screen.popScreen();
			}
		}
		else if (menu.equals(distanceMenu))
		{
			if (!selectedItem.equals(Menu.backItem))
			{
				Elevation.setDistanceUnit(((Integer)selectedItem.getData()).intValue());
				VlkGps.screen.popScreen();
			}
		}
		else if (menu.equals(coordinatesMenu))
		{
			if (!selectedItem.equals(Menu.backItem))
			{
				Angles.setAngleUnit(((Integer)selectedItem.getData()).intValue());
				VlkGps.screen.popScreen();
			}
		}
		else if (menu.equals(bluetoothMenu))
		{
			if (selectedItem.equals(Menu.backItem))
			{
				// Back drops the running inquiry object from VlkGps.
				VlkGps.deviceInquiry = null;
			}
			else
			{
				// The device is chosen on whichever inquiry was started last, from an export menu
				// or from nmeaMenu, and all menus close.
				VlkGps.deviceInquiry.selectDevice(selectedItem);
				VlkGps.screen.clearScreens();
			}
		}
		else if (menu.equals(languageMenu))
		{
			if (!selectedItem.equals(Menu.backItem))
			{
				// setLanguage must run before the new MainScreen is built, because the labels are
				// read from getLocalized during construction. Screens are cleared first, so no
				// menu of this instance stays on screen.
				VlkGps.appState.setLanguage(((Integer)selectedItem.getData()).intValue());
				VlkGps.screen.clearScreens();
				// rebuild all menus with the new language
				VlkGps.mainScreen = new MainScreen();
			}
		}
		else if (menu.equals(quickMenu))
		{
			if (selectedItem.equals(recordTrackItem))
			{
				toggleRecording();
			}
			else if (selectedItem.equals(quickAddItem))
			{
				// The waypoint is placed at the map view centre with icon 0, no flags, empty name,
				// code, category and note, a timestamp from formatFileStamp as its description,
				// radius 0 and symbol 53.
				VlkGps.waypointFile.addWaypoint(new Waypoint(new Elevation(VlkGps.mapLayers.getViewCenter()),
					new WaypointInfo(0, false, false, false, "", NmeaGPS.formatFileStamp(Calendar.getInstance()), "", "", ""),
					0, 53));
				VlkGps.screen.clearScreens();
				VlkGps.mapLayers.requestRedraw();
			}
		}
		else if (menu.equals(waypointExistMenu))
		{
			if (selectedItem.equals(overwriteItem))
			{
				// Each entry calls configure with a different pair of flags. Back applies the same
				// flags as skipItem.
				VlkGps.waypointFile.configure(false, false);
				VlkGps.screen.popScreen();
			}
			else if (selectedItem.equals(overwriteAllItem))
			{
				// The first flag is true for the two skip entries and the second for the two "all"
				// entries: overwrite is (false, false) and skip all is (true, true).
				VlkGps.waypointFile.configure(false, true);
				VlkGps.screen.popScreen();
			}
			else if (selectedItem.equals(skipItem))
			{
				VlkGps.waypointFile.configure(true, false);
				VlkGps.screen.popScreen();
			}
			else if (selectedItem.equals(skipAllItem))
			{
				VlkGps.waypointFile.configure(true, true);
				VlkGps.screen.popScreen();
			}
			else if (selectedItem.equals(Menu.backItem))
			{
				VlkGps.waypointFile.configure(true, false);
				VlkGps.screen.popScreen();
			}
		}
	}

	// starts a new timestamped track or stops the running one
	private void toggleRecording()
	{
		// A stop only clears the recording flag. A start first installs a new track store named by
		// the current timestamp plus ".tr", the suffix that the trackFolderItem listing filters
		// on, and only then turns recording on.
		if (VlkGps.tracker.isRecording())
		{
			VlkGps.tracker.setRecording(false);
		}
		else
		{
			VlkGps.tracker.setTrack(new TrackDatabase(NmeaGPS.formatFileStamp(Calendar.getInstance()) + ".tr"));
			VlkGps.tracker.setRecording(true);
		}
		// Both paths close all menus and return to the map.
		VlkGps.screen.clearScreens();
	}
}
