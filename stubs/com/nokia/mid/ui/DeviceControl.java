package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's backlight control, a device this host does not have: the call
 * is accepted and does nothing, so that UiCanvas runs.
 */
public class DeviceControl {

    public static void setLights(int light, int level) {
    }
}
