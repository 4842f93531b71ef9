package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker (Google Maps is a renderer that can't run here). Ids are "m0",
 * "m1", ... in the order the markers were added to their map.
 */
public final class Marker {

    private final String id;
    private final LatLng posicion;

    public Marker(String id, LatLng posicion) {
        this.id = id;
        this.posicion = posicion;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return posicion;
    }
}
