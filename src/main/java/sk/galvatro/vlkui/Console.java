package sk.galvatro.vlkui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Log and stdio handler
 */
public class Console {

    private static Font logFont = Font.getFont(
            Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * lineCount never passes the 30 slots: a full array drops its oldest line before a new one.
     * Trimming keeps it at no more than the screen's text rows minus 2.
     */
    private static String[] logLines = new String[30];
    private static int lineCount = 0;
    private static int logWidth = 128;
    private static int logHeight = 128;

    /**
     * Prints to stdout and keeps the text wrapped for the on-screen log
     */
    public static void log(String txt) {
        System.out.println(txt);
        while (txt.length() > 0) {
            int len = txt.length();
            // Shrinks the piece until it fits logWidth. Continuation pieces are prefixed with a
            // space.
            while (logFont.substringWidth(txt, 0, len) > logWidth) {
                len--;
            }
            if (lineCount == logLines.length) {
                System.arraycopy(logLines, 1, logLines, 0, --lineCount);
            }
            logLines[lineCount++] = txt.substring(0, len);
            txt = txt.substring(len);
            if(txt.length() > 0) txt = " " + txt;
        }
        // Drops the oldest lines by shifting everything down one slot at a time.
        while (lineCount > ((logHeight / logFont.getHeight()) - 2)) {
            lineCount--;
            for (int i = 0; i < lineCount;) {
                logLines[i] = logLines[++i];
            }
        }
    }

    public static void drawLog(Graphics g){
            g.setFont(logFont);
            g.setColor(195, 0, 0);
            // log() wraps to 128x128 until the first draw takes over the canvas size.
            logWidth = UiCanvas.screenWidth;
            logHeight = UiCanvas.screenHeight;
            for (int i = 0; i < lineCount;) {
                // Line i is drawn at y = fontHeight * (i + 1), so the top row stays empty.
                g.drawString(logLines[i], 1, logFont.getHeight()*(1+ i++), Graphics.TOP | Graphics.LEFT);
            }
    }
}
