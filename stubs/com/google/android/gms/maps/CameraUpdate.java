package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' CameraUpdate (Google Maps is a renderer that can't run here): a new
 * centre and, unless NaN, a new zoom.
 */
public final class CameraUpdate {

    final LatLng centro;
    final float zoom;

    CameraUpdate(LatLng centro, float zoom) {
        this.centro = centro;
        this.zoom = zoom;
    }
}
