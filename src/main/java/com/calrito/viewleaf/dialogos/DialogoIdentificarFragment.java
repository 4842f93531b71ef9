/*
 * Lets the user choose the camera or the gallery as the image source, then opens
 * CargarImagenActivity with that choice and closes itself. The dialog is an AlertDialog whose
 * custom view is inflated in crearDialogoCargarImagen. The host activity captured in onAttach
 * serves as the Intent's context. The choice is passed as the string extra "opcion", with the
 * value "Camara" or "Galeria".
 */
package com.calrito.viewleaf.dialogos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.activities.CargarImagenActivity;
import com.calrito.viewleaf.interfaces.ComunicationFragments;

public class DialogoIdentificarFragment extends DialogFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ComunicationFragments comunicationFragments;
    Activity actividad;
    /**
     * Holds the source chosen most recently. It is written just before each Intent is built, so it
     * is empty only until the first card tap.
     */
    String opcion = "";


    LinearLayout barraSuperior;
    ImageButton btnIconSalir;

    CardView cardCamara;
    CardView cardGaleria;


    private String mParam1;
    private String mParam2;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return crearDialogoCargarImagen();
    }

    private AlertDialog crearDialogoCargarImagen() {

        AlertDialog.Builder miBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View miVista = inflater.inflate(R.layout.fragment_dialogo_identificar,null);
        miBuilder.setView(miVista);

        barraSuperior = miVista.findViewById(R.id.barraSuperior);
        btnIconSalir= miVista.findViewById(R.id.btnIconSalir);
        cardCamara= miVista.findViewById(R.id.cardCamara);
        cardGaleria= miVista.findViewById(R.id.cardGaleria);

        // Called after the card and exit-button lookups, because it attaches listeners to those
        // fields.
        eventoBotones();

        return  miBuilder.create();
    }

    private void eventoBotones(){

        cardCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opcion = "Camara";
                // actividad is the context stored in onAttach, so this click path depends on the
                // fragment having been attached.
                Intent intent = new Intent(actividad, CargarImagenActivity.class);
                intent.putExtra("opcion",opcion);
                startActivity(intent);
                // Dismissed after startActivity, so the dialog does not stay over the host when
                // the user comes back.
                dismiss();
            }
        });

        cardGaleria.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                opcion = "Galeria";
                Intent intent = new Intent(actividad, CargarImagenActivity.class);
                intent.putExtra("opcion",opcion);
                startActivity(intent);
                dismiss();
            }
        });

        btnIconSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without starting any activity or setting opcion.
                dismiss();
            }
        });
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Rejects a host that is not an Activity by throwing. Any Activity is accepted, since no
        // interface cast is done here.
        if (context instanceof Activity) {
            this.actividad= (Activity) context;
            //Si la comunicacion con el fragment no se puede hacer se lanza una excepcion
        } else {
            throw new RuntimeException(context.toString()
                    + "must implement OnFragmentInteractionListener");
        }
    }

    public DialogoIdentificarFragment() {
        // Required empty public constructor
    }


    /**
     * Puts both strings into the arguments Bundle, and onCreate copies them into mParam1 and
     * mParam2.
     */
    public static DialogoIdentificarFragment newInstance(String param1, String param2) {
        DialogoIdentificarFragment fragment = new DialogoIdentificarFragment();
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
