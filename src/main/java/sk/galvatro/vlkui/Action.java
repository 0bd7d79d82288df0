/*
 * A command object whose single method runs the action with no result.
 */
package sk.galvatro.vlkui;

public interface Action {	
  
  public void execute();
  
}
