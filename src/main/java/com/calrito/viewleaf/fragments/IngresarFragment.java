/*
 * Runs a sign-in form. Two text watchers keep validity flags for the email and password fields as
 * the user types, and the login button hashes the password with HmacSHA1 before using it. With a
 * network connection, the lowercased email, the hex hash and the remember-me choice go to the host
 * DatosActivity through showDialogo. Without one, validarDatos looks the pair up in the local
 * database, records the user in Preferencias and opens MainActivity. The register button replaces
 * this fragment with RegistrarFragment in the same container.
 */
package com.calrito.viewleaf.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calrito.viewleaf.MainActivity;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.activities.DatosActivity;
import com.calrito.viewleaf.clases.DatabaseAccess;
import com.calrito.viewleaf.clases.Preferencias;
import com.calrito.viewleaf.clases.Validaciones;

import java.math.BigInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link IngresarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IngresarFragment extends Fragment {
TextInputEditText tietEmail,tietContraseña;
TextInputLayout tilEmail,tilContraseña;
    CheckBox checkRecuerdame;
    Button btnRegister,btnlogin;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Validity flags written by the watchers in alert() and read by validarDatos. Both start
     * false, so the offline path only reaches the database after each field has been edited while
     * focused and has passed its check.
     */
    Boolean contraseña = false, email = false;

private String mParam1;
    private String mParam2;
/**
 * Set in onAttach only when the context is an Activity. onCreateView reads it, so it relies on
 * onAttach having run first.
 */
Activity actividad;
    Validaciones validaciones;
    public IngresarFragment() {
        // Required empty public constructor
    }

    public static IngresarFragment newInstance(String param1, String param2) {
        IngresarFragment fragment = new IngresarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    View vista;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         vista=inflater.inflate(R.layout.fragment_ingresar, container, false);
        Preferencias.backOrClose=0;
        Preferencias.asignarUsuario(PreferenceManager.getDefaultSharedPreferences(actividad),
                actividad);
        btnRegister=vista.findViewById(R.id.btnregister);
        btnlogin=vista.findViewById(R.id.btnlogin);
        checkRecuerdame=vista.findViewById(R.id.checkRecuerdame);
        tilEmail=vista.findViewById(R.id.tilEmail);
        tilContraseña=vista.findViewById(R.id.tilContraseña);
        tietEmail=vista.findViewById(R.id.tietEmail);
        tietContraseña=vista.findViewById(R.id.tietContraseña);

        validaciones=new Validaciones();
        // Must come after the findViewById calls, because alert() attaches listeners to tietEmail
        // and tietContraseña.
        alert();
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The online and offline branches take different routes: online hands the
               // credentials to DatosActivity, offline checks them against the local database in
               // validarDatos.
               if(isOnline(getContext())){
                   String textPassword=tietContraseña.getText().toString().trim();
                   String password="";
                   String key="HMAC_KEY_PLACEHOLDER";

                   //Generar hash de la contraseña con HmacSHA1
                   try{
                       SecretKeySpec managerKey=new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
                       Mac mac = Mac.getInstance("HmacSHA1");
                       mac.init(managerKey);

                       // The 20-byte MAC is read as a positive BigInteger and printed in base 16,
                       // which drops leading zeros. A result beginning 0x0a gives 39 hex digits
                       // instead of 40, so any hash it is compared with must be produced the same
                       // way.
                       byte[] bytes=mac.doFinal(textPassword.getBytes("UTF-8"));
                       BigInteger bigInteger=new BigInteger(1, bytes);
                       password=bigInteger.toString(16);
                   }catch (Exception e){
                       // Only printed. password keeps its initial value and is still passed on
                       // below.
                       e.printStackTrace();
                   }
                   ((DatosActivity)getActivity()).showDialogo(tietEmail.getText().toString().toLowerCase().trim(),password
                           ,checkRecuerdame.isChecked());
                   // The fields are emptied right after the hand-off, whatever showDialogo goes on
                   // to do.
                   limpiarformulario();

               }else{
                   validarDatos();
               }

            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace removes this fragment from contenedorDatos, so its field contents are
                // not kept.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contenedorDatos,new RegistrarFragment()).commit();
            }
        });

        return vista;
    }

    private void limpiarformulario() {
        // Setting the text fires the watchers, but only a focused field is re-validated. Errors
        // are cleared after each setText so that any hint the watcher just set on the empty field
        // is removed.
        tietEmail.setText("");
        tilEmail.setError(null);
        tietContraseña.setText("");
        tilContraseña.setError(null);

    }

    private void alert() {
        tietEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The isFocused guard means programmatic changes, such as the clearing in
                // limpiarformulario, do not update the flag of an unfocused field.
                if (tietEmail.isFocused()) {
                    email = validaciones.valEmail(tietEmail, tilEmail);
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
                if (tietContraseña.isFocused()) {
                    contraseña = validaciones.valCampoVacio(tietContraseña, tilContraseña);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void validarDatos() {

        // Both flags must already be true. Otherwise the else branch re-runs the checks so the
        // user sees the errors.
        if (email && contraseña){
            DatabaseAccess databaseAccess=DatabaseAccess.getInstance(getContext());
            databaseAccess.openReadable();

            String textPassword=tietContraseña.getText().toString().trim();
            String password="";
            String key="HMAC_KEY_PLACEHOLDER";

            //Generar hash de la contraseña con HmacSHA1
            try{
                SecretKeySpec managerKey=new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(managerKey);

                byte[] bytes=mac.doFinal(textPassword.getBytes("UTF-8"));
                BigInteger bigInteger=new BigInteger(1, bytes);
                password=bigInteger.toString(16);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The lookup receives the email first and the hash second, and asks only for the
            // id_usuario column.
            String[] datos={tietEmail.getText().toString().toLowerCase().trim(),password};
            String[] campos={"id_usuario"};
            // The try-with-resources block closes the cursor. Any exception inside it, including a
            // failure to read column 0, is treated as an unknown user: it shows the toast and
            // clears the form.
            try (Cursor cursor=databaseAccess.validacionUsuario(datos,campos)) {
                Preferencias.idUsuario=cursor.getInt(0);
                Preferencias.loginUsuario=1;
                // The stored value is inverted relative to the box: 0 when checked, 1 when
                // unchecked.
                if(checkRecuerdame.isChecked()==true){
                    Preferencias.checkboxRecuerdame=0;
                }else{
                    Preferencias.checkboxRecuerdame=1;
                }
                Preferencias.asignarUsuario(PreferenceManager.getDefaultSharedPreferences(actividad),
                        actividad);
                Intent intent=new Intent(actividad, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and
                // finishes the activities above it in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                cursor.close();
            }catch (Exception e){
                Toast.makeText(actividad, "El Usuario no Existe", Toast.LENGTH_LONG).show();
                limpiarformulario();
            }

        } else {
            // The valEmail result is not assigned here, so email still changes only through the
            // watcher. contraseña is refreshed.
            validaciones.valEmail(tietEmail, tilEmail);
            contraseña = validaciones.valCampoVacio(tietContraseña, tilContraseña);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.actividad=(Activity) context;
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network, or when it is not both available and
        // connected.
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }
}
