/*
 * Shows and edits the current user's names and avatar from the local database. seleccionarUsuario
 * loads the row for Preferencias.idUsuario into the text fields and the avatar grid, and
 * validarDatos writes the edited names and the avatar held in Utilidades.avatarSeleccion back to
 * the database. The update button runs both in turn, so after every attempt the screen shows what
 * is stored. Boolean flags per field, refreshed by the text watchers and by validarDatos, decide
 * whether the write runs at all. The password button swaps this fragment in contenedorDatos for
 * PasswordFragment.
 */
package com.calrito.viewleaf.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.adapters.AdaptadorAvatar;
import com.calrito.viewleaf.clases.DatabaseAccess;
import com.calrito.viewleaf.clases.Preferencias;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.Validaciones;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ActualizarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ActualizarFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    TextView textcorreo;
    TextInputLayout tilNombre;
    TextInputLayout tilApellidoPaterno;
    TextInputLayout tilApellidoMaterno;
    TextInputEditText tietNombre;
    TextInputEditText tietApellidoPaterno;
    TextInputEditText tietApellidoMaterno;
    Button btnActualizar;
    Button btnCambiarContraseña;
    RecyclerView recyclerAvatars;
    Validaciones validaciones;
    View vista;
    Activity actividad;

    /**
     * The flags start true because the fields are filled from stored data, so an untouched form
     * passes validarDatos. A flag turns false only when its check reports a problem.
     */
    Boolean email=true,nombre=true,apellidoP=true,apellidoM=true;
    public ActualizarFragment() {
        // Required empty public constructor
    }

    public static ActualizarFragment newInstance(String param1, String param2) {
        ActualizarFragment fragment = new ActualizarFragment();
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

        // The watchers are added in alert before seleccionarUsuario fills the fields. The setText
        // calls that load the data still trigger them, but they act only while a field has focus.
        vista=inflater.inflate(R.layout.fragment_actualizar, container, false);
        recyclerAvatars=vista.findViewById(R.id.recyclerAvatarId);
        textcorreo=vista.findViewById(R.id.textcorreo);
        tilNombre=vista.findViewById(R.id.tilNombre);
        tilApellidoPaterno=vista.findViewById(R.id.tilApellidoPaterno);
        tilApellidoMaterno=vista.findViewById(R.id.tilApellidoMaterno);
        tietNombre=vista.findViewById(R.id.tietNombre);
        tietApellidoPaterno=vista.findViewById(R.id.tietApellidoPaterno);
        tietApellidoMaterno=vista.findViewById(R.id.tietApellidoMaterno);
        btnActualizar=vista.findViewById(R.id.btnActualizar);
        btnCambiarContraseña=vista.findViewById(R.id.btnCambiarContraseña);
        validaciones=new Validaciones();


        // Lays the avatars out in three columns. actividad is already set here because onAttach
        // runs before onCreateView.
        recyclerAvatars.setLayoutManager(new GridLayoutManager(actividad,3));
        recyclerAvatars.setHasFixedSize(true);
        alert();
        seleccionarUsuario();


        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the stored row after the write attempt, so the fields show what the
                // database holds whether or not the write ran.
                validarDatos();
                seleccionarUsuario();
            }
        });

        btnCambiarContraseña.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No back-stack entry is added, so pressing Back after this replace does not bring
                // this fragment back.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.contenedorDatos, new PasswordFragment())
                        .commit();

            }
        });
        return vista;
    }


    /**
     * Uses the user id as text both for the first argument and as the only selection argument. Any
     * exception while reading, such as no row for that id, shows the toast and empties the form.
     */
    private void seleccionarUsuario() {
        DatabaseAccess databaseAccess=DatabaseAccess.getInstance(getContext());
        databaseAccess.openReadable();
        String seleccionarUser=Preferencias.idUsuario +"";
        String usuarioID[]={seleccionarUser};


        String campos[]={"id_usuario","email","password","nombre","apellido_paterno","apellido_materno","id_avatar"};
        // The indexes below follow campos: 1 is email, 3 is nombre, 4 is apellido_paterno, 5 is
        // apellido_materno and 6 is id_avatar. Columns 0 and 2 are fetched but not read.
        // Try-with-resources closes the cursor even when a read throws.
        try (Cursor cu=databaseAccess.seleccionUsuario(seleccionarUser,usuarioID,campos)) {
            textcorreo.setText(cu.getString(1));
            tietNombre.setText(cu.getString(3));
            tietApellidoPaterno.setText(cu.getString(4));
            tietApellidoMaterno.setText(cu.getString(5));
            llenarAdaptador(cu.getInt(6));
            cu.close();
        }catch (Exception ex){
            Toast.makeText(actividad, "El Usuario no Existe", Toast.LENGTH_LONG).show();
            limpiarformulario();
        }
        databaseAccess.close();
    }

    /**
     * Records the user's avatar id in the shared Utilidades.avatarIdSeleccion before building the
     * adapter over Utilidades.listaAvatars. The ids are taken as 1-based, so avatar 4 scrolls to
     * position 3.
     */
    private void llenarAdaptador(int id){
        Utilidades.avatarIdSeleccion=id;
        AdaptadorAvatar adapter = new AdaptadorAvatar(Utilidades.listaAvatars);
        // Mostrar el avatar del usuario por defecto
        recyclerAvatars.scrollToPosition(id-1);
        recyclerAvatars.setAdapter(adapter);
    }

    /**
     * Used when the user row cannot be read. It empties the three name fields and clears their
     * errors, and leaves the email label as it is.
     */
    private void limpiarformulario() {

        tietNombre.setText("");
        tilNombre.setError(null);
        tietApellidoPaterno.setText("");
        tilApellidoPaterno.setError(null);
        tietApellidoMaterno.setText("");
        tilApellidoMaterno.setError(null);
    }

    /**
     * Each of the three watchers refreshes only its own flag, and only for edits made while that
     * field has focus.
     */
    private void alert() {
        tietNombre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tietNombre.isFocused()){
                    nombre=validaciones.valCampoVacio(tietNombre,tilNombre);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tietApellidoPaterno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tietApellidoPaterno.isFocused()) {
                    apellidoP = validaciones.valCampoVacio(tietApellidoPaterno, tilApellidoPaterno);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tietApellidoMaterno.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (tietApellidoMaterno.isFocused()) {
                        apellidoM = validaciones.valCampoVacio(tietApellidoMaterno, tilApellidoMaterno);
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
    }

    /**
     * Writes only when all three flags are true, and takes the avatar id from the shared
     * Utilidades.avatarSeleccion. Otherwise it reruns every check, so each empty field shows its
     * error and the flags are current for the next press. A return of -1 from
     * actualizarDatosUsuario counts as failure.
     */
    private void validarDatos() {
        if (nombre && apellidoP && apellidoM){
                DatabaseAccess databaseAccess=DatabaseAccess.getInstance(getContext());
                databaseAccess.openWritable();
                ContentValues valoresUsuario=new ContentValues();

                valoresUsuario.put("nombre",tietNombre.getText().toString());
                valoresUsuario.put("apellido_paterno",tietApellidoPaterno.getText().toString());
                valoresUsuario.put("apellido_materno",tietApellidoMaterno.getText().toString());
                valoresUsuario.put("id_avatar",Utilidades.avatarSeleccion.getId());
                int respuesta=databaseAccess.actualizarDatosUsuario(valoresUsuario);
                if (respuesta!=-1){
                    Toast.makeText(actividad, "Datos Actualizados", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(actividad, "No se Pudo Actualizar los Datos", Toast.LENGTH_LONG).show();
                }
                databaseAccess.close();
        }else {
            nombre=validaciones.valCampoVacio(tietNombre,tilNombre);
            apellidoP=validaciones.valCampoVacio(tietApellidoPaterno,tilApellidoPaterno);
            apellidoM=validaciones.valCampoVacio(tietApellidoMaterno,tilApellidoMaterno);
        }
    }


    /**
     * Unlike the dialog, a context that is not an Activity is ignored here and leaves actividad
     * null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            actividad= (Activity) context;
        }
    }
}
