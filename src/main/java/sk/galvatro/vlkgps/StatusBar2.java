/*
 * Paints the bottom panel: a strip one small bold font line tall across the bottom of the screen,
 * with the GPS provider's HDOP text at its left. Both colours switch with the main view's overlay
 * visibility.
 */
package sk.galvatro.vlkgps;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.galvatro.vlkui.UiCanvas;

public class StatusBar2 {

    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /**
     * Panel height is the font height, shared by all instances and returned by getHeight.
     */
    private static int height = font.getHeight();

    public void draw(Graphics g) {
        // Draw bottom panel
        if(VlkGps.mainView.isOverlayVisible()) {
            g.setColor(0xdf, 0xdf, 0xdf);
        } else {
            g.setColor(0x0f, 0x0f, 0x0f);
        }
        g.fillRect(0, UiCanvas.screenHeight - height, UiCanvas.screenWidth, height);

        // Draw main GPS info
        g.setFont(font);

        if(VlkGps.mainView.isOverlayVisible()) {
            g.setColor(0x00, 0x00, 0x3f);
        } else {
            g.setColor(0xff, 0xff, 0xff);
        }
        g.drawString(VlkGps.provider.getHdopText(), 1, UiCanvas.screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
    }

    public int getHeight() {
        return height;
    }

}
