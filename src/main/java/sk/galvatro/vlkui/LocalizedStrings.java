/*
 * Holds a table of strings indexed first by string id, then by language. It returns the entry for
 * the current language, falling back to column 0 when that entry is empty or missing. The chosen
 * language is saved and restored through a SettingsStore that uses this object as its Persistable.
 */
package sk.galvatro.vlkui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class LocalizedStrings implements Persistable {

  private String[][] table;
  private int language = 0;

  /**
   * Creating the store loads the saved state at once, through readState. Because this initializer
   * runs after the one for language, a restored language is not reset to 0.
   */
  private SettingsStore storage = new SettingsStore("vlklang.conf", this);

  public LocalizedStrings(String[][] localization) {    
    this.table = localization;
  }
  
  public void setLanguage(int language) {
    this.language = language;
  }
  
  public int getLanguageCount() {
    // The language count comes from the width of row 0, so every row is expected to be at least
    // that wide.
    return table[0].length;
  }

  public String lookup(int id, int language) {
    try {
      // An empty entry falls back to column 0. For example, lookup(5, 2) on a row with two entries
      // throws and returns table[5][0], and an id past the table returns "???".
      if (table[id][language].compareTo("") == 0) return table[id][0];
      return table[id][language];
    } catch (ArrayIndexOutOfBoundsException e) {
        try {
          return table[id][0];
        } catch (ArrayIndexOutOfBoundsException e2) {
          return "???";
        }
    }
  }

  public String getLocalized(int id) {
    return lookup(id, language);
  }

  public void save() {
    storage.save();
  }

  public void writeState(DataOutputStream store) {
    try {
      // A leading version 0 is written first; readState rejects any other value, and the store
      // then keeps the defaults.
      store.writeInt(0); //version
      store.writeInt(language);
    } catch (IOException e) {}
  }

  public boolean readState(DataInputStream store) {
    try {
      if (store.readInt() != 0) return false;
      language = store.readInt();
    } catch (IOException e) {
      return false;
    }
    return true;
  }


}
