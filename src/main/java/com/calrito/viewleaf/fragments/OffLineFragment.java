/*
 * Shows the logged-in user's identified species from local storage in a RecyclerView and opens
 * IdentificacionActivity for the entry the user taps. onCreateView builds the views and calls
 * llenarAdaptadorEspecie only when Preferencias.loginUsuario is non-zero. llenarAdaptadorEspecie
 * asks Utilidades to reload its shared static list for Preferencias.idUsuario and copies that list
 * into two fragment lists. A tap is resolved by its adapter position against that same static
 * list, so the static list must stay unchanged between filling and tapping.
 */
package com.calrito.viewleaf.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.activities.IdentificacionActivity;
import com.calrito.viewleaf.adapters.AdaptadorEspecieIdentificacion;
import com.calrito.viewleaf.clases.Preferencias;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.vo.IdentificaionVo;

import java.util.ArrayList;
import java.util.List;

public class OffLineFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Activity actividad;

    private String mParam1;
    private String mParam2;
    View vista;
    RecyclerView recyclerEspecies;
    List<IdentificaionVo> listaEspecies;
    List<IdentificaionVo> listaAuxiliar;
    TextView textAdvertencia;
    IdentificaionVo especieSelecionada;
    TextView text_nEspecie;

    Intent intent = null;

    public OffLineFragment() {

    }

    /**
     * Stores two optional strings in the arguments Bundle so they survive re-creation; onCreate
     * reads them back into mParam1 and mParam2.
     */
    public static OffLineFragment newInstance(String param1, String param2) {
        OffLineFragment fragment = new OffLineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        vista= inflater.inflate(R.layout.fragment_off_line, container, false);

        listaEspecies = new ArrayList<>();
        listaAuxiliar = new ArrayList<>();
        recyclerEspecies = vista.findViewById(R.id.recyclerEspecie);
        recyclerEspecies.setLayoutManager(new LinearLayoutManager(getContext()));


        textAdvertencia = vista.findViewById(R.id.textAdvertencia);
        text_nEspecie = vista.findViewById(R.id.text_nEspecie);


        // With no logged-in user the list is never filled, so the recycler and the warning keep
        // their layout defaults.
        if(Preferencias.loginUsuario!=0){
            llenarAdaptadorEspecie();
        }
        return vista;
    }




    /**
     * Reloads from storage on every call and clears both lists first, so a repeated call replaces
     * the entries instead of appending to them.
     */
    public void llenarAdaptadorEspecie() {

        Utilidades.consultarlistaEspecieIdentificada(getActivity(), Preferencias.idUsuario);

        listaEspecies.clear();
        listaAuxiliar.clear();

        // Copies the entries in order, so index i in listaEspecies matches index i in the static
        // list; with 3 stored species, both lists hold 3 entries.
        for (int i = 0 ; i < Utilidades.listaEspecieIdentificada.size(); i++){


            listaEspecies.add( Utilidades.listaEspecieIdentificada.get(i));

            listaAuxiliar.add(Utilidades.listaEspecieIdentificada.get(i));

        }

        // An empty result hides the list and shows the text_advertencia4 warning instead, and no
        // adapter is set in this case.
        if(listaEspecies.size()==0){
            recyclerEspecies.setVisibility(View.GONE);
            textAdvertencia.setVisibility(View.VISIBLE);
            textAdvertencia.setText(getString(R.string.text_advertencia4));

        }else {
            recyclerEspecies.setVisibility(View.VISIBLE);
            textAdvertencia.setVisibility(View.GONE);

            AdaptadorEspecieIdentificacion adapter=new AdaptadorEspecieIdentificacion(getActivity(),listaEspecies);
            adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getChildAdapterPosition gives the tapped row's adapter index, which is
                    // looked up in the static list; it matches listaEspecies only because both
                    // were filled in the same order.
                    especieSelecionada=Utilidades.listaEspecieIdentificada.get(  recyclerEspecies.getChildAdapterPosition(view));

                    intent =new Intent(getActivity(), IdentificacionActivity.class);
                    intent.putExtra("especieSelecionada", especieSelecionada);
                    // Passes origin "yo"; OnLineFragment opens the same activity with "yoOnline".
                    intent.putExtra("origen", "yo");
                    startActivity(intent);
                }


            });

            // The count line is shown only for two or more species; with exactly one species it
            // stays hidden.
            if(listaEspecies.size()>1) {
                text_nEspecie.setVisibility(View.VISIBLE);
                text_nEspecie.setText("Tienes "+ listaEspecies.size()+" Especies Registradas");
            }else{
                text_nEspecie.setVisibility(View.GONE);
            }
            recyclerEspecies.setAdapter(adapter);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // actividad stays null when the host context is not an Activity.
        if (context instanceof Activity){
            this.actividad=(Activity) context;
        }
    }
}
