/*
 * Runs the application's full-screen canvas: it paints a layered frame, keeps a stack of Menu
 * screens, routes input and drives timed work from its own thread. Key and pointer callbacks
 * record the input time, add a flag of 0, 1000 or 2000 for press, repeat or release, and hand the
 * event to the top Menu or, with an empty stack, to the registered listener. A chosen component of
 * MENU type pushes its data as a new screen, and the shared back item pops one. The thread ticks
 * about every 100 ms, handling backlight timers, repaints and the optional ticker.
 */
package sk.galvatro.vlkui;

import com.nokia.mid.ui.DeviceControl;

import java.util.Stack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Application main canvas
 */
public class UiCanvas extends Canvas implements Runnable {

    public static int screenWidth;
    public static int screenHeight;
    public static boolean pointerSupported;

    private MIDlet midlet;
    private Thread thread; //for timed events
    /**
     * Set by showNotify and hideNotify; the timer thread repaints only while it is true.
     */
    private boolean visible = false;

    /**
     * paintTime is the last paint's duration and frameTime the last tick's work without its 100 ms
     * sleep; both appear only in the debug overlay.
     */
    private long paintTime;
    private long frameTime;
    private boolean debugOverlay = false;
    private boolean fullScreen = true;

    private boolean dimEnabled = false;
    private boolean offEnabled = false;
    private long lastInputTime;
    // when the backlight was last refreshed and last switched off
    private long lastDimTime;
    private long lastOffTime;

    /**
     * Holds Menu objects, and the top one receives input and is painted; every element is cast to
     * Menu, so data pushed from a MENU component must be a Menu.
     */
    private Stack screenStack = new Stack();

    private PairListener keyHandler = null;
    private TripleListener pointerHandler = null;
    private Action ticker = null;
    private Paintable background = null;

    private String lastEvent = "?";
    private int pointerX = 0;
    private int pointerY = 0;

    /**
     * Counts down once per tick; the tick that finds it at 0 repaints and reloads 11, so a repaint
     * follows every 12 ticks, and resetFrameCounter forces one on the next tick. Starting at 4,
     * the first repaint comes on the fifth tick.
     */
    private int frameCounter = 4; //ticks until next repaint
    private static Font debugFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private static Image splashImage = null;
    /**
     * Starts true, so a splash loaded by the constructor shows until setSplashVisible(false).
     */
    private static boolean splashShown = true;

    public UiCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(fullScreen);
        // Dimensions are read after the full-screen switch because it changes the canvas size;
        // setFullScreen re-reads them the same way.
        screenWidth = getWidth();
        screenHeight = getHeight();


        pointerSupported = hasPointerEvents();

        // The thread starts before the splash is loaded, so run may tick while the constructor is
        // still running.
        thread = new Thread(this);
        lastInputTime = System.currentTimeMillis();
        thread.start();
        thread.setPriority(Thread.NORM_PRIORITY);

        try {
            splashImage = Image.createImage("/splash.png");
            splashShown = true;
        } catch (Exception e) {
            Console.log("splashscreen not found");
            Console.log("" + e);
        }
    }

    public void paint(Graphics curG) {
        long timeStamp = System.currentTimeMillis();

        // Layers from bottom to top: black fill, background, centred splash, debug overlay, top
        // menu, then PhoneKeyMapper's setup layer; the clip is reset to the whole screen before
        // each, so no layer inherits a clip from the one before.
        curG.setColor(0, 0, 0);
        curG.fillRect(0, 0, screenWidth, screenHeight);
        curG.setClip(0, 0, screenWidth, screenHeight);
        if(background != null) background.paint(curG);
        curG.setClip(0, 0, screenWidth, screenHeight);

        if(splashShown & (splashImage != null)) {
            curG.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        if(debugOverlay) { //event, pointer, timings, memory usage
            curG.setClip(0, 0, screenWidth, screenHeight);
            Console.drawLog(curG);

            curG.setColor(0, 255, 0);
            curG.setFont(debugFont);
            // The last figure is memory in use: 200 free of 1000 total gives 100 - 20 = 80%.
            curG.drawString("" + lastEvent + " x:" + pointerX + " y:" + pointerY + " " + paintTime + "ms " + frameTime
                    + "ms " + (100 - 100 * Runtime.getRuntime().freeMemory() / Runtime.getRuntime().totalMemory()) + "%",
                    screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
        curG.setClip(0, 0, screenWidth, screenHeight);

        if(!screenStack.empty()) { //draw menu
            ((Menu) screenStack.peek()).paint(curG);
        }

        curG.setClip(0, 0, screenWidth, screenHeight);
        PhoneKeyMapper.paintSetup(curG);

        paintTime = System.currentTimeMillis() - timeStamp;
    }

    public void resetFrameCounter() {
        frameCounter = 0;
    }

    /**
     * Timed UI actions: backlight, repaint and ticker
     */
    public void run() {
        Console.log("initializing display..");
        while (true) {
            //LCD off if set
            // Each timer keeps its own time, so the 10 s refresh cannot hold off the 60 s switch-off;
            // once the lights are off, the refresh waits for input.
            if(dimEnabled && ((lastInputTime + 10000) < System.currentTimeMillis()) && ((lastDimTime + 10000) < System.currentTimeMillis())
                    && !(offEnabled & (lastInputTime + 60000 < System.currentTimeMillis()))) {
                VlkUiMain.display.flashBacklight(1);
                VlkUiMain.display.flashBacklight(0);
                DeviceControl.setLights(0, 100);//TODO DISPLAY BACKLITE only
                lastDimTime = System.currentTimeMillis();
            }
            // After 60 s without input the lights are switched off, and again every 60 s.
            if(offEnabled & (lastInputTime + 60000 < System.currentTimeMillis()) & (lastOffTime + 60000 < System.currentTimeMillis())) {
                VlkUiMain.display.flashBacklight(1);
                VlkUiMain.display.flashBacklight(0);
                DeviceControl.setLights(0, 0);
                lastOffTime = System.currentTimeMillis();
            }

            long timeStamp = System.currentTimeMillis();

            //if input timeout, menu phase etc..
            // Held while testing and reading, so a back key cannot empty the stack in between.
            synchronized (screenStack) {
                // An active item on the top menu keeps the counter at 0, so the screen repaints on
                // every tick for as long as it stays active.
                if(!screenStack.empty() && ((Menu) screenStack.peek()).hasActiveItem()) {
                    resetFrameCounter();
                }
            }

            if(frameCounter-- == 0) {
                if(visible) repaint();
                frameCounter = 11;//12*100ms ~ 1.2sec
                // Garbage collection runs only on repaint ticks.
                System.gc();
            }

            try {
                //customizable app ticker
                if(ticker != null) ((Action) ticker).execute();
            } catch (Exception ex) {
                Console.log("VLKUI error: " + ex);
            }
            frameTime = System.currentTimeMillis() - timeStamp;
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }

    public void handleKey(int key, int flags) {
        lastInputTime = System.currentTimeMillis();
        if(!screenStack.empty()) {
            // Key and flag travel as one number, so a repeated key 53 arrives as 1053.
            Component btn = getCurrentScreen().handleKey(key + flags);
            if(btn != null) {
                // A returned MENU component with data opens that data as the next screen; the
                // shared back item pops the top screen.
                if((btn.getType() == Component.MENU) && (btn.getData() != null)) {//new menu
                    screenStack.push(btn.getData());
                }
                if(btn.equals(Menu.backItem)) {
                    screenStack.pop();
                }
            }
        } else if(keyHandler != null) {
            keyHandler.onPairEvent(key, flags);
        }
    }

    public void handlePointer(int x, int y, int flags) {
        lastInputTime = System.currentTimeMillis();
        if(!screenStack.empty()) {
            Component btn = getCurrentScreen().handlePointer(x, y, flags);
            if(btn != null) {
                if((btn.getType() == Component.MENU) && (btn.getData() != null)) {//new menu
                    screenStack.push(btn.getData());
                }
                if(btn.equals(Menu.backItem)) {
                    screenStack.pop();
                }
            }
        } else if(pointerHandler != null) {
            pointerHandler.onTripleEvent(x, y, flags);
        }
    }

    /**
     * Stack.peek throws EmptyStackException on an empty stack; both handlers check empty() before
     * calling this.
     */
    public Menu getCurrentScreen() {
        return (Menu) screenStack.peek();
    }

    /**
     * Push menu to top of menu fragment queue
     */
    public void pushScreen(Menu m) {
        screenStack.push(m);
    }

    public void popScreen() {
        screenStack.pop();
    }

    public void clearScreens() {
        screenStack.removeAllElements();
    }

    public void keyPressed(int key) {
        // Press, repeat and release differ only by the flag; each forces a repaint on the next
        // tick.
        handleKey(PhoneKeyMapper.mapKey(key), 0);
        resetFrameCounter();
    }

    public void keyRepeated(int key) {
        handleKey(PhoneKeyMapper.mapKey(key), 1000);
        resetFrameCounter();
    }

    public void keyReleased(int key) {
        handleKey(PhoneKeyMapper.mapKey(key), 2000);
        resetFrameCounter();
    }

    public void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        lastEvent = "p";
        handlePointer(x, y, 0);
        resetFrameCounter();
    }

    public void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
        lastEvent = "d";
        handlePointer(x, y, 1000);
        resetFrameCounter();
    }

    public void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        lastEvent = "r";
        handlePointer(x, y, 2000);
        resetFrameCounter();
    }

    public void hideNotify() {
        visible = false;
    }

    public void showNotify() {
        visible = true;
    }

    public void exitApp() {
        Console.log("application exit");
        midlet.notifyDestroyed();
    }

    public void setKeyHandler(PairListener ph) {
        keyHandler = ph;
    }

    public void setPointerHandler(TripleListener th) {
        pointerHandler = th;
    }

    public void setTicker(Action ticker) {
        this.ticker = ticker;
    }

    public void setBackground(Paintable background) {
        this.background = background;
    }

    public void setSplashVisible(boolean visible) {
        if(visible) {
            try {
                // A failed load is logged and splashImage keeps its old value, while splashShown
                // still follows the argument.
                splashImage = Image.createImage("/res/splash.jpg");
            } catch (Exception e) {
                Console.log("splashscreen not found");
                Console.log("" + e);
            }
        } else {
            splashImage = null;
        }
        splashShown = visible;
    }

    public void setDimEnabled(boolean dim) {
        dimEnabled = dim;
    }

    public void setOffEnabled(boolean off) {
        offEnabled = off;
    }

    public void setDebugOverlay(boolean debugOverlay) {
        this.debugOverlay = debugOverlay;
    }

    public void setFullScreen(boolean fullScreen) {
        // Phone types 3 and 4 always get full screen, whatever is passed in.
        fullScreen |= (PhoneKeyMapper.getPhoneType() == 4)
                || (PhoneKeyMapper.getPhoneType() == 3);
        this.fullScreen = fullScreen;
        setFullScreenMode(fullScreen);
        // Console.drawLog copies these into its wrap size the next time it draws.
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    public boolean isDimEnabled() {
        return dimEnabled;
    }

    public boolean isOffEnabled() {
        return offEnabled;
    }

    public boolean isDebugOverlay() {
        return debugOverlay;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
