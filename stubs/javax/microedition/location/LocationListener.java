package javax.microedition.location;

/**
 * Stand-in for the JSR-179 listener interface (the phone's location API).
 */
public interface LocationListener {

    public void locationUpdated(LocationProvider provider, Location location);

    public void providerStateChanged(LocationProvider provider, int newState);
}
