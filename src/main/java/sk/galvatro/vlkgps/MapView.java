/*
 * Holds the map view state (scale, bearing, centre, target and display flags), redraws the map on
 * a background thread, and paints the items drawn over the map. User actions and GPS updates
 * change that state and set the redraw flag. The thread started by the constructor polls the flag
 * every 100 ms and passes scale, bearing and centre to VlkGps.mapImage.render. The draw methods
 * paint onto a Graphics supplied by the caller and read shared state from VlkGps. writeState and
 * readState serialise the view state in one fixed order.
 */
package sk.galvatro.vlkgps;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.galvatro.gps.Angles;
import sk.galvatro.gps.Elevation;
import sk.galvatro.io.Waypoint;
import sk.galvatro.io.WaypointInfo;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.Persistable;
import sk.galvatro.vlkui.SettingsStore;
import sk.galvatro.vlkui.UiCanvas;

public class MapView implements Runnable, Persistable {

    private static Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

    private Thread thread = null;

    private Image spareIcon = null;
    private Image zoomInIcon = null;
    private Image zoomOutIcon = null;
    private Image rotateLeftIcon = null;
    private Image rotateRightIcon = null;
    private Image centerIcon = null;

    /**
     * Ground width of the screen, in the units of the scale-bar values, which updateScale labels
     * as tenths of a metre. The zoom methods keep it within 200..200000000.
     */
    private int scale = 100000000;                          // Current map scale
    /**
     * Angle units where one degree is 1800000, as the degree label in drawTarget shows by dividing
     * by that. rotateLeft and rotateRight keep the value within (-RAD180, RAD180].
     */
    private int bearing = 0;                                // Current map bearing
    private Elevation viewCenter = new Elevation();               // Coordinates of center of map

    private Waypoint target = null;                         // Target point

    private boolean followGps = true;                       // Follow & center GPS position binary state
    private boolean headingRotation = true;                 // Follow vehicle heading binary state
    private boolean showTrack = true;                       // Show the last track
    private boolean showDegrees = false;                    // Show degrees

    /**
     * Pixel width and text of the scale bar, recomputed by updateScale whenever scale changes.
     */
    private int scaleBarWidth;
    private String scaleLabel = "";
    private SettingsStore dataFile = new SettingsStore("navdata.conf", this);

    /**
     * Set by every state change and cleared by the render thread just before each render, so a
     * request that arrives during a render causes one more pass.
     */
    private boolean redraw;
    /**
     * Speed seen by the previous updateView call; heading rotation needs both it and the current
     * speed to be at or above 20000.
     */
    private int lastSpeed = 0;

    public MapView() {
        if(zoomInIcon == null) {
            try {
                zoomInIcon = Image.createImage("/icons/zoom-in.png");
            } catch(Exception e) {
                Console.log("sk.galvatro.vlkui.VlkMenu: error loading image \"/icons/zoom-in.png\"");
            }
        }

        if(zoomOutIcon == null) {
            try {
                zoomOutIcon = Image.createImage("/icons/zoom-out.png");
            } catch(Exception e) {
                Console.log("sk.galvatro.vlkui.VlkMenu: error loading image \"/icons/zoom-out.png\"");
            }
        }

        if(rotateLeftIcon == null) {
            try {
                rotateLeftIcon = Image.createImage("/icons/rotate-left.png");
            } catch(Exception e) {
                Console.log("sk.galvatro.vlkui.VlkMenu: error loading image \"/icons/rotate-left.png\"");
            }
        }

        if(rotateRightIcon == null) {
            try {
                rotateRightIcon = Image.createImage("/icons/rotate-right.png");
            } catch(Exception e) {
                Console.log("sk.galvatro.vlkui.VlkMenu: error loading image \"/icons/rotate-right.png\"");
            }
        }

        if(centerIcon == null) {
            try {
                centerIcon = Image.createImage("/icons/center.png");
            } catch(Exception e) {
                Console.log("sk.galvatro.vlkui.VlkMenu: error loading image \"/icons/center.png\"");
            }
        }

        thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        updateScale();
    }

    /**
     * Draws an arrow centred on (cx, cy) that points along rot, with zero pointing up. The tip is
     * at rot and the two back corners at rot plus and minus angle1 degrees. Style 0 is a filled
     * triangle, 1 its outline, 2 an outline whose back edges meet at the centre, and 3 that
     * notched shape filled. Any other style selects 160 degrees but draws nothing.
     */
    public static void drawArrow(Graphics g, int cx, int cy, int radius, int style, int rot) {
        int angle1;
        int ax1, ay1, ax2, ay2, bx1, by1, bx2, by2;

        rot = Angles.normalize(rot);

        switch(style) {
            case 0:
                angle1 = 160;
                break;
            case 1:
                angle1 = 160;
                break;
            case 2:
                angle1 = 140;
                break;
            case 3:
                angle1 = 140;
                break;
            default:
                angle1 = 160;
                break;
        }

        // fastSin2 and fastCos2 results are treated as scaled by 1000, hence the division. y is
        // subtracted because screen y grows downwards, so a positive cosine moves the point up.
        ax1 = cx + (Angles.fastSin2(rot)) * radius / 1000;
        ay1 = cy - (Angles.fastCos2(rot)) * radius / 1000;
        // With angle1 = 160 the back corners sit 20 degrees either side of the tail, giving a slim
        // arrow; 140 gives a wider one.
        ax2 = cx + (Angles.fastSin2(rot - angle1 * 1800000)) * radius / 1000;
        ay2 = cy - (Angles.fastCos2(rot - angle1 * 1800000)) * radius / 1000;
        bx1 = cx + (Angles.fastSin2(rot + angle1 * 1800000)) * radius / 1000;
        by1 = cy - (Angles.fastCos2(rot + angle1 * 1800000)) * radius / 1000;
        bx2 = cx;
        by2 = cy;

        switch(style) {
            case 0:
                g.fillTriangle(ax1, ay1, ax2, ay2, bx1, by1);
                break;
            case 1:
                g.drawLine(ax2, ay2, ax1, ay1);
                g.drawLine(bx1, by1, ax1, ay1);
                g.drawLine(ax2, ay2, bx1, by1);
                break;
            case 2:
                g.drawLine(ax2, ay2, ax1, ay1);
                g.drawLine(bx1, by1, ax1, ay1);
                g.drawLine(ax2, ay2, bx2, by2);
                g.drawLine(bx1, by1, bx2, by2);
                break;
            case 3:
                g.fillTriangle(ax1, ay1, ax2, ay2, bx2, by2);
                g.fillTriangle(ax1, ay1, bx1, by1, bx2, by2);
                break;
        }
    }

    public void run() {
        while(true) {
            // Render, then wait: the thread sleeps in 100 ms steps until redraw is set again. A
            // render failure is logged and the loop continues, so later redraws still happen.
            redraw = false;
            try {
                VlkGps.mapImage.render(scale, bearing, viewCenter);
            } catch(Exception e) {
                Console.log("MAPVIEW" + e);
            }
            VlkGps.screen.resetFrameCounter();
            while(!redraw) {
                try {
                    Thread.sleep(100);
                } catch(InterruptedException e) {}
            }
        }
    }

    public void drawSatellites(Graphics g) {
        // Draw satellites
        g.setFont(boldFont);
        if(VlkGps.mainView.isOverlayVisible()) {
            g.setColor(0xbf, 0xbf, 0xbf);
        } else {
            g.setColor(0x3f, 0x3f, 0x3f);
        }
        // A 46-pixel circle at the top right under the status bar, holding a north arrow turned by
        // the map bearing.
        g.drawArc(UiCanvas.screenWidth - 48, VlkGps.mainView.getStatusBarHeight() + 1, 46, 46, 0, 360);
        if(VlkGps.mainView.isOverlayVisible()) {
            g.setColor(0x5f, 0x5f, 0x5f);
        } else {
            g.setColor(0xbf, 0xbf, 0xbf);
        }
        drawArrow(g, UiCanvas.screenWidth - 25, VlkGps.mainView.getStatusBarHeight() + 24, 15, 0, bearing);
        // Satellites with state 2 are green and all others red. Each dot sits at its azimuth
        // turned by the map bearing, 23 * (90 - elevation) / 90 pixels from the centre. A
        // satellite overhead is therefore at the centre and one on the horizon on the 23-pixel
        // rim. For elevation 45 and a sine of 1000, the offset is 23 * 45 * 1000 / 90000 = 11
        // pixels.
        for(int satId = 0; satId < VlkGps.provider.getSatellitesInView(); satId++) {
            if(VlkGps.provider.getSatellite(satId).getState() == 2) {
                if(VlkGps.mainView.isOverlayVisible()) {
                    g.setColor(0x00, 0x7f, 0x00);
                } else {
                    g.setColor(0x00, 0xbf, 0x00);
                }
            } else {
                if(VlkGps.mainView.isOverlayVisible()) {
                    g.setColor(0xff, 0x00, 0x00);
                } else {
                    g.setColor(0xbf, 0x00, 0x00);
                }
            }
            g.fillRect(UiCanvas.screenWidth - 26
                    + Angles.fastSin2(bearing + VlkGps.provider.getSatellite(satId).getAzimuth() * 1800000) * 23 * (90 - VlkGps.provider.getSatellite(satId).getElevation()) / 90000,
                VlkGps.mainView.getStatusBarHeight() + 25
                    - Angles.fastCos2(bearing + VlkGps.provider.getSatellite(satId).getAzimuth() * 1800000) * 23 * (90 - VlkGps.provider.getSatellite(satId).getElevation()) / 90000,
                3, 3);
        }
    }

    public void drawScaleBar(Graphics g) {
        // Draw scale bar
        g.setFont(boldFont);
        if(VlkGps.mainView.isOverlayVisible()) {
            g.setColor(0xbf, 0x00, 0x00);
        } else {
            g.setColor(0xff, 0x3f, 0x3f);
        }
        // The bar sits just above its label, and both are right-aligned above the bottom panel.
        g.fillRect(UiCanvas.screenWidth - scaleBarWidth - 1, UiCanvas.screenHeight - (VlkGps.mainView.getBottomPanelHeight() + boldFont.getHeight() + 4),
            scaleBarWidth, 3);
        g.drawString(scaleLabel, UiCanvas.screenWidth - 1, UiCanvas.screenHeight - VlkGps.mainView.getBottomPanelHeight(), Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void drawAltitude(Graphics g) {
        // Altitudes at or below -99980 are not drawn; the -99999 stored by the pan methods falls
        // in that range.
        if(VlkGps.mapLayers.getViewCenter().getAltitude() > -99980) {
            // Draw altitude
            g.setFont(boldFont);
            if(VlkGps.mainView.isOverlayVisible()) {
                g.setColor(0x00, 0xbf, 0x00);
            } else {
                g.setColor(0x3f, 0xff, 0x3f);
            }
            g.drawString("Alt: " + VlkGps.mapLayers.getViewCenter().toDisplayString(),
                UiCanvas.screenWidth / 5, UiCanvas.screenHeight - VlkGps.mainView.getBottomPanelHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    public void drawSpeed(Graphics g) {
        // Draw speed
        g.setFont(largeFont);
        if(VlkGps.mainView.isOverlayVisible()) {
            g.setColor(0x00, 0x3f, 0x7f);
        } else {
            g.setColor(0x00, 0xff, 0xff);
        }
        String speed = Elevation.formatSpeed(VlkGps.provider.getSpeed());
        g.drawString(speed, 1, VlkGps.mainView.getStatusBarHeight(), Graphics.LEFT | Graphics.TOP);
        g.setFont(plainFont);
        // The unit name follows the speed text, whose width is measured in the large font it was
        // drawn in.
        g.drawString(Elevation.getSpeedUnitName(), largeFont.stringWidth(speed) + 2, VlkGps.mainView.getStatusBarHeight() + 1, Graphics.LEFT | Graphics.TOP);
    }

    public void drawTarget(Graphics g) {
        if(target != null) {
            // dy is two bold lines plus 5 pixels tall. The arrow fills a dy-sized square at the
            // bottom left, and the text starts to its right.
            int dy = 2 * boldFont.getHeight() + 5;
            // Draw target
            if(VlkGps.mainView.isOverlayVisible()) {
                g.setColor(0x00, 0x3f, 0x7f);
            } else {
                g.setColor(0x00, 0x7f, 0xff);
            }

            // The angular distance is computed once, then used both by azimuthTo and for the
            // distance text.
            int targetDegrees = viewCenter.angularDistance(target);
            int targetBearing = viewCenter.azimuthTo(target, targetDegrees);
            // Adding the map bearing turns the target azimuth into a screen direction, in the same
            // way satellite azimuths are turned.
            drawArrow(g, dy / 2, UiCanvas.screenHeight - (VlkGps.mainView.getBottomPanelHeight() + dy / 2), dy / 2 - 1, 0, Angles.normalize(targetBearing + bearing));
            // With showDegrees the azimuth appears in whole degrees, truncated by the integer
            // division by 1800000.
            String legendString = (showDegrees ? " " + targetBearing / 1800000 + "\u00b0 " : " ") + Elevation.formatDistance(Elevation.toMeters(targetDegrees)) + Elevation.getDistanceUnitName();
            g.setFont(boldFont);
            g.drawString(legendString, dy, UiCanvas.screenHeight - (VlkGps.mainView.getBottomPanelHeight() + boldFont.getHeight() + 5), Graphics.BOTTOM | Graphics.LEFT);

            g.setFont(plainFont);
            g.drawString(" (" + target.getInfo().getName() + ")", dy + boldFont.stringWidth(legendString), UiCanvas.screenHeight - (VlkGps.mainView.getBottomPanelHeight() + boldFont.getHeight() + 5), Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    public void drawButtons(Graphics g) {
        // Draw buttons
        g.drawImage(rotateLeftIcon, UiCanvas.screenWidth / 2 - 44, VlkGps.mainView.getStatusBarHeight() + 2, Graphics.TOP | Graphics.LEFT);
        g.drawImage(zoomOutIcon, UiCanvas.screenWidth / 2 - 26, VlkGps.mainView.getStatusBarHeight() + 2, Graphics.TOP | Graphics.LEFT);
        g.drawImage(centerIcon, UiCanvas.screenWidth / 2 - 8, VlkGps.mainView.getStatusBarHeight() + 2, Graphics.TOP | Graphics.LEFT);
        g.drawImage(zoomInIcon, UiCanvas.screenWidth / 2 + 10, VlkGps.mainView.getStatusBarHeight() + 2, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rotateRightIcon, UiCanvas.screenWidth / 2 + 28, VlkGps.mainView.getStatusBarHeight() + 2, Graphics.TOP | Graphics.LEFT);
    }

    public Elevation getViewCenter() {
        return viewCenter;
    }

    public void setTarget(Waypoint newTarget) {
        target = newTarget;
        redraw = true;
    }

    public Waypoint getTarget() {
        return target;
    }

    public void panStep(int direction) {
        // A manual pan stops GPS following, so the next updateView does not recentre the map.
        followGps = false;
        // Each step moves scale/40 towards direction, counted from the current bearing.
        viewCenter.moveBy(Angles.arcsinUnits(scale / 40.0 / 6378137.0), direction + bearing);
        // -99999 lies below the -99980 cutoff used by drawAltitude, which marks the altitude as
        // unknown after a pan.
        viewCenter.setAltitude(-99999);
        redraw = true;
    }

    public void panByPixels(int direction, int distance) {
        followGps = false;
        // direction is an offset added to the bearing, and distance is in pixels.
        viewCenter.moveBy(Angles.arcsinUnits((double)distance * scale / UiCanvas.screenWidth / 6378137.0), direction + bearing);
        viewCenter.setAltitude(-99999);
        redraw = true;
    }

    public void zoomOut() {
        // Multiplying first keeps precision, and the product stays at or below 800000000 while
        // scale is at most 200000000. Example: 100000000 becomes 80000000, so the screen spans
        // less ground. The floor is 200.
        scale *= 4;
        scale /= 5;
        if(scale < 200) {
            scale = 200;
        }
        updateScale();
        redraw = true;
    }

    public void zoomIn() {
        // Example: 100000000 becomes 125000000. A scale of 200000000 gives a product of
        // 1000000000, still within int range, and the result is capped at 200000000.
        scale *= 5;
        scale /= 4;
        if(scale > 200000000) {
            scale = 200000000;
        }
        updateScale();
        redraw = true;
    }

    public void rotateLeft() {
        headingRotation = false;
        // 9000000 units are 5 degrees; a result at or below -RAD180 wraps up by a full turn.
        bearing -= 9000000;
        if(bearing <= -Angles.RAD180) {
            bearing += Angles.RAD360;
        }
        redraw = true;
    }

    public void rotateRight() {
        headingRotation = false;
        bearing += 9000000;
        // The same 5-degree step the other way; a result above RAD180 wraps down by a full turn.
        if(bearing > Angles.RAD180) {
            bearing -= Angles.RAD360;
        }
        redraw = true;
    }

    public void setBearing(int newBearing) {
        // Stored as given, without wrapping into range.
        bearing = newBearing;
        headingRotation = false;
        redraw = true;
    }

    public boolean isFollowGps() {
        return followGps;
    }

    public void setFollowGps(boolean follow) {
        followGps = follow;
        updateView();
    }

    public void resetToGps(boolean follow) {
        followGps = follow;
        headingRotation = follow;
        // Negating the GPS course puts the direction of travel at the top of the screen.
        bearing = -VlkGps.provider.getCourse();
        updateView();
    }

    public void requestRedraw() {
        redraw = true;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowDegrees(boolean showDegrees) {
        this.showDegrees = showDegrees;
    }

    public boolean isShowDegrees() {
        return showDegrees;
    }

    /**
     * When following, centres the view on the current fix. If heading rotation is also on and the
     * speed is at or above 20000 on both this and the previous call, the bearing moves a quarter
     * of the way towards the negated course. A single fast reading therefore does not rotate the
     * map, and the quarter step spreads each turn over several updates.
     */
    public void updateView() {
        int difference;
        if(followGps) {
            viewCenter.set(VlkGps.provider.getFix());
            if(headingRotation) {
                if((lastSpeed >= 20000) && (VlkGps.provider.getSpeed() >= 20000)) {
                    // A difference above RAD180 has RAD360 subtracted so the map turns the shorter
                    // way. Example: a bearing of 0 and a negated course of 40 degrees give a
                    // difference of 40 degrees and a new bearing of 10 degrees.
                    difference = Angles.normalize(-VlkGps.provider.getCourse() - bearing);
                    bearing = Angles.normalize(bearing + (difference <= Angles.RAD180 ? difference : difference - Angles.RAD360) / 4);
                }
            }
        }
        // Stored on every call, even when not following, so the speed test always compares
        // consecutive calls.
        lastSpeed = VlkGps.provider.getSpeed();
        redraw = true;
    }

    /**
     * Picks the largest value in the series 200000000, 100000000, 50000000, 20000000, 10000000 and
     * so on (halve, halve, then times 2/5, repeating) that does not exceed 4/5 of scale. The bar
     * is therefore at most 4/5 of the screen wide. Example: scale 100000000 gives a limit of
     * 80000000, a value of 50000000, a bar half the screen wide and the label 5000km.
     */
    private void updateScale() {
        int i = 0, value = 200000000;

        while(value > scale * 4 / 5) {
            if(i++ == 2) {
                i = 0;
                value = value * 2 / 5;
            } else {
                value /= 2;
            }
        }
        // The long cast keeps value * screenWidth from overflowing int, as 200000000 * 240 would.
        scaleBarWidth = (int)((long)value * UiCanvas.screenWidth / scale);
        // Values below 10000 are labelled in metres (value / 10) and larger ones in kilometres
        // (value / 10000), so 5000 reads 500m and 20000 reads 2km.
        scaleLabel = (value < 10000) ? value / 10 + "m" : value / 10000 + "km";
    }

    public void saveSettings() {
        dataFile.save();
    }

    /**
     * Layout: version 3, then scale, bearing, four flags, and the centre's longitude, latitude and
     * altitude. The target's longitude, latitude and name follow only when a target is set.
     * readState must read in exactly this order. Write errors are ignored.
     */
    public void writeState(DataOutputStream out) {
        try {
            out.writeInt(3);
            out.writeInt(scale);
            out.writeInt(bearing);
            out.writeBoolean(followGps);
            out.writeBoolean(headingRotation);
            out.writeBoolean(showTrack);
            out.writeBoolean(showDegrees);
            out.writeInt(viewCenter.getLongitude());
            out.writeInt(viewCenter.getLatitude());
            out.writeInt(viewCenter.getAltitude());
            if(target != null) {
                out.writeInt(target.getLongitude());
                out.writeInt(target.getLatitude());
                out.writeUTF(target.getInfo().getName());
            }
        } catch(IOException e) {};
    }

    public boolean readState(DataInputStream in) {
        try {
            if(in.readInt() != 3) {
                return (false);                             // Wrong file format version
            }
            scale = in.readInt();
            // Run right after scale is read so the scale bar matches the stored scale.
            updateScale();
            bearing = in.readInt();
            followGps = in.readBoolean();
            headingRotation = in.readBoolean();
            showTrack = in.readBoolean();
            showDegrees = in.readBoolean();
            // Java evaluates arguments left to right, so the three reads take longitude, latitude
            // and altitude in the order they were written.
            viewCenter.set(in.readInt(), in.readInt(), in.readInt());
            // When no target was stored, these reads hit the end of the stream and the IOException
            // handler runs. The rebuilt waypoint keeps only position and name, with altitude 0.
            target = new Waypoint(new Elevation(in.readInt(), in.readInt(), 0), new WaypointInfo(0, "", in.readUTF(), "", "", ""), 0, 0);
            return (true);
        } catch(IOException e) {
            // Fields read before the failure keep their new values; only the target is reset.
            target = null;
            return (true);                             // No target stored
        }
    }

}
