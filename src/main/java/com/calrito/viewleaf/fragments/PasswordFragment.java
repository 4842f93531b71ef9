/*
 * Changes the user's password through a two-field form. onCreateView looks up the views, and alert
 * attaches watchers that re-check each field as it is typed and store the result in contraseña1
 * and contraseña2. password1 and password2 then apply extra composition rules that can only turn
 * those flags false. The button runs validarDatos, which writes a hex HMAC-SHA1 of the
 * confirmation text through DatabaseAccess only when both flags are true; otherwise it just
 * redraws the field errors. actividad, set in onAttach, is the context for every Toast.
 */
package com.calrito.viewleaf.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.DatabaseAccess;
import com.calrito.viewleaf.clases.Validaciones;

import java.math.BigInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PasswordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PasswordFragment extends Fragment {

    /**
     * Host activity taken in onAttach and used as the Toast context; it stays null if the
     * attaching context is not an Activity.
     */
    Activity actividad;
    /**
     * Verdicts for the new-password and confirmation fields. They start false, so the button
     * writes nothing until both watchers have run and passed.
     */
    Boolean contraseña1=false,contraseña2=false;
    TextInputEditText tietContraseña,tietConfirmarContraseña;
    TextInputLayout tilContraseña,tilConfirmarContraseña;
    Button btnCambiarContraseña;
    View vista;
    Validaciones validaciones;

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    public PasswordFragment() {
        // Required empty public constructor
    }

    // TODO: Rename and change types and number of parameters
    public static PasswordFragment newInstance(String param1, String param2) {
        PasswordFragment fragment = new PasswordFragment();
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
        vista =inflater.inflate(R.layout.fragment_password, container, false);
        tilContraseña=vista.findViewById(R.id.tilContraseña);
        tilConfirmarContraseña=vista.findViewById(R.id.tilConfirmarContraseña);
        tietContraseña=vista.findViewById(R.id.tietContraseña);
        tietConfirmarContraseña=vista.findViewById(R.id.tietConfirmarContraseña);
        btnCambiarContraseña=vista.findViewById(R.id.btnCambiarContraseña);
        validaciones=new Validaciones();

        // alert reads the field references looked up above, so it has to run after them.
        alert();
        btnCambiarContraseña.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validarDatos();
            }
        });
        return vista;
    }

    /**
     * Empties both fields and removes their error text after a successful update. setText fires
     * the watcher of whichever field has focus, so that field's flag is recomputed from the empty
     * text.
     */
    private void limpiarformulario(){
        tietContraseña.setText("");
        tilContraseña.setError(null);
        tietConfirmarContraseña.setText("");
        tilConfirmarContraseña.setError(null);
    }
    /**
     * Registers one watcher per field. Only onTextChanged acts, and only while that field has
     * focus, so text changes made to an unfocused field do not re-check it.
     */
    private void alert(){

        tietContraseña.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(tietContraseña.isFocused()){
                    // ValContraseña gets the edited field and its layout first and the other pair
                    // second. The confirmation watcher passes the same arguments in swapped order,
                    // so each check is made from the side of the field being typed in.
                    contraseña1=validaciones.ValContraseña(tietContraseña,tietConfirmarContraseña,tilContraseña,tilConfirmarContraseña);
                    // password1 runs after ValContraseña so its stricter rules can replace a true
                    // verdict with false and overwrite the error text.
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
                    contraseña2=validaciones.ValContraseña(tietConfirmarContraseña,tietContraseña,tilConfirmarContraseña,tilContraseña);
                    password2();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    private void validarDatos(){

        if(contraseña1&&contraseña2){
            // The database is opened writable before hashing and closed at the end of this branch
            // on both outcomes.
            DatabaseAccess db = DatabaseAccess.getInstance(getContext());
            db.openWritable();
            // Only the trimmed confirmation text is hashed.
            String clave =tietConfirmarContraseña.getText().toString().trim();
            String hmacSha1=null;
            try {
                String key = "HMAC_KEY_PLACEHOLDER";
                SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(signingKey);
                byte[] rawHmac = mac.doFinal(clave.getBytes("UTF-8"));
                // Signum 1 makes the digest read as a positive number. toString(16) drops leading
                // zeros, so a digest whose first byte is 0x0a gives hex starting "a", and the
                // result can be shorter than 40 characters.
                BigInteger hash = new BigInteger(1, rawHmac);
                hmacSha1 = hash.toString(16);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in key setup or hashing leaves an empty string, and that empty
                // string is still written as the password below.
                hmacSha1="";
            }

            ContentValues usuarios = new ContentValues();
            // The update values carry only the password column.
            usuarios.put("password",hmacSha1);

            long resultado = db.actualizarDatosUsuario(usuarios);

            // A return of -1 from actualizarDatosUsuario counts as failure; any other value shows
            // success and clears the form.
            if(resultado!=-1){
                Toast.makeText(actividad,"Contraseña Actualizada",Toast.LENGTH_LONG).show();
                limpiarformulario();
            }else{
                Toast.makeText(actividad,"No se Pudo Actualizar la Contraseña",Toast.LENGTH_LONG).show();
            }
            db.close();
        }else{
            // Both checks run again only to redraw their errors. The returned verdicts are
            // discarded, so the flags stay as the watchers last left them.
            validaciones.ValContraseña(tietContraseña,tietConfirmarContraseña,tilContraseña,tilConfirmarContraseña);
            validaciones.ValContraseña(tietConfirmarContraseña,tietContraseña,tilConfirmarContraseña,tilContraseña);
        }
    }
    /**
     * Applies the rules in order, and each failure overwrites the error, so the message shown is
     * that of the last rule that fails. Example: "abc" fails the symbol, digit, upper-case and
     * length rules, so the length message is displayed. This method only ever sets contraseña1 to
     * false.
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
        // The whole text must be 8 to 15 characters long; 16 or more also fails, with this same
        // message.
        if (!contra.matches(".{8,15}")) {
            contraseña1 = false;
            tilContraseña.setError("Debe tener minimo 8 caracteres");
        }
        // The text is checked after trim, so only whitespace between characters can match here.
        if (contra.matches(".*\\s.*")) {
            contraseña1 = false;
            tilContraseña.setError("No debe tener espacios entre los caracteres");
        }

    }
    /**
     * Applies the same rules as password1 to the confirmation field, writing contraseña2 and that
     * field's error.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.actividad = (Activity) context;
        }
    }
}
