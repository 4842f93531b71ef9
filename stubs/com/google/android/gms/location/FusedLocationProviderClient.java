package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

/**
 * Stand-in for Google Play services' FusedLocationProviderClient: the fused provider needs a
 * device and Google's service, neither of which exists here. It hands on to
 * android.location.LocationManager: the last known location of the GPS, else the network
 * provider; updates from each enabled one of the two, a known last location coming first.
 */
@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {

    private static final String[] PROVEEDORES = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The task is already complete when returned; the Play services task may complete later.
     */
    public Task<Location> getLastLocation() {
        return Tasks.forResult(ultimaUbicacion());
    }

    private Location ultimaUbicacion() {
        for (String proveedor : PROVEEDORES) {
            Location ubicacion = locationManager.getLastKnownLocation(proveedor);
            if (ubicacion != null) {
                return ubicacion;
            }
        }
        return null;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener oyente = new LocationListener() {
            int restantes = request.actualizaciones;

            @Override
            public void onLocationChanged(Location location) {
                if (restantes <= 0) {
                    return;
                }
                if (--restantes == 0) {
                    locationManager.removeUpdates(this);
                }
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        for (String proveedor : PROVEEDORES) {
            if (locationManager.isProviderEnabled(proveedor)) {
                // Each enabled provider delivers on its own, and all fixes count toward the update
                // limit, where the fused provider merges its sources into one stream.
                locationManager.requestLocationUpdates(proveedor, request.intervalo, 0, oyente, looper);
            }
        }
        Location ultima = ultimaUbicacion();
        if (ultima != null) {
            new Handler(looper).post(() -> oyente.onLocationChanged(ultima));
        }
        return Tasks.forResult(null);
    }
}
