package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationCallback (the fused provider needs a device and
 * Google's service): receives the fixes that FusedLocationProviderClient hands on.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
