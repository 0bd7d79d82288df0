/*
 * A scrollable list of Components, drawn as a title bar above at most maxVisible rows and kept
 * sorted by id. Keys and pointer taps go first to the selected item. If the item does not consume
 * them, the menu moves the selection, or reports a choice or a back request to its MenuListener
 * and returns that Component. selected and scrollTop are absolute indexes into items, and every
 * change to items must be followed by updateLayout so the counts and the height match.
 */
package sk.galvatro.vlkui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu {
  
  /**
   * A shared sentinel that is passed to the listener and returned for back requests; callers
   * recognise it by identity.
   */
  public static final Component backItem = new Component();
  
  private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
  /**
   * Row height is the font height plus 4 px of padding, and it is used both for drawing and for
   * pointer hit tests.
   */
  private static int lineHeight = font.getHeight() + 4;
  
  private static Image exitIcon = null;
  private static Image downIcon = null;
  private static Image upIcon = null;

  private Vector items;
  private String title;
  private MenuListener listener = null;
  
  private int selected;
  private int scrollTop;
  private int itemCount;
  private int visibleCount;
  /**
   * This is the number of rows that fit under the title. For example, maxHeight 100 with
   * lineHeight 16 gives (100 - 4) / 16 = 6.
   */
  private int maxVisible;
  private int left;
  private int top;
  private int width;
  private int height;
  
  //---------------------------------------------------------------------
  public Menu(String title, int left, int top, int width, int maxHeight, MenuListener listener) {
    items = new Vector();
    this.title = title;
    this.listener = listener;

    scrollTop = 0;
    selected = 0;
    itemCount = 0;
    visibleCount = 0;
    
    this.left = left;
    this.top = top;
    this.width = width;
    // At first the height covers only the title bar; updateLayout grows it as items are added.
    this.height = lineHeight + 4;

    maxVisible = (maxHeight - 4) / lineHeight;
    
    if (exitIcon == null) {
      try {
        exitIcon = Image.createImage("/icons/exit.png");
      } catch (Exception e) {Console.log("sk.galvatro.vlkui.VlkMenu: error loading image \"/icons/exit.png\"");}
    }
    if (downIcon == null) {
      try {
        downIcon = Image.createImage("/icons/down.png");
      } catch (Exception e) {Console.log("sk.galvatro.vlkui.VlkMenu: error loading image \"/icons/down.png\"");}
    }
    if (upIcon == null) {
      try {
        upIcon = Image.createImage("/icons/up.png");
      } catch (Exception e) {Console.log("sk.galvatro.vlkui.VlkMenu: error loading image \"/icons/up.png\"");}
    }
  }
  
  //---------------------------------------------------------------------
  private void updateLayout() {
    itemCount = items.size();
    // With 10 items and maxVisible 6, visibleCount is 6 and the height is 16 * 7 + 4 = 116 for
    // lineHeight 16.
    visibleCount = (itemCount > maxVisible) ? maxVisible : itemCount;
    height = lineHeight * (visibleCount + 1) + 4;
  }

  //---------------------------------------------------------------------
  public void setTitle(String title) {
    this.title = title;
  }
  
  //---------------------------------------------------------------------
  public void addItem(Component item) {
    int i = 0;
    // The scan stops after every item whose id is less than or equal to the new one, so equal ids
    // keep the order they were added in. For example, adding id 3 to ids 1, 3, 3, 5 puts it at
    // index 3. The scan relies on itemCount being current.
    while ((i < itemCount) && (((Component)items.elementAt(i)).getId() <= item.getId())) {
      i++;
    }
    
    if (i == itemCount) {
      items.addElement(item);
    } else {
      items.insertElementAt(item, i);
    }
    updateLayout();
  }
  
  
  //---------------------------------------------------------------------
  public void removeItem(Component item) {
    items.removeElement(item);
    updateLayout();
    // A list scrolled to its end scrolls back with it, so the window stays within the items.
    if (scrollTop + visibleCount > itemCount) {
      scrollTop = itemCount - visibleCount;
    }
    // If the selected item was removed from the end, the selection moves to the new last item.
    if (selected >= itemCount) {
      if (itemCount > 0) {
        selected = itemCount-1;
      } else {
        itemCount = 0;
      }
    }
  }

  //---------------------------------------------------------------------
  public void clear() {
    items.removeAllElements();
    updateLayout();
    // Both indexes go back to the top so they cannot point past an empty list.
    selected = 0;
    scrollTop = 0;
  }

  //---------------------------------------------------------------------
  public void paint(Graphics g) {
    g.setFont(font);
    // The clip and the background cover the whole menu box, whose height updateLayout derives.
    g.setClip(left, top, width, height);
    g.setColor(0xbf, 0xbf, 0xbf);
    g.fillRect(left, top, width, height);
    int exitWidth = 0;
    // On pointer devices, 60 px at the right of the title are kept for three 20 px cells: exit
    // centred at width - 11, down at - 31 and up at - 51. handlePointer tests the same ranges.
    if (UiCanvas.pointerSupported) {
      exitWidth = 60;
      if (exitIcon != null) {
        g.drawImage(exitIcon, left + width - 11, top + 1 + lineHeight/2, Graphics.VCENTER | Graphics.HCENTER);
      }
      if (downIcon != null) {
        g.drawImage(downIcon, left + width - 31, top + 1 + lineHeight/2, Graphics.VCENTER | Graphics.HCENTER);
      }
      if (upIcon != null) {
        g.drawImage(upIcon, left + width - 51, top + 1 + lineHeight/2, Graphics.VCENTER | Graphics.HCENTER);
      }
    }
    g.setColor(0x3f, 0x3f, 0xbf);
    g.fillRect(left + 2, top + 2, width - 4 - exitWidth, lineHeight - 1);
    // The title text is clipped inside the bar, so a long title stops short of the icon cells.
    g.setClip(left + 3, top + 3, width - 6 - exitWidth, lineHeight - 3);
    g.setColor(0xff, 0xff, 0xff);
    g.drawString(title, left + 4, top + 4, Graphics.TOP | Graphics.LEFT);
    // Visible row i shows item i + scrollTop, one lineHeight below the title per row, and is
    // marked selected by comparing absolute indexes.
    for (int i=0; i<visibleCount; i++) {
      ((Component)items.elementAt(i + scrollTop)).drawFrame(g, left + 2, top + 2 + lineHeight * (i + 1), width - 4, lineHeight, selected == i + scrollTop);
    }
  }
    
  //---------------------------------------------------------------------
  public Component handlePointer(int x, int y, int event) {
    // Only event 0 is acted on; any other event returns null straight away.
    if (event != 0) return null;
    if (x>left && x<left+width && y>top) {
      Console.log("menu ptr: x:"+left+" y:"+top);
      if (itemCount > 0) {
        // The selected item gets a chance to consume the tap (as key 0) before the menu interprets
        // it.
        if (!((Component)items.elementAt(selected)).handleKey(0)) {
          
          if (y>=top+lineHeight) {
            for (int i=0; i<visibleCount; i++) {
              // Row i accepts y strictly between top + 2 + lineHeight * (i + 1) and the next row's
              // start. With top 0 and lineHeight 16, row 0 takes y from 19 to 33.
              if (y>top+2+lineHeight*(i+1) && y<top+2+lineHeight*(i+2)) {
                Console.log("selected: " + selected);
                selected = i + scrollTop;
                Component chosen = (Component)items.elementAt(selected);
                // The tapped item receives -5, a select key, so a CheckItem toggles here and still
                // lets the listener run. An item that consumes it skips the listener and only the
                // scroll fix-up follows.
                if (!chosen.handleKey(-5)) {
                  if (listener != null) {
                    try {
                      listener.onSelect(this, chosen);
                    } catch (Exception e) {
                      Console.log("VLKUIMENU error: " + e);                      
                    }
                  }
                  return chosen;
                }
              }
            }
          } else {  
            // title bar: exit, down and up icons from the right
            if (x>left+width-20) {
              if (listener != null) {
                try {
                  listener.onSelect(this, backItem);
                } catch (Exception e) {
                  Console.log("VLKUIMENU error: " + e);                      
                }
              }
              return Menu.backItem;
            }
            // The down cell advances the selection, wrapping from the last item back to the first
            // and the top.
            if (x>left+width-40 && x<left+width-20) {
              selected++;
              if (selected == itemCount) {
                selected = 0;
                scrollTop = 0;
              }
            } else {
              if (x>left+width-60 && x<left+width-40) {
                selected--;
                if (selected == 0 - 1) selected = itemCount-1;
              }
            }
          }
        }
        
        // These steps keep a row of context on each side of the selection. The first loop leaves
        // scrollTop at selected - 1, and the second raises it until the selection is above the
        // last visible row. Then scrollTop is clamped to the range 0 to itemCount - visibleCount.
        // For example, with 10 items, 6 visible and selected 7, scrollTop becomes 3; with selected
        // 9 it becomes 5, then is clamped to 4.
        while (selected <= scrollTop) {
          scrollTop--;
        }
        
        while (selected >= scrollTop + visibleCount - 1) {
          scrollTop++;
        }
        
        if (scrollTop < 0) {
          scrollTop = 0;
        }
        
        if (scrollTop + visibleCount > itemCount) {
          scrollTop = itemCount - visibleCount;
        }
      }
    }
    
    return null;
  }
  
  //---------------------------------------------------------------------
  public Component handleKey(int key) {
    if (itemCount > 0) {
      // The selected item sees every key first; only keys it does not consume drive the menu.
      if (!((Component)items.elementAt(selected)).handleKey(key)) {
        switch (key) {
          // back keys
          case -11:
          case -7: 
          case -3:
            if (listener != null) {
              try {
                listener.onSelect(this, backItem);
              } catch (Exception e) {
                Console.log("VLKUIMENU error: " + e);
              }
            }
            return Menu.backItem;
            
          // select keys
          case -6:
          case -5:
          case -4:
            // Taken before the listener runs: a listener that refills this menu (a folder in the
            // file browser) may leave it empty.
            Component chosen = (Component)items.elementAt(selected);
            if (listener != null) {
              try {
                listener.onSelect(this, chosen);
              } catch (Exception e) {
                Console.log("VLKUIMENU error: " + e);
              }
            }
            return chosen;
            
          // move down
          case -2:          
          case 998:
            // Moving down past the last item wraps to the first and resets scrollTop, so the
            // window returns to the top.
            if (itemCount > 0) {
              selected++;
              if (selected == itemCount) {
                selected = 0;
                scrollTop = 0;
              } 
            }
            break;
            
          // move up
          case -1:
          case 999:
            if (itemCount > 0) {
              selected--;
              // Moving up from the first item wraps to the last, and the scroll steps below then
              // bring the window down to it.
              if (selected == 0 - 1) selected = itemCount-1;
            }
            break;
        }
        
        while (selected <= scrollTop) {
          scrollTop--;
        }
        
        while (selected >= scrollTop + visibleCount - 1) {
          scrollTop++;
        }
        
        if (scrollTop < 0) {
          scrollTop = 0;
        }
        
        if (scrollTop + visibleCount > itemCount) {
          scrollTop = itemCount - visibleCount;
        }
      }
    } else {
      // An empty menu reacts only to back keys, because there is no item to select or move to.
      switch (key) {
        case -11:
        case -7: 
        case -3:
          if (listener != null) {
            try {
              listener.onSelect(this, backItem);
            } catch (Exception e) {
              Console.log("VLKUIMENU error: " + e);
            }
          }
          return Menu.backItem;

      }
    }
    
    // Null means the key was consumed, moved the selection or was ignored, with no choice or back
    // request.
    return null;
  }

  //---------------------------------------------------------------------
  public boolean hasActiveItem() {
    int n = items.size();
    for (int i=0; i<n; i++) {
      // Items are polled in order and polling stops at the first that reports true, so later items
      // are not polled in that call.
      if (((Component)items.elementAt(i)).updateTimeout()) return true;
    }
    return false;
  }
  
}
