package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor (Google Maps is a renderer that can't run here): the
 * drawable resource of a marker's icon.
 */
public final class BitmapDescriptor {

    public final int recurso;

    BitmapDescriptor(int recurso) {
        this.recurso = recurso;
    }
}
