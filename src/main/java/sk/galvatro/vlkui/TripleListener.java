/*
 * Callback that receives three integers: a component, its parent and a parameter.
 */
package sk.galvatro.vlkui;

public interface TripleListener {  

  public void onTripleEvent(int component, int parent, int parameter);
  
}
