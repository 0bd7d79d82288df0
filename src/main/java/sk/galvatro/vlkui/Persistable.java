/*
 * State that SettingsStore serializes; readState returning false rejects stored data, keeping the
 * defaults.
 */
package sk.galvatro.vlkui;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface Persistable {
    
  public void writeState(DataOutputStream store);
    
  public boolean readState(DataInputStream store);
  
}
