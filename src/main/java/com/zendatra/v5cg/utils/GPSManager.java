/*
 * Returns the last known location, trying GPS first and then the network provider, through a
 * lazily created single instance; it never requests fresh updates.
 */
package com.zendatra.v5cg.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定位
 */
public class GPSManager {

    static GPSManager gpsManager;

    public static GPSManager instance() {
        if (gpsManager == null) {
            gpsManager = new GPSManager();
        }
        return gpsManager;
    }

    // 最近一次的位置，没有时为 null
    public Location getGPSConfi(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The network provider is asked only when GPS has no cached fix.
            return location != null ? location : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
