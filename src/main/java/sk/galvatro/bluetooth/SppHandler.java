package sk.galvatro.bluetooth;

/**
 * Receives what a Bluetooth serial port (SPP) connection reads, one character at a time.
 */
public interface SppHandler {

    public void onCharReceived(char value);

    public void setConnected(boolean connected);
}
