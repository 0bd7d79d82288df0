/*
 * Callback that receives two integers: a component code and a parameter.
 */
package sk.galvatro.vlkui;

public interface PairListener {  

  public void onPairEvent(int component, int parameter);
  
}
