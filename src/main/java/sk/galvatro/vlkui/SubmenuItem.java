/*
 * A SelectItem built with a Menu as its parent, and drawn with an arrow icon at its right edge.
 * The arrow image is static, loaded by the first item that needs it and shared by all.
 */
package sk.galvatro.vlkui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SubmenuItem extends SelectItem {
  
  private static Image arrowIcon = null;
  
  public SubmenuItem(Menu submenu, int id, String text) {
    super(submenu, id, text);
    loadIcon();
  }
  
  public SubmenuItem(Menu submenu, int id, String text, String icon) {
    super(submenu, id, text, icon);
    loadIcon();
  }
  
  /**
   * Both constructors call this; if a load fails, the icon stays null and the next construction
   * tries again.
   */
  private static void loadIcon() {
    if (arrowIcon == null) {
      try {
        arrowIcon = Image.createImage("/icons/submenu.png");
      } catch (Exception e) {Console.log("sk.galvatro.vlkui.VlkItemSubmenu: error loading image \"/icons/submenu.png\"");}
    } 
  }
  
  public void drawFrame(Graphics g, int x, int y, int width, int height, boolean selected) {
    super.drawFrame(g, x, y, width, height, selected);
    
    g.setFont(SelectItem.font);
    g.setColor(0x00, 0x00, 0x00);
    g.drawString(text, x + 16, y + 2, Graphics.TOP | Graphics.LEFT);
    if (icon != null) g.drawImage(icon, x + 8, y + height / 2, Graphics.VCENTER | Graphics.HCENTER);
    // The arrow is centred 7 px in from the right edge of the row, on the row's vertical middle.
    if (arrowIcon != null) g.drawImage(arrowIcon, x + width-7, y + height / 2, Graphics.VCENTER | Graphics.HCENTER);
  }
  
  public int getType() {
    // Type code 2, which sets it apart from SelectItem's 1.
    return 2;
  }
  
}
