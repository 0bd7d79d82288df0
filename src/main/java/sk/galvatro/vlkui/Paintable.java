/*
 * A contract for objects that draw themselves onto a given Graphics.
 */
package sk.galvatro.vlkui;

import javax.microedition.lcdui.Graphics;

public interface Paintable {
  
  public void paint(Graphics g);
  
}
