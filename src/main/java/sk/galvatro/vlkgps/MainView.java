package sk.galvatro.vlkgps;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.galvatro.vlkui.Paintable;
import sk.galvatro.vlkui.UiCanvas;

/**
 * The map screen behind the menus: the rendered map, MapView's layers, the top bar and one
 * bottom panel (view centre coordinates, GPS status or satellite signals). The Display menu's
 * toggles show or hide the layers: top status (day mode), speed (night mode), compass (large
 * font), altitude (small font) and scale (auto font). Overlay means day colours, a white map.
 */
public class MainView implements Paintable {

    private StatusBar coordinates = new StatusBar();
    private StatusBar2 gpsStatus = new StatusBar2();
    private SignalBar signals = new SignalBar();

    private int panelMode = 0;
    private boolean overlayVisible = false;
    private boolean dayMode = true;
    private boolean nightMode = true;
    private boolean largeFont = true;
    private boolean smallFont = true;
    private boolean autoFont = true;

    public void paint(Graphics g) {
        Image map = VlkGps.mapImage.getImage();
        if (map != null) {
            g.drawImage(map, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        VlkGps.mapLayers.drawTarget(g);
        if (nightMode) {
            VlkGps.mapLayers.drawPosition(g);
        }
        if (largeFont) {
            VlkGps.mapLayers.drawSatellites(g);
        }
        if (smallFont) {
            VlkGps.mapLayers.drawAltitude(g);
        }
        if (autoFont) {
            VlkGps.mapLayers.drawScaleBar(g);
        }
        if (UiCanvas.pointerSupported) {
            VlkGps.mapLayers.drawButtons(g);
        }
        if (dayMode) {
            VlkGps.statusBar.draw(g);
        }
        switch (panelMode) {
            case 0:
                coordinates.paintStatus(g);
                break;
            case 1:
                gpsStatus.draw(g);
                break;
            default:
                signals.paintSignalBars(g);
        }
    }

    public void nextPanelMode() {
        panelMode = (panelMode + 1) % 3;
    }

    public int getBottomPanelHeight() {
        switch (panelMode) {
            case 0:
                return coordinates.getBarHeight();
            case 1:
                return gpsStatus.getHeight();
            default:
                return signals.getBarHeight();
        }
    }

    public int getStatusBarHeight() {
        return dayMode ? VlkGps.statusBar.getBarHeight() : 0;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    public void setOverlayVisible(boolean visible) {
        overlayVisible = visible;
    }

    public boolean isDayMode() {
        return dayMode;
    }

    public void setDayMode(boolean on) {
        dayMode = on;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean on) {
        nightMode = on;
    }

    public boolean isLargeFont() {
        return largeFont;
    }

    public void setLargeFont(boolean on) {
        largeFont = on;
    }

    public boolean isSmallFont() {
        return smallFont;
    }

    public void setSmallFont(boolean on) {
        smallFont = on;
    }

    public boolean isAutoFont() {
        return autoFont;
    }

    public void setAutoFont(boolean on) {
        autoFont = on;
    }
}
