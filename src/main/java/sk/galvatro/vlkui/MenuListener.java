/*
 * Callback through which a Menu reports a chosen Component or Menu.backItem.
 */
package sk.galvatro.vlkui;

public interface MenuListener {  

  public void onSelect(Menu menu, Component item);
  
}
