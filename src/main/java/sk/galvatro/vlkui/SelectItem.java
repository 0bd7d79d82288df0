/*
 * A plain menu row that shows text, with an optional icon centred in a 16 px column on its left.
 * SubmenuItem extends it. The constructors differ only in where the icon comes from: none, a ready
 * Image, or a resource path loaded during construction.
 */
package sk.galvatro.vlkui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelectItem extends Component {

  /**
   * This is protected so SubmenuItem can draw with the same font.
   */
  protected static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

  protected String text;
  /**
   * Null means no icon is drawn; drawFrame checks for it on each paint.
   */
  protected Image icon;
  
  
  //---------------------------------------------------------------------
  public SelectItem(Object parent, int id, String text) {
    super(parent, id);
    this.text = text;
    icon = null;
  }

  //---------------------------------------------------------------------
  public SelectItem(Object parent, int id, String text, Image icon) {
    super(parent, id);
    this.text = text;
    this.icon = icon;
  }

  //---------------------------------------------------------------------
  public SelectItem(Object parent, int id, String text, String icon) {
    super(parent, id);
    this.text = text;
    try {
      // A failed load is logged and leaves the icon null, and the item still works as text only.
      this.icon = Image.createImage(icon);
    } catch (Exception e) {
      Console.log("sk.galvatro.vlkui.MItemSelect: error loading image \"" + icon + "\"");
      this.icon = null;
    }
  }

  //---------------------------------------------------------------------
  public int getType() {
    // Type code 1; SubmenuItem overrides it with 2, and CheckItem uses 3.
    return 1;
  }

  //---------------------------------------------------------------------
  public void drawFrame(Graphics g, int x, int y, int width, int height, boolean selected) {
    super.drawFrame(g, x, y, width, height, selected);

    g.setFont(SelectItem.font);
    g.setColor(0x00, 0x00, 0x00);
    // The text starts at x + 16, to the right of the icon centred at x + 8.
    g.drawString(text, x + 16, y + 2, Graphics.TOP | Graphics.LEFT);
    if (icon != null) g.drawImage(icon, x + 8, y + height / 2, Graphics.VCENTER | Graphics.HCENTER);
  }

  //---------------------------------------------------------------------
  public void setText(String text) {
    // New text or a new icon appears at the next paint; nothing redraws here.
    this.text = text;
  }

  //---------------------------------------------------------------------
  public void setIcon(Image icon) {
    this.icon = icon;
  }

}
