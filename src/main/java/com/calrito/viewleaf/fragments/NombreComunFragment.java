/*
 * Shows the species from Utilidades.listaEspecies in a RecyclerView and filters them by common
 * name as the search field changes. When the host activity returns a family filter, the list is
 * first reduced to species whose taxonomy family matches. Both filters clear and refill
 * listaEspecies, which was handed to AdaptadorEspecieComun, then call notifyDataSetChanged. A row
 * tap starts InformacionEspecieActivity with that species as the "especieSelecionada" extra.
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
import com.calrito.viewleaf.adapters.AdaptadorEspecieComun;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.vo.EspecieVo;
import com.calrito.viewleaf.interfaces.ComunicationEspeciesFragments;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NombreComunFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NombreComunFragment extends Fragment {
    RecyclerView recyclerEspecie;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    EditText searchNombreComun;
    private String mParam1;
    private String mParam2;
    /**
     * listaEspecies holds the visible rows, listaAuxiliar the complete set for family filtering,
     * and listaAuxiliar2 the base for name searches, filled on the first search.
     */
    List<EspecieVo> listaEspecies;
    List<EspecieVo> listaAuxiliar;
    List<EspecieVo> listaAuxiliar2;
    AdaptadorEspecieComun miAdaptadorEspecieComun;
    View vista;
    EspecieVo especieSelecionada;
    ComunicationEspeciesFragments comunicationEspeciesFragments;
    /**
     * Controls whether buscador still has to copy the displayed list into listaAuxiliar2.
     */
    boolean llenarlista=true;
    /**
     * Assigned in onAttach only when the context is an Activity.
     */
    Activity actividad;
    public NombreComunFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NombreComunFragment.
     */
    public static NombreComunFragment newInstance(String param1, String param2) {
        NombreComunFragment fragment = new NombreComunFragment();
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
        // Inflate the layout for this fragment
        vista = inflater.inflate(R.layout.fragment_nombre_comun, container, false);
        listaEspecies=new ArrayList<>();
        listaAuxiliar=new ArrayList<>();
        // All three lists are created fresh on each onCreateView, and llenarlista is not reset, so
        // after the view is rebuilt a later search runs against an empty listaAuxiliar2 unless the
        // flag is still true.
        listaAuxiliar2=new ArrayList<>();
        recyclerEspecie=vista.findViewById(R.id.recyclerEspecie);
        recyclerEspecie.setLayoutManager(new LinearLayoutManager(getContext()));

        // Must run before the watcher and the family filter, since both use
        // miAdaptadorEspecieComun.
        llenarAdaptadorEspecie();
        searchNombreComun=vista.findViewById(R.id.searchNombreComun);

        searchNombreComun.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                buscador(s + "");


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // recibirFiltro is called twice, once for the check and once for the value. Any non-null
        // string, even an empty one, triggers the family filter.
        if (comunicationEspeciesFragments.recibirFiltro()!=null){
            buscadorFamilia(comunicationEspeciesFragments.recibirFiltro());
        }

        return vista;
    }

    private void llenarAdaptadorEspecie() {
        for (int i=0;i<Utilidades.listaEspecies.size();i++){
            listaEspecies.add(Utilidades.listaEspecies.get(i));
            // Both lists receive the same EspecieVo objects from the shared Utilidades list.
            listaAuxiliar.add(Utilidades.listaEspecies.get(i));
        }
        miAdaptadorEspecieComun=new AdaptadorEspecieComun(listaEspecies);
        miAdaptadorEspecieComun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index comes from the RecyclerView and refers to listaEspecies as currently
                // filtered.
                especieSelecionada=listaEspecies.get(recyclerEspecie
                        .getChildAdapterPosition(view));
                Intent intent=new Intent(getActivity(), InformacionEspecieActivity.class);
                intent.putExtra("especieSelecionada",especieSelecionada);
                startActivity(intent);
            }
        });
        recyclerEspecie.setAdapter(miAdaptadorEspecieComun);
    }

    private void buscador(String texto){
        // Taking the snapshot only once keeps later searches working from the same base. Deleting
        // characters therefore restores entries that an earlier, longer query removed.
        if(llenarlista==true){
            for(int i=0;i<listaEspecies.size();i++) {
                listaAuxiliar2.add(listaEspecies.get(i));
            }
        }
        listaEspecies.clear();
        for( int i=0; i<listaAuxiliar2.size();i++){
            llenarlista=false;

            // The comparison lowercases both sides, so "Ro" and "ro" give the same matches. An
            // empty query keeps the whole snapshot.
            if(listaAuxiliar2.get(i).getNombre_comun().toLowerCase().contains(texto.toLowerCase())){
                listaEspecies.add(listaAuxiliar2.get(i));
            }

        }
        miAdaptadorEspecieComun.notifyDataSetChanged();
    }

    public void buscadorFamilia(String texto){

        // Starts from the complete list in listaAuxiliar, so this ignores any earlier name search
        // and does not update listaAuxiliar2.
        listaEspecies.clear();
        for (int i=0;i<listaAuxiliar.size();i++){
            for (int j=0;j<Utilidades.listaTaxonomias.size();j++) {
                // A species enters the result once for each taxonomy entry whose id equals its own
                // and whose family contains the text, case-insensitively.
                if (listaAuxiliar.get(i).getId_taxonomia()==Utilidades.listaTaxonomias.get(j).getId_taxonomia()){
                    if (Utilidades.listaTaxonomias.get(j).getFamilia().toLowerCase().contains(texto.toLowerCase())) {
                        listaEspecies.add(listaAuxiliar.get(i));
                    }
                }
            }
        }


        miAdaptadorEspecieComun.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.actividad=(Activity) context;
            // The host activity must implement ComunicationEspeciesFragments, or this cast throws
            // ClassCastException.
            comunicationEspeciesFragments=(ComunicationEspeciesFragments) this.actividad;
        }
    }
}
