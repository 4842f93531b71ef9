package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions (Google Maps is a renderer that can't run here). The
 * stand-in map lists markers instead of placing them, so the anchor has nothing to move.
 */
public final class MarkerOptions {

    LatLng posicion;
    BitmapDescriptor icono;

    public MarkerOptions position(LatLng latLng) {
        posicion = latLng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icono = descriptor;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public LatLng getPosition() {
        return posicion;
    }

    public BitmapDescriptor getIcon() {
        return icono;
    }
}
