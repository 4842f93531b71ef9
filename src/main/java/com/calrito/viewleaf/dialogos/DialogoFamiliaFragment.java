/*
 * Shows a fixed-size dialog listing taxonomy entries taken from Utilidades.listaTaxonomias. The
 * user can narrow the list by typing, and tapping a row reports that entry's family to the host
 * activity. Building the dialog inflates the layout, wires the buttons, copies the shared list
 * into two local lists and attaches the adapter. The search field then refilters one list from the
 * other in place. The host is captured in onAttach and receives filters through enviarFiltro, with
 * the reset button sending an empty string.
 */
package com.calrito.viewleaf.dialogos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.adapters.AdaptadorEspecieFamilia;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.vo.TaxonomiaVo;
import com.calrito.viewleaf.interfaces.ComunicationEspeciesFragments;

import java.util.ArrayList;
import java.util.List;

public class DialogoFamiliaFragment extends DialogFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set in onAttach by casting the host activity. Both the reset button and row clicks call it,
     * so they rely on onAttach having run first.
     */
    ComunicationEspeciesFragments comunicationEspeciesFragments;
    Activity actividad;
    String opcion = "";

    AdaptadorEspecieFamilia miAdaptadorEspecieFamilia;
    RecyclerView recyclerFamilia;
    /**
     * Backs the adapter directly, so it holds the rows currently visible after filtering. buscador
     * clears and refills this same list instead of replacing it.
     */
    List<TaxonomiaVo> listaTaxonomias;
    /**
     * Unfiltered copy that buscador reads from. It is never cleared, so every search starts again
     * from all entries.
     */
    List<TaxonomiaVo> listaAuxiliar;
    TaxonomiaVo familiaSelecionada;

    LinearLayout barraSuperior;
    ImageButton btnIconSalir;
    Button btnRestablecer;
    EditText searchFamilia;


    private String mParam1;
    private String mParam2;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return crearDialogoCargarFamilia();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Converts 400 by 450 density-independent pixels to real pixels for this screen. On a
            // device with density 2.0 this gives 800 by 900 pixels.
            int ancho = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
            int alto = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 450, getResources().getDisplayMetrics());

            // Runs after super.onStart() has shown the dialog, so this size replaces the window's
            // default layout size.
            getDialog().getWindow().setLayout(ancho, alto);
        }
    }

    private AlertDialog crearDialogoCargarFamilia() {
        AlertDialog.Builder miBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View miVista = inflater.inflate(R.layout.fragment_dialogo_familia,null);
        miBuilder.setView(miVista);

        barraSuperior = miVista.findViewById(R.id.barraSuperior);
        btnIconSalir= miVista.findViewById(R.id.btnIconSalir);
        btnRestablecer= miVista.findViewById(R.id.btnRestablecer);
        // Must come after the findViewById calls above, because eventoBotones sets listeners on
        // those fields.
        eventoBotones();

        // Created before llenarAdaptadorEspecie, which appends to both lists and hands
        // listaTaxonomias to the adapter.
        listaTaxonomias = new ArrayList<>();
        listaAuxiliar = new ArrayList<>();

        recyclerFamilia = miVista.findViewById(R.id.recyclerFamilia);
        recyclerFamilia.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is attached before the search listener is added, so buscador always finds a
        // non-null adapter to notify.
        llenarAdaptadorEspecie();


        //setup the search_line
        searchFamilia = miVista.findViewById(R.id.searchFamilia);
        searchFamilia.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change reruns the filter on the whole current text. Concatenating with
                // "" turns the CharSequence into a String.
                buscador(s + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        return  miBuilder.create();
    }

    private void eventoBotones(){

        btnIconSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnRestablecer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an empty filter string to the host as the reset value. The dialog stays
                // open.
                comunicationEspeciesFragments.enviarFiltro("");
            }
        });
    }

    private void llenarAdaptadorEspecie() {

        // The two lists are separate objects that share the same TaxonomiaVo entries. Filtering
        // listaTaxonomias therefore leaves both listaAuxiliar and the Utilidades list untouched.
        for (int i = 0; i < Utilidades.listaTaxonomias.size(); i++) {
            listaTaxonomias.add(Utilidades.listaTaxonomias.get(i));
            listaAuxiliar.add(Utilidades.listaTaxonomias.get(i));
        }
        miAdaptadorEspecieFamilia = new AdaptadorEspecieFamilia(listaTaxonomias);
        miAdaptadorEspecieFamilia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row's adapter position indexes listaTaxonomias, the filtered list the
                // adapter shows, so the picked entry matches the visible row even after a search.
                familiaSelecionada = listaTaxonomias.get(recyclerFamilia.getChildAdapterPosition(view));
                //Tomando la familia seleccioinada, se pintan las especies correspondiente a dicha familia
                comunicationEspeciesFragments.enviarFiltro(familiaSelecionada.getFamilia());
            }
        });
        recyclerFamilia.setAdapter(miAdaptadorEspecieFamilia);
    }

    private void buscador(String texto) {
        // Clearing and refilling the adapter's own list is what makes the new filter appear once
        // notifyDataSetChanged runs.
        listaTaxonomias.clear();

        for (int i = 0; i < listaAuxiliar.size(); i++) {
            // Case-insensitive substring match on the family name, so an empty text matches every
            // entry and restores the full list. For example, typing "ACE" matches "Rosaceae",
            // because "rosaceae" contains "ace".
            if (listaAuxiliar.get(i).getFamilia().toLowerCase().contains(texto.toLowerCase())) {
                listaTaxonomias.add(listaAuxiliar.get(i));
            }
        }

        // Uses a full refresh, since rows may be dropped or restored at any position.
        miAdaptadorEspecieFamilia.notifyDataSetChanged();
    }


    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity host passes this check. The cast on the next line also throws
        // ClassCastException if that activity does not implement ComunicationEspeciesFragments.
        if (context instanceof Activity) {
            this.actividad= (Activity) context;
            comunicationEspeciesFragments = (ComunicationEspeciesFragments) this.actividad;
            //Si la comunicacion con el fragment no se puede hacer se lanza una excepcion
        } else {
            throw new RuntimeException(context.toString()
                    + "must implement OnFragmentInteractionListener");
        }
    }

    public DialogoFamiliaFragment() {
        // Required empty public constructor
    }


    /**
     * Both strings go into the arguments Bundle, which is kept when the fragment is recreated.
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static DialogoFamiliaFragment newInstance(String param1, String param2) {
        DialogoFamiliaFragment fragment = new DialogoFamiliaFragment();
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
        return inflater.inflate(R.layout.fragment_dialogo_identificar, container, false);
    }


}
