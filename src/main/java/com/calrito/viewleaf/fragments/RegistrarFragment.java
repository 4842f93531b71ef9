/*
 * Registers a new user account. onCreateView binds six input fields, a three-column avatar grid
 * and the create button, and alert attaches watchers that keep one Boolean verdict per field up to
 * date as the user types. validarDatos inserts the user only when all six verdicts are true and
 * the email lookup finds no existing user. It hashes the confirmation password with HMAC-SHA1,
 * takes the avatar from Utilidades.avatarSeleccion, and on success swaps in IngresarFragment.
 * Otherwise it recomputes every verdict, shows the errors and focuses the first failing field.
 */
package com.calrito.viewleaf.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.math.BigInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RegistrarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegistrarFragment extends Fragment {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Per-field verdicts for email, both passwords, name and both surnames. They are boxed
     * Booleans, so the constructor must set them; left null, the && chain in validarDatos would
     * throw NullPointerException on unboxing.
     */
    Boolean email,contraseña1,contraseña2,nombre,apellidoP,apellidoM;
    /**
     * Host activity from onAttach, used for Toasts, the grid layout manager and the Preferencias
     * calls; it stays null if the context is not an Activity.
     */
    Activity actividad;
    Button btnCrearCuenta;
    private String mParam1;
    private String mParam2;
    View vista;
    TextInputEditText tietEmail,tietContraseña,tietConfirmarContraseña,tietNombre,tietApellidoPaterno,tietApellidoMaterno;
    TextInputLayout tilEmail,tilContraseña,tilConfirmarContraseña,tilNombre,tilApellidoPaterno,tilApellidoMaterno;
    RecyclerView recyclerAvatars;
    Validaciones validaciones;

    public RegistrarFragment() {
        email=false;
        contraseña1=false;
        contraseña2=false;
        nombre=false;
        apellidoP=false;
        apellidoM=false;
    }

    // TODO: Rename and change types and number of parameters
    public static RegistrarFragment newInstance(String param1, String param2) {
        RegistrarFragment fragment = new RegistrarFragment();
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
        vista= inflater.inflate(R.layout.fragment_registrar, container, false);

        // These calls rely on actividad, which is already set here because onAttach runs before
        // onCreateView.
        Preferencias.backOrClose=1;
        Preferencias.asignarUsuario(PreferenceManager.getDefaultSharedPreferences(actividad),actividad);

        recyclerAvatars=vista.findViewById(R.id.recyclerAvatarId);


        tilEmail=vista.findViewById(R.id.tilEmail);
        tilContraseña=vista.findViewById(R.id.tilContraseña);
        tilConfirmarContraseña=vista.findViewById(R.id.tilConfirmarContraseña);
        tilNombre=vista.findViewById(R.id.tilNombre);
        tilApellidoPaterno=vista.findViewById(R.id.tilApellidoPaterno);
        tilApellidoMaterno=vista.findViewById(R.id.tilApellidoMaterno);
        tietEmail=vista.findViewById(R.id.tietEmail);
        tietContraseña=vista.findViewById(R.id.tietContraseña);
        tietConfirmarContraseña=vista.findViewById(R.id.tietConfirmarContraseña);
        tietNombre=vista.findViewById(R.id.tietNombre);
        tietApellidoPaterno=vista.findViewById(R.id.tietApellidoPaterno);
        tietApellidoMaterno=vista.findViewById(R.id.tietApellidoMaterno);
        btnCrearCuenta=vista.findViewById(R.id.btnCrearCuenta);
        validaciones=new Validaciones();

        // Avatars are laid out three per row. setHasFixedSize tells the RecyclerView that its own
        // size does not change with adapter contents.
        recyclerAvatars.setLayoutManager(new GridLayoutManager(actividad,3));
        recyclerAvatars.setHasFixedSize(true);

        // The watchers and the click listener use the field references looked up above, so they
        // are attached after them.
        alert();
        btnCrearCuenta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validarDatos();
            }
        });
        // Fills the avatar grid only after the RecyclerView has its layout manager.
        llenarAdaptador(0);

        return vista;
    }
    private void limpiarformulario(){
        tietEmail.setText("");
        tilEmail.setError(null);
        tietContraseña.setText("");
        tilContraseña.setError(null);
        tietConfirmarContraseña.setText("");
        tilConfirmarContraseña.setError(null);
        tietNombre.setText("");
        tilNombre.setError(null);
        tietApellidoPaterno.setText("");
        tilApellidoPaterno.setError(null);
        tietApellidoMaterno.setText("");
        tilApellidoMaterno.setError(null);
    }
    /**
     * Registers one watcher per field, acting in onTextChanged only while that field has focus.
     * Email is checked with valEmail, the passwords with ValContraseña followed by password1 or
     * password2, and the three name fields with valCampoVacio.
     */
    private void alert(){
        tietEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(tietEmail.isFocused()){
                    email=validaciones.valEmail(tietEmail,tilEmail);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tietContraseña.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(tietContraseña.isFocused()){
                    // The edited password field and its layout are passed first and the
                    // confirmation pair second.
                    contraseña1=validaciones.ValContraseña(tietContraseña,tietConfirmarContraseña,tilContraseña,tilConfirmarContraseña);
                    password1();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tietConfirmarContraseña.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(tietConfirmarContraseña.isFocused()){
                    // The arguments mirror the first password watcher, so the confirmation field
                    // is checked from its own side.
                    contraseña2=validaciones.ValContraseña(tietConfirmarContraseña,tietContraseña,tilConfirmarContraseña,tilContraseña);
                    // password2 runs after ValContraseña so its rules can only lower the verdict
                    // to false and replace the error.
                    password2();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tietNombre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(tietNombre.isFocused()){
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
                if(tietApellidoPaterno.isFocused()){
                    apellidoP=validaciones.valCampoVacio(tietApellidoPaterno,tilApellidoPaterno);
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
                if(tietApellidoMaterno.isFocused()){
                    apellidoM=validaciones.valCampoVacio(tietApellidoMaterno,tilApellidoMaterno);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Adds composition rules on top of ValContraseña: a listed symbol, a digit, a lower-case
     * letter, an upper-case letter, a length of 8 to 15, and no inner whitespace. Each failure
     * overwrites the error, so the last failing rule's message wins. Example: "Ab1!" passes every
     * rule except length, so the minimum-length message shows and contraseña1 becomes false.
     */
    public void password1() {
        String contra = tietContraseña.getText().toString().trim();

        if (!contra.matches(".*[! \" # $ % & ' ( ) * + , - . / : ; < = > ? @ [ \\ ] ^ _` { | } ~].*")) {
            contraseña1 = false;
            tilContraseña.setError("Debe tener almenos un caracter especial ");
        }
        if (!contra.matches(".*\\d.*")) {
            contraseña1 = false;
            tilContraseña.setError("Debe tener almenos un numero");
        }
        if (!contra.matches(".*[a-z].*")) {
            contraseña1 = false;
            tilContraseña.setError("Debe tener almenos una letra miniuscula");
        }
        if (!contra.matches(".*[A-Z].*")) {
            contraseña1 = false;
            tilContraseña.setError("Debe tener almenos una letra mayuscula");
        }
        // The length rule is 8 to 15 characters inclusive, so a 16-character password fails with
        // this message too.
        if (!contra.matches(".{8,15}")) {
            contraseña1 = false;
            tilContraseña.setError("Debe tener minimo 8 caracteres");
        }
        // The text was trimmed, so only whitespace between characters is caught here.
        if (contra.matches(".*\\s.*")) {
            contraseña1 = false;
            tilContraseña.setError("No debe tener espacios entre los caracteres");
        }

    }
    /**
     * Applies the same rules to the confirmation field, setting contraseña2 and the confirmation
     * layout's error.
     */
    public void password2(){
        String contra2 = tietConfirmarContraseña.getText().toString().trim();

        if (!contra2.matches(".*[! \" # $ % & ' ( ) * + , - . / : ; < = > ? @ [ \\ ] ^ _` { | } ~].*")) {
            contraseña2 = false;
            tilConfirmarContraseña.setError("Debe tener almenos un caracter especial ");
        }
        if (!contra2.matches(".*\\d.*")) {
            contraseña2 = false;
            tilConfirmarContraseña.setError("Debe tener almenos un numero");
        }
        if (!contra2.matches(".*[a-z].*")) {
            contraseña2 = false;
            tilConfirmarContraseña.setError("Debe tener almenos una letra miniuscula");
        }
        if (!contra2.matches(".*[A-Z].*")) {
            contraseña2 = false;
            tilConfirmarContraseña.setError("Debe tener almenos una letra mayuscula");
        }
        if (!contra2.matches(".{8,15}")) {
            contraseña2 = false;
            tilConfirmarContraseña.setError("Debe tener minimo 8 caracteres");
        }
        if (contra2.matches(".*\\s.*")) {
            contraseña2 = false;
            tilConfirmarContraseña.setError("No debe tener espacios entre los caracteres");
        }

    }
    /**
     * Called from the create button. The instance is fetched before the branch, and the same
     * object is opened readable for the lookup and then writable for the insert.
     */
    private void validarDatos(){
        DatabaseAccess db = DatabaseAccess.getInstance(getContext());
        if(email&&contraseña1&&contraseña2&&nombre&&apellidoP&&apellidoM){
            db.openReadable();
            // The lookup gets the trimmed email in upper case, with id_usuario as the column list;
            // the insert below stores it lower-cased.
            String[]datos={tietEmail.getText().toString().toUpperCase().trim()};
            String[]campos={"id_usuario"};

            boolean existencia= db.existenciaUsuario(datos,campos);
            // The readable connection is closed before the writable one is opened.
            db.close();

            if(existencia){
                Toast.makeText(actividad,"El Usuario ya Existe",Toast.LENGTH_LONG).show();
            } else{
                // Hashes the trimmed confirmation text. The hex string has no leading zeros, and
                // any exception leaves the password as an empty string.
                String clave =tietConfirmarContraseña.getText().toString().trim();
                String hmacSha1;
                try {
                    String key = "HMAC_KEY_PLACEHOLDER";
                    SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(signingKey);
                    byte[] rawHmac = mac.doFinal(clave.getBytes("UTF-8"));
                    BigInteger hash = new BigInteger(1, rawHmac);
                    hmacSha1 = hash.toString(16);
                } catch (Exception e) {
                    e.printStackTrace();
                    hmacSha1="";
                }

                db.openWritable();

                ContentValues nuevo = new ContentValues();
                // The email is stored trimmed and lower-cased; the three name fields are stored
                // exactly as typed, without trimming.
                nuevo.put("email",tietEmail.getText().toString().toLowerCase().trim());
                nuevo.put("password",hmacSha1);
                nuevo.put("nombre",tietNombre.getText().toString());
                nuevo.put("apellido_paterno",tietApellidoPaterno.getText().toString());
                nuevo.put("apellido_materno",tietApellidoMaterno.getText().toString());
                // Reads whatever avatar Utilidades.avatarSeleccion holds when the button is
                // pressed; it must be non-null, or getId throws.
                nuevo.put("id_avatar", Utilidades.avatarSeleccion.getId());

                // setUsuario returning -1 is treated as a failed insert.
                long resultado= db.setUsuario(nuevo);

                if(resultado!=-1){
                    // On success the IngresarFragment replaces this fragment in contenedorDatos;
                    // getActivity must be non-null at this point.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.contenedorDatos, new IngresarFragment())
                            .commit();

                    Toast.makeText(actividad,"Usuario Registrado", Toast.LENGTH_LONG).show();

                }else{
                    Toast.makeText(actividad,"El Usuario no Pudo Registrarse", Toast.LENGTH_LONG).show();
                }
                // The writable connection is closed after either insert outcome.
                db.close();
            }

        }else{
            // Every verdict is recomputed from the current text, so fields the user never touched
            // still get their errors shown.
            email=validaciones.valEmail(tietEmail,tilEmail);
            contraseña1=validaciones.ValContraseña(tietContraseña,tietConfirmarContraseña,tilContraseña,tilConfirmarContraseña);
            contraseña2=validaciones.ValContraseña(tietConfirmarContraseña,tietContraseña,tilConfirmarContraseña,tilContraseña);
            nombre=validaciones.valCampoVacio(tietNombre,tilNombre);
            apellidoP=validaciones.valCampoVacio(tietApellidoPaterno,tilApellidoPaterno);
            apellidoM=validaciones.valCampoVacio(tietApellidoMaterno,tilApellidoMaterno);

            // These run after the validators so the composition rules can override a true password
            // verdict.
            password1();
            password2();

            // Both arrays use the same order, so index i pairs a verdict with its field. Example:
            // if email and the first password are valid but the confirmation is not, the loop
            // stops at index 2 and focuses tietConfirmarContraseña.
            boolean[] campos={email,contraseña1,contraseña2,nombre,apellidoP,apellidoM};
            TextInputEditText[] campos2={tietEmail,tietContraseña,tietConfirmarContraseña,tietNombre,tietApellidoPaterno,tietApellidoMaterno};

            // Focus the first invalid field
            for(int i=0;i<campos.length;i++){

                if(!campos[i]){
                    campos2[i].requestFocus();
                    break;
                }
            }
        }
    }


    /**
     * Stores numero in Utilidades.avatarIdSeleccion, builds an AdaptadorAvatar over
     * Utilidades.listaAvatars, and scrolls to position numero-1 before attaching the adapter.
     */
    private void llenarAdaptador(int numero){

        //modificar para que la posicion selecionada sea la de la seleccion
        Utilidades.avatarIdSeleccion=numero;
        AdaptadorAvatar adapatadorAvatar =new AdaptadorAvatar(Utilidades.listaAvatars);
        recyclerAvatars.scrollToPosition(numero-1);
        recyclerAvatars.setAdapter(adapatadorAvatar);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // actividad is assigned only when the attaching context is an Activity.
        if (context instanceof Activity){
            this.actividad=(Activity) context;
        }
    }
}
