/*
 * A menu row that shows a label with a check mark, which the select keys toggle. The mark icon is
 * loaded once and shared by every instance.
 */
package sk.galvatro.vlkui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckItem extends Component {
  
  private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
  /**
   * This stays null if loading fails, and drawFrame then draws no mark.
   */
  private static Image checkIcon = null;
  
  private String label;
  private boolean checked;
  
  public CheckItem(Object parent, int id, String label, boolean checked) {
    super(parent, id);
    this.label = label;
    this.checked = checked;
    
    // Only the first constructor to find the icon null loads it, so a failed load is tried again
    // by the next item built.
    if (checkIcon == null) {
      try {
        checkIcon = Image.createImage("/icons/check.png");
      } catch (Exception e) {Console.log("sk.galvatro.vlkui.VlkItemCheck: error loading image \"/icnos/check.png\"");}
    }
  }
  
  public int getType() {
    // Type code 3, distinct from SelectItem's 1 and SubmenuItem's 2.
    return 3;
  }
  
  public void drawFrame(Graphics g, int x, int y, int width, int height, boolean selected) {
    super.drawFrame(g, x, y, width, height, selected);
    
    g.setFont(font);
    g.setColor(0x00, 0x00, 0x00);
    // The label starts 16 px in, which leaves a column for the mark centred at x + 8.
    g.drawString(label, x + 16, y + 2, Graphics.TOP | Graphics.LEFT);
    if ((checkIcon != null) && (checked)) g.drawImage(checkIcon, x + 8, y + height / 2, Graphics.VCENTER | Graphics.HCENTER);
  }
  
  public boolean handleKey(int key) {
    switch (key) {
      // select keys toggle the check
      case -6: 
      case -5:
        checked = !checked;
        break;
    }
    // This returns false even after toggling, so Menu.handleKey still treats -6 or -5 as a select
    // and reports this item to its listener.
    return false;
  }
  
  public boolean isChecked() {
    return checked;
  }
  
  public void setChecked(boolean checked) {
    this.checked = checked;
  }
  
}
