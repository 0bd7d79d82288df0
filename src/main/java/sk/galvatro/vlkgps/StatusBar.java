/*
 * Paints the latitude and longitude of the map view centre in a strip at the bottom of the screen.
 * It uses one line, or two when a sample coordinate string is wider than the screen. The
 * constructor does that measuring and sets the shared static height and line mode, which
 * paintStatus and getBarHeight then use. InputHandler reads getBarHeight to size its top touch
 * band.
 */
package sk.galvatro.vlkgps;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.galvatro.vlkui.UiCanvas;

public class StatusBar {

    private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static int barHeight = font.getHeight();
    /**
     * Static and never reset to false, so once any instance finds the screen too narrow, every
     * instance paints two lines.
     */
    private static boolean twoLines = false;
    
    public StatusBar() {
        
        //-Check if screen width is too small for one line
        if (font.stringWidth("N00°00'00.00  N000°00'00.00") > UiCanvas.screenWidth) {
            
            // Two font heights plus one pixel of spacing: a 12-pixel font gives a 25-pixel bar.
            barHeight = font.getHeight() * 2 + 1;
            twoLines = true;
            
        }
        
    }
    
    public void paintStatus(Graphics graphics) {

        if(VlkGps.mainView.isOverlayVisible()) {
            
            graphics.setColor(0xDF, 0xDF, 0xDF);
            
        }
        else {
            
            graphics.setColor(0x0F, 0x0F, 0x0F);
            
        }
        
        graphics.fillRect(0, UiCanvas.screenHeight - barHeight, UiCanvas.screenWidth, barHeight);

        //-Draw positions
        graphics.setFont(font);

        if(VlkGps.mainView.isOverlayVisible()) {
            
            graphics.setColor(0, 0, 0x3F);
            
        }
        else {
            
            graphics.setColor(255, 255, 255);
            
        }

        if (twoLines) {
            
            graphics.drawString(VlkGps.mapLayers.getViewCenter().getLongitudeText(), 1, UiCanvas.screenHeight, Graphics.BOTTOM|Graphics.LEFT);
            // Latitude goes one font height plus one pixel above the longitude line, the reverse
            // of the one-line order. With a 12-pixel font, its bottom is at screenHeight - 13.
            graphics.drawString(VlkGps.mapLayers.getViewCenter().getLatitudeText(), 1, UiCanvas.screenHeight - font.getHeight() - 1, Graphics.BOTTOM|Graphics.LEFT);
            
        }
        else {
            
            graphics.drawString(VlkGps.mapLayers.getViewCenter().getLatitudeText() + " " + VlkGps.mapLayers.getViewCenter().getLongitudeText(), 1, UiCanvas.screenHeight, Graphics.BOTTOM|Graphics.LEFT);
            
        }
        
    }
    
    public int getBarHeight() {
        
        return barHeight;
        
    }

}
