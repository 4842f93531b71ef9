package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Google Play services' LocationServices: the fused location provider needs a
 * device and Google's service, neither of which exists here. Its client hands on to
 * android.location.LocationManager.
 */
public final class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
