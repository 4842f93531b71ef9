/*
 * Asks whether to log in through the mobile or the web option, then passes the stored email,
 * password and check flag to the matching DatosActivity method and closes. The credentials come
 * from the argument keys "email", "contraseña" and "check", read while the dialog is built. Each
 * card tap casts the host to DatosActivity and calls loginMovil or loginWeb.
 */
package com.calrito.viewleaf.dialogos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.activities.DatosActivity;
import com.calrito.viewleaf.interfaces.ComunicationFragments;

public class DialogoIngresarFragment extends DialogFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ComunicationFragments comunicationFragments;
    Activity actividad;
    String opcion = "";

    LinearLayout barraSuperior;
    ImageButton btnIconSalir;

    CardView cardMovil;
    CardView cardWeb;

    /**
     * Filled once in crearDialogoIngresar and passed unchanged to whichever login method is
     * tapped.
     */
    String email;
    String contraseña;
    boolean check;

    private String mParam1;
    private String mParam2;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return crearDialogoIngresar();
    }

    private  AlertDialog crearDialogoIngresar() {

        AlertDialog.Builder miBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View miVista = inflater.inflate(R.layout.fragment_dialogo_ingresar,null);
        miBuilder.setView(miVista);

        barraSuperior = miVista.findViewById(R.id.barraSuperior);
        btnIconSalir= miVista.findViewById(R.id.btnIconSalir);
        cardMovil= miVista.findViewById(R.id.cardMovil);
        cardWeb= miVista.findViewById(R.id.cardWeb);

        // The listeners read email, contraseña and check only when tapped, so wiring them before
        // those fields are filled below still works.
        eventoBotones();

        //Recibiendo los datos del email, contraseña y el checked
        Bundle datos = getArguments();
        // getString returns null for an absent key and getBoolean returns false, so missing
        // entries reach the login methods as null and false.
        email = datos.getString("email");
        contraseña = datos.getString("contraseña");
        check = datos.getBoolean("check");

        return  miBuilder.create();
    }

    private void eventoBotones(){

        // The cast to DatosActivity happens on each tap, so a host that is some other Activity
        // passes onAttach and fails only here, with ClassCastException.
        cardMovil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DatosActivity)actividad).loginMovil(email,contraseña,check);
                dismiss();
            }
        });

        cardWeb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                ((DatosActivity)actividad).loginWeb(email,contraseña,check);
                // Closes right after loginWeb returns, just as the mobile option does.
                dismiss();
            }
        });

        btnIconSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling either login method.
                dismiss();
            }
        });
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Only checks that the host is an Activity; the DatosActivity requirement is met or
            // not only at the card taps.
            this.actividad= (Activity) context;
            //Si la comunicacion con el fragment no se puede hacer se lanza una excepcion
        } else {
            throw new RuntimeException(context.toString()
                    + "must implement OnFragmentInteractionListener");
        }
    }

    public DialogoIngresarFragment() {
        // Required empty public constructor
    }


    /**
     * Stores only param1 and param2, not the keys crearDialogoIngresar reads.
     */
    public static DialogoIngresarFragment newInstance(String param1, String param2) {
        DialogoIngresarFragment fragment = new DialogoIngresarFragment();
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
