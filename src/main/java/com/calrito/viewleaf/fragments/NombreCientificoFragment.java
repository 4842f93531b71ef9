/*
 * Lists every species from Utilidades.listaEspecies in a RecyclerView and narrows it by scientific
 * name as the user types. If the host activity supplies a family filter, it narrows the list by
 * taxonomic family when the view is built. The adapter is given listaEspecies, so both filters
 * rebuild that list in place and then call notifyDataSetChanged. Tapping a row opens
 * InformacionEspecieActivity with the species at that position.
 */
package com.calrito.viewleaf.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.activities.InformacionEspecieActivity;
import com.calrito.viewleaf.adapters.AdaptadorEspecieCientifico;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.vo.EspecieVo;
import com.calrito.viewleaf.interfaces.ComunicationEspeciesFragments;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NombreCientificoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NombreCientificoFragment extends Fragment  {
RecyclerView recyclerEspecie;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
EditText searchNombreCientifico;
    ComunicationEspeciesFragments comunicationEspeciesFragments;
    private String mParam1;
    private String mParam2;

    /**
     * listaEspecies is the list shown and changed by the filters. listaAuxiliar is a full copy
     * used by the family filter. listaAuxiliar2 is the snapshot taken on the first text search.
     */
    List<EspecieVo> listaEspecies;
    List<EspecieVo> listaAuxiliar;
    List<EspecieVo> listaAuxiliar2;
    AdaptadorEspecieCientifico miAdaptadorEspecieCientifico;
    View vista;
    EspecieVo especieSelecionada;
    /**
     * Stays true until buscador has copied a non-empty snapshot into listaAuxiliar2.
     */
    boolean llenarlista=true;
    Activity actividad;
    public NombreCientificoFragment() {
        // Required empty public constructor
    }

    public static NombreCientificoFragment newInstance(String param1, String param2) {
        NombreCientificoFragment fragment = new NombreCientificoFragment();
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
        vista = inflater.inflate(R.layout.fragment_nombre_cientifico, container, false);
        listaEspecies=new ArrayList<>();
        listaAuxiliar=new ArrayList<>();
        listaAuxiliar2=new ArrayList<>();
        recyclerEspecie=vista.findViewById(R.id.recyclerEspecie);
        recyclerEspecie.setLayoutManager(new LinearLayoutManager(getContext()));

        llenarAdaptadorEspecie();
        searchNombreCientifico = vista.findViewById(R.id.searchNombreCientifico);

        searchNombreCientifico.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                buscador(s+ "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
// Runs after the adapter is set up, so a non-null filter replaces the full list with the species
// of matching families.
if (comunicationEspeciesFragments.recibirFiltro()!=null){
    buscadorFamilia(comunicationEspeciesFragments.recibirFiltro());
}
        return vista;
    }

    private void llenarAdaptadorEspecie() {
        // The same objects are added to both lists, so the full set can be restored from
        // listaAuxiliar after filtering.
        for (int i=0;i<Utilidades.listaEspecies.size();i++){
            listaEspecies.add(Utilidades.listaEspecies.get(i));
            listaAuxiliar.add(Utilidades.listaEspecies.get(i));
        }
        miAdaptadorEspecieCientifico=new AdaptadorEspecieCientifico(listaEspecies);
        miAdaptadorEspecieCientifico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getChildAdapterPosition indexes the current, possibly filtered, listaEspecies,
                // so it returns the row actually shown.
                especieSelecionada=listaEspecies.get(recyclerEspecie
                        .getChildAdapterPosition(view));
                Intent intent=new Intent(getActivity(), InformacionEspecieActivity.class);
                intent.putExtra("especieSelecionada",especieSelecionada);
                startActivity(intent);
            }
        });
        recyclerEspecie.setAdapter(miAdaptadorEspecieCientifico);
    }

    private void buscador(String texto){
        // The first search snapshots whatever is displayed at that moment, including a family
        // filter already applied. Later searches run against that snapshot.
        if(llenarlista==true){
            for(int i=0;i<listaEspecies.size();i++) {
                listaAuxiliar2.add(listaEspecies.get(i));
            }
        }
        listaEspecies.clear();
        for( int i=0; i<listaAuxiliar2.size();i++){
            // Set inside the loop, so an empty snapshot leaves the flag true and the next search
            // tries the copy again.
            llenarlista=false;

            // The match is case-insensitive: typing "QUER" keeps "Quercus robur", since "quercus
            // robur" contains "quer". An empty string matches every entry.
            if(listaAuxiliar2.get(i).getNombre_cintifico().toLowerCase().contains(texto.toLowerCase())){
                listaEspecies.add(listaAuxiliar2.get(i));
            }

        }
        miAdaptadorEspecieCientifico.notifyDataSetChanged();
    }

    public void buscadorFamilia(String texto){

        // Rebuilds from the full listaAuxiliar, not from the text-search snapshot, so an earlier
        // name search has no effect here.
        listaEspecies.clear();
        for (int i=0;i<listaAuxiliar.size();i++){
            // Checks every taxonomy for every species (n × m). A species is added once for each
            // taxonomy that shares its id and whose family contains the text.
            for (int j=0;j<Utilidades.listaTaxonomias.size();j++) {
                if (listaAuxiliar.get(i).getId_taxonomia()==Utilidades.listaTaxonomias.get(j).getId_taxonomia()){
                    if (Utilidades.listaTaxonomias.get(j).getFamilia().toLowerCase().contains(texto.toLowerCase())) {
                        listaEspecies.add(listaAuxiliar.get(i));
                    }
                }

            }
        }


        miAdaptadorEspecieCientifico.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.actividad=(Activity) context;
            // The cast throws ClassCastException if the host activity does not implement
            // ComunicationEspeciesFragments. It must succeed, because onCreateView calls
            // recibirFiltro without a null check on this field.
            comunicationEspeciesFragments=(ComunicationEspeciesFragments) this.actividad;
        }
    }
}
