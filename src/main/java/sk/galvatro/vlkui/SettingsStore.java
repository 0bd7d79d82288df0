package sk.galvatro.vlkui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps one owner's state as a single record in a named record store, and loads it during
 * construction.
 */
public class SettingsStore {
  
  public Persistable owner;
  public String storeName;
  private static boolean busy = false;
  private static Random random = new Random();

  public SettingsStore(String storeName, Persistable owner) {
    this.storeName = storeName;
    this.owner = owner;
    load();
  }

  public void save() {
    setBusy(true);
    Console.log("saving: " + storeName);
    try {    
      RecordStore rs = RecordStore.openRecordStore(storeName, true);
      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        owner.writeState(new DataOutputStream(baos));
        byte[]arr = baos.toByteArray();
        // Record ids start at 1, so the first save adds the record and later saves overwrite
        // record 1.
        if (rs.getNumRecords() < 1) {
          rs.addRecord(arr, 0, arr.length);
        } else {
          rs.setRecord(1, arr, 0, arr.length);
        }
      } finally {
        rs.closeRecordStore();
      }
    } catch (RecordStoreException e) {
      Console.log("..failed:" + e);
    }
    setBusy(false);
  }

  public void load() {
    setBusy(true);
    Console.log("loading: " + storeName);
    try {
      RecordStore rs = RecordStore.openRecordStore(storeName, true);
      if (rs.getNumRecords() > 0) {
        byte[] data = rs.getRecord(1);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        // On a false result the owner keeps whatever defaults it already holds.
        if (!owner.readState(new DataInputStream(bais))) {
          Console.log("..new version, using default settings");
        }
      } else {
        Console.log("..first start, using default settings");
      }
      rs.closeRecordStore();
    } catch (RecordStoreException e) {
      Console.log("..failed:" + e);
    }
    setBusy(false);
  }
  
  /**
   * A flag shared by every store. Taking it waits 1 to 10 ms at a time until the flag is clear,
   * then sets it; releasing it just clears it. The lock makes the test and the set one step, and
   * the wait gives it up meanwhile.
   */
  public static synchronized void setBusy(boolean wait) {
    if (wait) {
      while (busy) {
        try {
          SettingsStore.class.wait(1 + random.nextInt(10));
        } catch (Exception e) {}
      }
      busy = true;
    } else {
      busy = false;
    }
  }
  
}
