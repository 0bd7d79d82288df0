package sk.galvatro.vlkgps;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.galvatro.vlkui.Paintable;
import sk.galvatro.vlkui.UiCanvas;

/**
 * The map screen behind the menus: the rendered map, MapView's layers, the top bar and one
 * bottom panel (view centre coordinates, GPS status or satellite signals). The Display menu's
 * toggles show or hide the layers: top status, speed, compass, altitude and scale. Overlay means
 * day colours, a white map.
 */
public class MainView implements Paintable {

    private StatusBar coordinates = new StatusBar();
    private StatusBar2 gpsStatus = new StatusBar2();
    private SignalBar signals = new SignalBar();

    private int panelMode = 0;
    private boolean overlayVisible = false;
    private boolean topStatusVisible = true;
    private boolean speedVisible = true;
    private boolean compassVisible = true;
    private boolean altitudeVisible = true;
    private boolean scaleVisible = true;

    public void paint(Graphics g) {
        Image map = VlkGps.mapImage.getImage();
        if (map != null) {
            g.drawImage(map, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        VlkGps.mapLayers.drawTarget(g);
        if (speedVisible) {
            VlkGps.mapLayers.drawSpeed(g);
        }
        if (compassVisible) {
            VlkGps.mapLayers.drawSatellites(g);
        }
        if (altitudeVisible) {
            VlkGps.mapLayers.drawAltitude(g);
        }
        if (scaleVisible) {
            VlkGps.mapLayers.drawScaleBar(g);
        }
        if (UiCanvas.pointerSupported) {
            VlkGps.mapLayers.drawButtons(g);
        }
        if (topStatusVisible) {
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
        return topStatusVisible ? VlkGps.statusBar.getBarHeight() : 0;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    public void setOverlayVisible(boolean visible) {
        overlayVisible = visible;
    }

    public boolean isTopStatusVisible() {
        return topStatusVisible;
    }

    public void setTopStatusVisible(boolean on) {
        topStatusVisible = on;
    }

    public boolean isSpeedVisible() {
        return speedVisible;
    }

    public void setSpeedVisible(boolean on) {
        speedVisible = on;
    }

    public boolean isCompassVisible() {
        return compassVisible;
    }

    public void setCompassVisible(boolean on) {
        compassVisible = on;
    }

    public boolean isAltitudeVisible() {
        return altitudeVisible;
    }

    public void setAltitudeVisible(boolean on) {
        altitudeVisible = on;
    }

    public boolean isScaleVisible() {
        return scaleVisible;
    }

    public void setScaleVisible(boolean on) {
        scaleVisible = on;
    }
}
