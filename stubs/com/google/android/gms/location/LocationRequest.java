package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest (the fused provider needs a device and
 * Google's service): the interval and the number of updates reach LocationManager; every
 * priority asks the GPS and network providers alike.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long intervalo = 3600000;
    int actualizaciones = Integer.MAX_VALUE;

    /**
     * Ignored here, as is setFastestInterval; Play services uses both when delivering fixes.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        intervalo = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        actualizaciones = numUpdates;
        return this;
    }
}
