package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/**
 * Stand-in for Google Play services' LocationResult (the fused provider needs a device and
 * Google's service): the fixes of one delivery, oldest first.
 */
public final class LocationResult {

    private final List<Location> ubicaciones;

    private LocationResult(List<Location> ubicaciones) {
        this.ubicaciones = ubicaciones;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    public Location getLastLocation() {
        return ubicaciones.isEmpty() ? null : ubicaciones.get(ubicaciones.size() - 1);
    }
}
