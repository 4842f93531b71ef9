/*
 * Shows a password dialog that checks the typed password against a keyed HMAC-SHA1 hex digest
 * passed in through the fragment arguments, and allows three attempts. When the digest matches, it
 * calls back into the hosting activity chosen by the "origen" argument, writes the received value
 * to the local user record through DatabaseAccess, and closes. crearDialogoPassword reads every
 * argument it needs without checking, so the bundle must hold passwordWs, idWs, id_identificacion,
 * emailWeb and origen before the dialog is built. The contraseña flag, set by the empty-field
 * check, decides whether a click compares at all or only validates.
 */
package com.calrito.viewleaf.dialogos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.activities.IdentificacionActivity;
import com.calrito.viewleaf.activities.YoActivity;
import com.calrito.viewleaf.clases.DatabaseAccess;
import com.calrito.viewleaf.clases.Validaciones;
import com.calrito.viewleaf.interfaces.ComunicationFragments;

import java.math.BigInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DialogoPasswordFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    Activity actividad;
    LinearLayout barraSuperior;
    ImageButton btnIconSalir;
    TextInputLayout tilContraseña;
    TextInputEditText tietContraseña;
    Button btnCorregir;
    Validaciones validaciones;
    /**
     * Starts false, so the first press with nothing validated only runs the empty-field check, and
     * the digest is compared once that check has returned true.
     */
    Boolean contraseña=false;


    String passwordWs,emailWeb,origen;
    /**
     * cont numbers the current attempt. It starts at 1 so the toast can show it directly and so
     * the third failure closes the dialog.
     */
    int cont=1,idWs, id_identificacion;

    ComunicationFragments comunicationFragments;

    public DialogoPasswordFragment() {
        // Required empty public constructor
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return crearDialogoPassword();
    }

    /**
     * Inflates with a null parent because the AlertDialog supplies the window. The views must be
     * looked up before eventoBotones and alert run, since both attach listeners to them.
     */
    private AlertDialog crearDialogoPassword() {
        android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(getActivity());
        View vista= getActivity().getLayoutInflater().inflate(R.layout.fragment_dialogo_password,null);
        builder.setView(vista);
        barraSuperior=vista.findViewById(R.id.barraSuperior);
        btnIconSalir=vista.findViewById(R.id.btnIconSalir);

        tilContraseña=vista.findViewById(R.id.tilContraseña);
        tietContraseña=vista.findViewById(R.id.tietContraseña);
        btnCorregir=vista.findViewById(R.id.btnCorregir);
        validaciones=new Validaciones();
        eventoBotones();
        // These keys are not the ones newInstance writes, which are only param1 and param2, so the
        // caller has to put them into the arguments bundle itself.
        Bundle extras=getArguments();
        passwordWs=extras.getString("passwordWs");
        idWs=extras.getInt("idWs");
        id_identificacion=extras.getInt("id_identificacion");
        emailWeb=extras.getString("emailWeb");
        origen=extras.getString("origen");
        alert();
        return builder.create();
    }


    private void eventoBotones() {

        btnCorregir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press when the flag is false falls through to the else branch, which
                // revalidates instead of comparing.
                if (contraseña){
                    String contraCaracteres=tietContraseña.getText().toString().trim();
                    String key="HMAC_KEY_PLACEHOLDER";
                    String hmacSha1="";
                    // HMAC-SHA1 de la contraseña en hexadecimal, comparado con el valor recibido
                    try {
                        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
                        Mac mac = Mac.getInstance("HmacSHA1");
                        mac.init(signingKey);
                        byte[] rawHmac = mac.doFinal(contraCaracteres.getBytes("UTF-8"));
                        // The signum of 1 makes the bytes read as a positive number. toString(16)
                        // drops leading zeros, so a digest whose first byte is 0x0a produces "a…"
                        // rather than "0a…", and passwordWs must be stored in that same unpadded
                        // lowercase form to match.
                        hmacSha1 = new BigInteger(1, rawHmac).toString(16);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (hmacSha1.equals(passwordWs)){
                        Toast.makeText(getContext(), "Contraseña correcta "+passwordWs+idWs, Toast.LENGTH_SHORT).show();
                        limpiarformulario();
                        // The host activity is cast according to origen, so the dialog has to be
                        // shown from a YoActivity for the first two values and from an
                        // IdentificacionActivity for the third.
                        if (origen.equals("adaptadorEspecieIdentificacion")){
                            ((YoActivity)getContext()).createIdentificacionOnLine(idWs,id_identificacion,emailWeb);
                        }else if (origen.equals("onLineFragment")){
                            ((YoActivity)getContext()).readIdentificacionOnLine(idWs);
                        }else if (origen.equals("identificacionActivity")){
                            ((IdentificacionActivity)getContext()).updateIdentificacionOnLine();
                        }
                        if (cont!=0){
                            actualizarpassword(passwordWs);
                        }
                        dismiss();
                    }else {
                        // The attempts run as follows: failures at cont 1 and 2 clear the field
                        // and show "3/1" and "3/2", and the failure at cont 3 shows "3/3" and
                        // dismisses the dialog.
                        if (cont<3){
                            tietContraseña.setText("");
                            Toast.makeText(getContext(), "Contraseña incorectos 3/"+cont, Toast.LENGTH_SHORT).show();
                            cont++;
                        }else {
                            Toast.makeText(getContext(), "Contraseña incorectos 3/"+cont, Toast.LENGTH_SHORT).show();

                            dismiss();
                        }
                    }

                }else {
                    // Stores the check's result so that the next press can go on to the
                    // comparison.
                    contraseña=validaciones.valCampoVacio(tietContraseña,tilContraseña);
                }
            }
        });

        btnIconSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Writes the given value into the "password" column through actualizarDatosUsuario and treats
     * a return of -1 as failure. The toasts use actividad, which onAttach sets, and the database
     * is closed on both paths.
     */
    public void actualizarpassword(String passwordNueva1) {
        DatabaseAccess databaseAccess=DatabaseAccess.getInstance(getContext());
        databaseAccess.openWritable();

        ContentValues valoresUsuario=new ContentValues();
        valoresUsuario.put("password",passwordNueva1);
        int respuesta=databaseAccess.actualizarDatosUsuario(valoresUsuario);
        if (respuesta!=-1){
            Toast.makeText(actividad, "Contraseña Actualizada", Toast.LENGTH_LONG).show();
            limpiarformulario();
        }else {
            Toast.makeText(actividad, "No se Pudo Actualizar la Contraseña", Toast.LENGTH_LONG).show();
        }
        databaseAccess.close();
    }

    /**
     * Keeps the host Activity for the toasts in actualizarpassword. Attaching to a context that is
     * not an Activity throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            actividad= (Activity) context;
        }else
            throw new RuntimeException(context.toString()+ "must implement OnFragmentInteractionListener");
    }

    /**
     * Stores only param1 and param2, which onCreate copies into mParam1 and mParam2.
     */
    public static DialogoPasswordFragment newInstance(String param1, String param2) {
        DialogoPasswordFragment fragment = new DialogoPasswordFragment();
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

    /**
     * Inflates the same layout that crearDialogoPassword uses. The listeners are attached only to
     * the views built in crearDialogoPassword.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialogo_password, container, false);
    }

    /**
     * Only edits made while the field has focus refresh contraseña, so the flag follows what the
     * user types.
     */
    private void alert() {
        tietContraseña.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tietContraseña.isFocused()){
                    contraseña=validaciones.valCampoVacio(tietContraseña,tilContraseña);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Clears both the text and any error shown on the layout. It is called after a match.
     */
    private void limpiarformulario() {
        tietContraseña.setText("");
        tilContraseña.setError(null);
    }
}
