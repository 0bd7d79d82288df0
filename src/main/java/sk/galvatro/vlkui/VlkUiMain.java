/*
 * A base MIDlet that, on its first start, creates the shared Display and UiCanvas, shows the
 * canvas and calls the subclass's initApp. Later starts after a pause only log how long the pause
 * lasted. instance, display and canvas are static, so they can be reached without holding a
 * reference.
 */
package sk.galvatro.vlkui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class VlkUiMain extends MIDlet {

  protected static VlkUiMain instance = null;
  protected static Display display = null;
  protected static UiCanvas canvas = null;

  //---------------------------------------------------------------------
  public void startApp() {
    // A null canvas marks a first start, or a start after destroyApp cleared it.
    if (canvas == null) {
      instance = this;
      Console.log("VlkUI");
      display = Display.getDisplay(this);
      canvas = new UiCanvas(this);
      display.setCurrent(canvas);
      // initApp runs only after the canvas is current, so the subclass can draw at once.
      initApp();
    } else {
      // This logs the milliseconds since the last pauseApp call.
      Console.log("..wakeUp " + (System.currentTimeMillis() - pausedAt));
    }
  }

  public abstract void initApp();

  //---------------------------------------------------------------------
  public void destroyApp(boolean unconditional) {
    Console.log("destroy..");
    canvas = null;
    display = null;
  }

  //---------------------------------------------------------------------
  private static long pausedAt = 0L;

  public void pauseApp() {
    pausedAt = System.currentTimeMillis();
    Console.log("pause..");
  }

}
