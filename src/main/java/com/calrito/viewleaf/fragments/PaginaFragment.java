/*
 * newInstance stores two string-array resource ids and a position in the fragment arguments.
 * onCreateView reads them back to fill the title and text views. Because the values live in
 * arguments and not in fields, a fragment the system recreates through the empty constructor still
 * shows the same page.
 */
package com.calrito.viewleaf.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrito.viewleaf.R;

/**
 * One page of the instructions or credits pager: the title and text at one position of two
 * string-arrays.
 */
public class PaginaFragment extends Fragment {

    private static final String ARG_TITULOS = "titulos";
    private static final String ARG_TEXTOS = "textos";
    private static final String ARG_POSICION = "posicion";

    public PaginaFragment() {
        // Required empty public constructor
    }

    public static PaginaFragment newInstance(int titulos, int textos, int posicion) {
        PaginaFragment fragment = new PaginaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITULOS, titulos);
        args.putInt(ARG_TEXTOS, textos);
        args.putInt(ARG_POSICION, posicion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.item_pagina, container, false);
        // getArguments is non-null only for fragments built through newInstance. The same position
        // indexes both arrays, so title i pairs with text i, and a position past either array's
        // end throws.
        int posicion = getArguments().getInt(ARG_POSICION);
        ((TextView) vista.findViewById(R.id.textTituloPagina))
                .setText(getResources().getStringArray(getArguments().getInt(ARG_TITULOS))[posicion]);
        ((TextView) vista.findViewById(R.id.textTextoPagina))
                .setText(getResources().getStringArray(getArguments().getInt(ARG_TEXTOS))[posicion]);
        return vista;
    }
}
