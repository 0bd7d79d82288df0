/*
 * Paints a strip at the bottom of the screen with one column per satellite in view. Each bar's
 * height follows signal strength and its colour follows satellite state, and the satellite id is
 * drawn in its column. The strip has a fixed height, which getBarHeight reports.
 */
package sk.galvatro.vlkgps;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.galvatro.vlkui.UiCanvas;

public class SignalBar {

    private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static int barHeight = 32;
    
    public void paintSignalBars(Graphics graphics) {

        int level;
        if(VlkGps.mainView.isOverlayVisible()) {
            
            graphics.setColor(0xDF, 0xDF, 0xDF);
            
        }
        else {

            graphics.setColor(0x0F, 0x0F, 0x0F);
            
        }
        
        graphics.fillRect(0, UiCanvas.screenHeight - barHeight, UiCanvas.screenWidth, barHeight);
        
        //-Signal level
        graphics.setFont(font);
        
        for (int i = 0; i < VlkGps.provider.getSatellitesInView(); i++) {
            
            // State 2 (used in the fix) is drawn green; any other state is drawn red.
            if (VlkGps.provider.getSatellite(i).getState() == 2) {
                
                graphics.setColor(0, 0xBF, 0);
                
            }
            else {
                
                graphics.setColor(0xBF, 0, 0);
                
            }
            
            // Signal is scaled to at most barHeight - 1: 100 gives 31 pixels, and 50 gives 1550 /
            // 100 = 15. A value above 100 would reach above the strip.
            level = VlkGps.provider.getSatellite(i).getSignal()*(barHeight - 1) / 100;
            // Columns are screenWidth / 12 wide, so index 12 and beyond start past the right edge.
            // Bars are inset 1 pixel per side and end one row above the screen bottom. With a
            // width of 176, columns start at 0, 14, 29, and so on.
            graphics.fillRect(i * UiCanvas.screenWidth/12 + 1, UiCanvas.screenHeight - 1 - level, UiCanvas.screenWidth/12 - 2, level);
            if(VlkGps.mainView.isOverlayVisible()) {
                
                graphics.setColor(0, 0, 0);
                
            }
            else {
                
                graphics.setColor(255, 255, 255);
                
            }
            
            // The id is centred at screenWidth / 24 past its column start, with its bottom on the
            // last screen row, over the bar.
            graphics.drawString(""+VlkGps.provider.getSatellite(i).getId(), UiCanvas.screenWidth/24 + i*UiCanvas.screenWidth/12, UiCanvas.screenHeight - 1, Graphics.BOTTOM|Graphics.HCENTER);

        }

    }

    public int getBarHeight() {
        
        return barHeight;
        
    }

}
