/*
 * Draws the map view into an off-screen image the size of the screen. render stores the scale, the
 * heading and a new Elevation built from the given projection, paints into a fresh image, and then
 * publishes that image for getImage. paint clears the background and draws the newest track
 * points, the waypoints, the GPS arrow and, when the view does not follow GPS, a centre crosshair.
 * Each point is placed from its angular distance and azimuth relative to the projection, converted
 * to a radius and then to pixels by projectX and projectY.
 */
package sk.galvatro.vlkgps;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.galvatro.gps.Angles;
import sk.galvatro.gps.Elevation;
import sk.galvatro.io.Icons;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.UiCanvas;

public class MapPainter {

    /**
     * Waypoint labels use bold when their info is visible and medium size when it is flagged, one
     * font for each of the four combinations.
     */
    private static Font smallPlainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Font smallBoldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static Font mediumPlainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static Font mediumBoldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /**
     * Null until the first render; after that, the image from the latest render.
     */
    private Image mapImage = null;
    
    private int scale;
    private int heading;
    private Elevation projection;

    /**
     * Scales the radius by screenWidth / scale / 1000 and takes the sine of the azimuth plus the
     * current heading, so the heading rotates every point about the screen centre. The product is
     * formed in long because screenWidth times radius times the sine can exceed int range before
     * the divisions. A scale of 0 throws ArithmeticException.
     */
    private int projectX(int radius, int azimuth) {
        
        return UiCanvas.screenWidth/2 + (int)((long)UiCanvas.screenWidth * radius * Angles.fastSin2(azimuth + heading) / scale/1000);
        
    }

    /**
     * Uses screenWidth rather than screenHeight in the factor so both axes share one pixel scale.
     * The offset is subtracted because screen y grows downward.
     */
    private int projectY(int radius, int azimuth) {
        
        return UiCanvas.screenHeight/2 - (int)((long)UiCanvas.screenWidth * radius * Angles.fastCos2(azimuth + heading) / scale/1000);
        
    }

    public Image getImage() {

        return mapImage;
        
    }

    /**
     * The fields are set first because paint reads them rather than taking arguments. mapImage is
     * replaced only once painting has finished or failed, so getImage returns the previous image
     * in the meantime. If paint throws, the error is logged and the partly painted image is still
     * published.
     */
    public void render(int tempScale, int tempHeading, Elevation tempProjection) {

        Image tempImage = Image.createImage(UiCanvas.screenWidth, UiCanvas.screenHeight);
        scale = tempScale;
        heading = tempHeading;
        projection = new Elevation(tempProjection);
        
        try {

            paint(tempImage.getGraphics());

        }
        catch(Exception e) {

            Console.log("MAP DRAW ERROR: "+e);
            
        }
        
        mapImage = tempImage;
        
    }
    
    /**
     * Needs render to have run first, because projection is null until render sets it. Drawing
     * order decides what lies on top: track lines first, then waypoint icons and labels, then the
     * GPS arrow and the crosshair.
     */
    public void paint(Graphics graphics) {

        int x,y;

        //-Clear
        int width = UiCanvas.screenWidth;
        int height = UiCanvas.screenHeight;

        if(VlkGps.mainView.isOverlayVisible()) {

            graphics.setColor(255, 255, 255);
            
        }
        else {
            
            graphics.setColor(0, 0, 0);

        }

        graphics.fillRect(0, 0, width, height);

        //-Gps angular distance
        int arc = projection.angularDistance(VlkGps.provider.getFix());

        //-Get radius
        int radius = (int)(6.378137E7 * Angles.sinUnits(arc));

        int azimuth = projection.azimuthTo(VlkGps.provider.getFix(), arc);

        //-Project gps location
        x = projectX(radius, azimuth);
        y = projectY(radius, azimuth);

        //-Save
        int gpsX = x, gpsY = y;
        // Track segments start at the GPS position. gpsRadius keeps the GPS radius because radius
        // is reused in the loops below and the arrow test needs the original value.
        int tx = x, ty = y;
        int shade = 255;
        int gpsRadius = radius;

        if (VlkGps.mapLayers.isShowTrack()) {

            // Walks backwards from the newest entry and visits at most 100 points. With 250
            // entries, l is 150 and u runs from 249 down to 150; with 30 entries, l is 0 and all
            // 30 are visited.
            for(int u = VlkGps.trackLog.size(), l = (u - 100 < 0) ? 0 : u - 100; u-- > l;) {

                arc = projection.angularDistance(VlkGps.trackLog.get(u));
                radius = (int)(6.378137E7 * Angles.sinUnits(arc));
                azimuth = projection.azimuthTo(VlkGps.trackLog.get(u), arc);

                //-Calculate projected point
                x = projectX(radius, azimuth);
                y = projectY(radius, azimuth);

                // Only this point's radius is tested, so the segment's other end may lie off
                // screen.
                if (radius < scale * 1.5) {

                    if(VlkGps.mainView.isOverlayVisible()) {

                        // Older segments fade toward the background. shade starts at 255 and drops
                        // by 2 per point, so the 100th segment is drawn at 57. The shade > 20 test
                        // would stop the fade at 19.
                        graphics.setColor(255 - shade, 255 - shade, 255 - shade);
                        
                    }
                    else {

                        graphics.setColor(shade, shade, shade);
                        
                    }

                    graphics.drawLine(tx, ty, x, y);
                    
                }

                // The start point advances even when the segment was skipped, so the next segment
                // starts here rather than at the last drawn point.
                tx = x;
                ty = y;

                if (shade > 20) {

                    shade -= 2;
                    
                }

            }

        }

        //-Draw waypoints
        if (VlkGps.waypointFile != null) {

            for (int w = VlkGps.waypointFile.size(); w-- > 0; ) {

                //-Don't draw waypoints outside of proximity
                if (VlkGps.waypointFile.getWaypoint(w).getRadius() != 0 && VlkGps.waypointFile.getWaypoint(w).getRadius() * 20 < scale && !VlkGps.waypointFile.getWaypoint(w).isSameAs(VlkGps.mapLayers.getTarget())) {

                    // Reached when the radius is nonzero and radius × 20 is below scale, unless
                    // the waypoint is the target. With radius 50 and scale 1200, 1000 < 1200 hides
                    // it.
                    continue;
                    
                }

                //-Clip in distance
                arc = projection.distanceTo(VlkGps.waypointFile.getWaypoint(w));

                // The clip test uses distanceTo. A point is skipped above RAD90 or when its
                // projected radius exceeds 1.5 × scale.
                if (arc > Angles.RAD90 || (int)(6.378137E7 * Angles.sinUnits(arc)) > scale * 1.5) {

                    //-Don't show
                    continue;

                }

                // Recomputed with angularDistance for drawing; the earlier value served only the clip
                // test.
                arc = projection.angularDistance(VlkGps.waypointFile.getWaypoint(w));
                //-Get radius
                radius = (int)(6.378137E7 * Angles.sinUnits(arc));
                azimuth = projection.azimuthTo(VlkGps.waypointFile.getWaypoint(w), arc);

                //-Draw icon
                x = projectX(radius, azimuth);
                y = projectY(radius, azimuth);
                graphics.drawImage(Icons.getIcon(VlkGps.waypointFile.getWaypoint(w).getSymbol()), x, y, Graphics.HCENTER | Graphics.VCENTER);

                //-Highlight target
                if (VlkGps.waypointFile.getWaypoint(w).isSameAs(VlkGps.mapLayers.getTarget())) {

                    if(VlkGps.mainView.isOverlayVisible()) {

                        graphics.setColor(0, 63, 191);
                        
                    }
                    else {

                        graphics.setColor(0, 127, 191);
                        
                    }

                    // The 40-pixel box starts 20 pixels up and left, which centres the circle on
                    // the icon.
                    graphics.drawArc(x - 20, y - 20, 40, 40, 0, 360);
                    
                }

                //-Don't draw this waypoint label outside of proximity
                if (VlkGps.waypointFile.getWaypoint(w).getInfo().isLock() || VlkGps.waypointFile.getWaypoint(w).getRadius() != 0 && VlkGps.waypointFile.getWaypoint(w).getRadius() * 10 < scale) {

                    // && binds tighter than ||, so a locked waypoint never gets a label, and an
                    // unlocked one loses its label when radius × 10 is below scale. With radius 50
                    // and scale 600, the icon stays (1000 ≥ 600) but the label goes (500 < 600).
                    continue;
                    
                }

                //-Setup style
                switch (VlkGps.waypointFile.getWaypoint(w).getInfo().getIconIndex()) {

                    // Indexes 0 to 3 give black or white, red, green and blue. Any other index
                    // matches no case, so the label keeps the last colour set, such as the target
                    // circle's.
                    case 0:
                        if(VlkGps.mainView.isOverlayVisible()) {

                            graphics.setColor(0, 0, 0);
                            
                        }
                        else {
                            
                            graphics.setColor(255, 255, 255);
                            
                        }

                        break;

                    case 1:
                        if(VlkGps.mainView.isOverlayVisible()) {

                            graphics.setColor(0xBF, 0, 0);
                            
                        }
                        else {
                            
                            graphics.setColor(0xFF, 0x3F, 0x3F);
                            
                        }

                        break;

                    case 2:

                        if(VlkGps.mainView.isOverlayVisible()) {

                            graphics.setColor(0, 0xBF, 0);
                            
                        }
                        else {
                            
                            graphics.setColor(0, 255, 0);
                            
                        }

                        break;

                    case 3:

                        if(VlkGps.mainView.isOverlayVisible()) {

                            graphics.setColor(0, 0, 0xBF);
                            
                        }
                        else {
                            
                            graphics.setColor(0x7F, 0x7F, 0xFF);
                            
                        }

                        break;
                    
                }

                // The label is then anchored by its bottom centre 6 pixels above the projected
                // point, so it sits over the icon.
                if (VlkGps.waypointFile.getWaypoint(w).getInfo().isVisible()) {

                    if (VlkGps.waypointFile.getWaypoint(w).getInfo().isFlag()) {

                        graphics.setFont(mediumBoldFont);
                        
                    }
                    else {
                        
                        graphics.setFont(smallBoldFont);
                        
                    }
                    
                }
                else {

                    if (VlkGps.waypointFile.getWaypoint(w).getInfo().isFlag()) {

                        graphics.setFont(mediumPlainFont);
                        
                    }
                    else {
                        
                        graphics.setFont(smallPlainFont);
                        
                    }
                    
                }

                //-Draw identifier label
                graphics.drawString(VlkGps.waypointFile.getWaypoint(w).getInfo().getDescription(), x, y - 6, Graphics.BOTTOM | Graphics.HCENTER);

            }
            
        }

        //-Gps
        if (gpsRadius < scale * 1.5) {

            if(VlkGps.mainView.isOverlayVisible()) {

                graphics.setColor(0, 0xBF, 0);
                
            }
            else {

                graphics.setColor(0, 255, 0);
                
            }

            // The course is turned by the same heading as the map points, so the arrow stays
            // aligned with the rotated map.
            MapView.drawArrow(graphics, gpsX, gpsY, 12, 3, Angles.normalize(VlkGps.provider.getCourse()+heading));
            
        }

        if (!VlkGps.mapLayers.isFollowGps()) {

            if(VlkGps.mainView.isOverlayVisible()) {

                graphics.setColor(0, 0xBF, 0xBF);
                
            }
            else {

                graphics.setColor(0x7F, 255, 255);
                
            }
            
            // A 17-pixel cross marks the view centre, since the GPS arrow may lie elsewhere when
            // the view does not follow GPS.
            graphics.drawLine(width / 2 - 8, height / 2, width / 2 + 8, height / 2);
            graphics.drawLine(width / 2, height / 2 - 8, width / 2, height / 2 + 8);
            
        }

    }

}
