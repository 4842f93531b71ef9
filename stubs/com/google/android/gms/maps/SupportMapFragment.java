package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for Google Maps' SupportMapFragment: Google Maps is a renderer that can't run here.
 * Its view is a scrolling list into which GoogleMap draws its camera line, markers and info
 * window; getMapAsync hands that map over once the view exists.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap mapa;
    private OnMapReadyCallback pendiente;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout lista = new LinearLayout(inflater.getContext());
        lista.setOrientation(LinearLayout.VERTICAL);
        mapa = new GoogleMap(lista);
        ScrollView vista = new ScrollView(inflater.getContext());
        vista.addView(lista);
        if (pendiente != null) {
            pendiente.onMapReady(mapa);
            pendiente = null;
        }
        return vista;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapa != null) {
            callback.onMapReady(mapa);
        } else {
            // Only the latest callback waiting for the view is kept, and an earlier one is
            // dropped, where Google Maps calls each.
            pendiente = callback;
        }
    }
}
