package com.google.android.gms.maps;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Maps' GoogleMap: Google Maps is a renderer that can't run here. This map
 * draws plainly into SupportMapFragment's view, a vertical list: first a line with the camera's
 * centre and zoom, then one row per marker (its icon and position, tagged with the marker's id,
 * "m0", "m1", ...). Tapping a row shows that marker's info window (from the InfoWindowAdapter)
 * at the end of the list, tagged "infoWindow"; tapping that calls OnInfoWindowClickListener.
 */
public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout vista;
    private final TextView camara;
    private int marcadores;
    private float zoom = 2;
    private View ventana;
    private InfoWindowAdapter adaptador;
    private OnInfoWindowClickListener oyente;

    GoogleMap(LinearLayout vista) {
        this.vista = vista;
        camara = new TextView(vista.getContext());
        vista.addView(camara);
    }

    // The plain list has no location layer to draw; the app puts the camera on the location.
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * The camera line changes at once, with no animation as on a real map.
     */
    public void animateCamera(CameraUpdate update) {
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        camara.setText(texto(update.centro) + "  zoom " + zoom);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + marcadores++, options.getPosition());
        LinearLayout fila = new LinearLayout(vista.getContext());
        fila.setTag(marker.getId());
        if (options.getIcon() != null) {
            ImageView icono = new ImageView(vista.getContext());
            icono.setImageResource(options.getIcon().recurso);
            fila.addView(icono);
        }
        TextView posicion = new TextView(vista.getContext());
        posicion.setText(texto(marker.getPosition()));
        fila.addView(posicion);
        // A tap only shows the info window, while a real map's default marker tap also moves the
        // camera to the marker; so the camera line stays as it was.
        fila.setOnClickListener(v -> mostrarVentana(marker));
        // After the camera line and earlier rows, before an info window that is showing.
        vista.addView(fila, marcadores);
        return marker;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        adaptador = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        oyente = listener;
    }

    private void mostrarVentana(Marker marker) {
        if (ventana != null) {
            vista.removeView(ventana);
            ventana = null;
        }
        if (adaptador == null) {
            return;
        }
        ventana = adaptador.getInfoWindow(marker);
        if (ventana == null) {
            ventana = adaptador.getInfoContents(marker);
        }
        if (ventana != null) {
            ventana.setTag("infoWindow");
            ventana.setOnClickListener(v -> {
                if (oyente != null) {
                    oyente.onInfoWindowClick(marker);
                }
            });
            vista.addView(ventana);
        }
    }

    private static String texto(LatLng latLng) {
        return latLng.latitude + ", " + latLng.longitude;
    }
}
