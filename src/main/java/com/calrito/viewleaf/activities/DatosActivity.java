/*
 * Hosts the screen where a user logs in, registers or edits their data. onCreate first preloads
 * shared lists through Utilidades, then shows ActualizarFragment when loginUsuario is 1 and
 * IngresarFragment otherwise. loginMovil checks credentials against the local database. loginWeb
 * instead asks the web service, compares the password on the device, copies the user into the
 * local database (insert or update) and re-reads it locally through readUsuarioOffLine. Each
 * successful path sets the static Preferencias session fields, passes them to asignarUsuario and
 * opens MainActivity. The back icon and the back key share one decision: return to YoActivity,
 * reopen this screen, or ask before leaving the app.
 */
package com.calrito.viewleaf.activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calrito.viewleaf.MainActivity;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.DatabaseAccess;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.VolleySyngleton;
import com.calrito.viewleaf.clases.vo.UsuarioVo;
import com.calrito.viewleaf.dialogos.DialogoIngresarFragment;
import com.calrito.viewleaf.fragments.ActualizarFragment;
import com.calrito.viewleaf.fragments.IngresarFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.calrito.viewleaf.clases.Preferencias.arrowBack;
import static com.calrito.viewleaf.clases.Preferencias.asignarUsuario;
import static com.calrito.viewleaf.clases.Preferencias.avatarUsuario;
import static com.calrito.viewleaf.clases.Preferencias.backOrClose;
import static com.calrito.viewleaf.clases.Preferencias.checkboxRecuerdame;
import static com.calrito.viewleaf.clases.Preferencias.idUsuario;
import static com.calrito.viewleaf.clases.Preferencias.loginUsuario;
import static com.calrito.viewleaf.clases.Preferencias.nombreUsuario;

/*
*   Gestiona la actividad con la que nos registramos o actualizamos nuestros datos,
*
*
* */
public class DatosActivity extends AppCompatActivity {

    /**
     * Created anew by each loginWeb call and hidden from its response and error callbacks, so
     * those callbacks act on whatever dialog this field points to when they run.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the most recent request built by loginWeb, which queues it on the Volley singleton
     * right after building it.
     */
    JsonObjectRequest jsonObjectRequest;



    /**
     * The avatar, leaf and species/taxonomy lists are loaded before any fragment is attached. The
     * fragment is picked from the static loginUsuario: 1 means a session is active and shows the
     * update form, any other value shows the entry form. replace() swaps out whatever already sits
     * in contenedorDatos.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datos);

        Utilidades.obtenerListaAvatars();
        Utilidades.obtenerListaHojas();

        Utilidades.consultarListaEspecies(this);
        Utilidades.consultarListaTaxonomias(this);
        Utilidades.consultarListaOtrasEspecies(this);

        if (loginUsuario == 1){
            getSupportFragmentManager().beginTransaction().replace(R.id.contenedorDatos,new ActualizarFragment()).commit();
        }else {
            getSupportFragmentManager().beginTransaction().replace(R.id.contenedorDatos,new IngresarFragment()).commit();
        }
    }

    /*Captura los eventos de la actividad, el evento back
     * puede tomar tres comportamientos Preferencias.backOrClose,
     * 0 = salir, 1 = retroceso*/
    public void onClick(View view) {

        // Only the back icon is handled; any other view routed to this method does nothing.
        if (view.getId() == R.id.btnIconAtras){

            // Both logged-in branches do the same thing: return to YoActivity, with CLEAR_TOP
            // removing activities above an existing YoActivity in the task. arrowBack only decides
            // which of the two branches runs.
            if (loginUsuario == 1 && arrowBack != 1){
                //saltar a opciones
                Intent intent = new Intent(this,YoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }else if (loginUsuario == 1 && arrowBack == 1) {

                Intent intent = new Intent(this, YoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }else if (backOrClose == 1){

                // Not logged in and backOrClose is 1: this activity is started again with
                // CLEAR_TOP. If backOrClose is neither 0 nor 1, the click has no effect.
                Intent intent = new Intent(this, DatosActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }else if (backOrClose == 0){

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("¿Desea salir de ViewLeaf?")
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // checkboxRecuerdame 1 is what loginMovil and readUsuarioOffLine
                                // store when the check flag is false. In that case the session
                                // fields go back to their logged-out defaults and are persisted
                                // before leaving.
                                if (checkboxRecuerdame == 1){

                                    idUsuario = 0;
                                    nombreUsuario = "INICIAR SESION";
                                    avatarUsuario = 1;
                                    loginUsuario = 0;
                                    checkboxRecuerdame = 0;
                                    asignarUsuario(PreferenceManager.getDefaultSharedPreferences(DatosActivity.this),DatosActivity.this);

                                }
                                // Leaving means starting the home screen; this activity is not
                                // finished, it only moves to the background.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        }

    }

    /*Captura los eventos de la actividad, el evento back
    * puede tomar tres comportamientos Preferencias
    * 0 = salir, 1 = retroceso*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Same branches as the back icon in onClick. Only the exit-dialog branch returns true and
        // consumes the key. After the other branches start their activity, the key still reaches
        // super.onKeyDown for its default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (loginUsuario == 1 && arrowBack != 1){
                //saltar a opciones
                Intent intent = new Intent(this,YoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }else if (loginUsuario == 1 && arrowBack == 1) {

                Intent intent = new Intent(this, YoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }else if (backOrClose == 1){

                Intent intent = new Intent(this, DatosActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }else if (backOrClose == 0){

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("¿Desea salir de ViewLeaf?")
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Same logged-out reset as in onClick, applied only when the
                                // session was not meant to be remembered.
                                if (checkboxRecuerdame == 1){

                                    idUsuario = 0;
                                    nombreUsuario = "INICIAR SESION";
                                    avatarUsuario = 1;
                                    loginUsuario = 0;
                                    checkboxRecuerdame = 0;
                                    asignarUsuario(PreferenceManager.getDefaultSharedPreferences(DatosActivity.this),DatosActivity.this);

                                }

                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                return true;
            }
        }
        // Keys other than back, and back in the branches that do not return, get the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    /*Muestra un dialogo para confirmar los datos de usuario*/
    public void showDialogo(String email, String contraseña,boolean check) {

        // The values reach DialogoIngresarFragment as fragment arguments under the keys email,
        // contraseña and check; the dialog is shown under the tag DialogoIngresar.
        Bundle bundle = new Bundle();
        bundle.putString("email",email);
        bundle.putString("contraseña",contraseña);
        bundle.putBoolean("check",check);

        DialogoIngresarFragment myDialog = new DialogoIngresarFragment();
        myDialog.setArguments(bundle);
        myDialog.show(getSupportFragmentManager(),"DialogoIngresar");

    }

    /*Verifica la existencia del usuario de forma local*/
    public void loginMovil(String email, String contraseña,boolean check){

        // The lookup gets email and password as values and id_usuario as the only requested
        // column, so column 0 of the cursor is read as the user id.
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.openReadable();

        String[] datos = {
                email,
                contraseña
        };
        String[] campos = {
                "id_usuario",
        };
        // try-with-resources closes the cursor on every path. An exception from the lookup, the
        // read or any later step in the block shows the user-not-found toast. Fields assigned
        // before the throw keep their new values.
        try (Cursor cursor = databaseAccess.validacionUsuario(datos,campos)) {

            idUsuario = cursor.getInt(0);
            loginUsuario = 1;

            // The check flag is stored inverted: true gives checkboxRecuerdame 0 and false gives
            // 1, and only 1 makes the exit dialog clear the session. Example: with check true the
            // user stays logged in after leaving through the dialog.
            if (check == true){
                checkboxRecuerdame = 0;
            }else {
                checkboxRecuerdame = 1;
            }

            // The updated static session fields are handed to asignarUsuario with the default
            // SharedPreferences before MainActivity starts.
            asignarUsuario(PreferenceManager.getDefaultSharedPreferences(this),this);


            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            cursor.close();

        }catch (Exception e){
            Toast.makeText(this,getString(R.string.toast_usuario_no_existe),Toast.LENGTH_LONG).show();
        }
        // Runs after both the success and the failure path.
        databaseAccess.close();
    }

    /*Verifica la existencia del usuario de forma remota*/
    public void loginWeb(String email, String contraseña,boolean check){

        // Cannot be dismissed by touching outside it; every branch of the response and error
        // callbacks hides it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progressDialog_Read));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Only the email is sent; the password is compared on the device against the one the
        // service returns.
        Map<String, String> params = new HashMap();
        params.put("email",email);

        JSONObject parametros = new JSONObject(params);

        // The endpoint is the app_ip string resource directly followed by the app_wsReadUsuario
        // resource, with no separator added here.
        String IP = getString(R.string.app_ip);
        String wsBuscarUsuario = getString(R.string.app_wsReadUsuario);

        String url = IP + wsBuscarUsuario;

        jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url ,
                parametros,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers this callback on the main thread, so toasts and dialog
                        // calls are allowed here. The answer is read as an array under
                        // consultarusuario and only its first element is used. optInt and
                        // optString give 0 or an empty string for absent keys instead of throwing.
                        UsuarioVo usuarioVo = new UsuarioVo();

                        JSONObject usuario = null;
                        try {
                            JSONArray usuariosArray = response.getJSONArray("consultarusuario");

                            usuario =   usuariosArray.getJSONObject(0);
                            usuarioVo.setId(usuario.optInt("id_usuario"));
                            usuarioVo.setEmail(usuario.optString("email"));
                            usuarioVo.setPassword(usuario.optString("password"));
                            usuarioVo.setNombre(usuario.optString("nombre"));
                            usuarioVo.setApellidopaterno(usuario.optString("apellido_paterno"));
                            usuarioVo.setApellidomaterno(usuario.optString("apellido_materno"));
                            usuarioVo.setIdavatar(usuario.optInt("id_avatar"));

                        } catch (JSONException e) {

                            // A missing or empty array throws JSONException above. The dialog is
                            // hidden, a generic error toast is shown, and the method returns
                            // without touching the session or the database.
                            progressDialog.hide();
                            Toast.makeText(DatosActivity.this, getString(R.string.toast_HuboError), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            return;
                        }


                        // An unknown email comes back as a record whose email is the literal No
                        // Registra, so this test runs before the password comparison.
                        if (usuarioVo.getEmail().equals("No Registra")){

                            progressDialog.hide();
                            Toast.makeText(DatosActivity.this,getString(R.string.toast_usuario_no_existe),Toast.LENGTH_SHORT).show();

                        }else if (usuarioVo.getPassword().equals(contraseña)){

                            // With a matching password, the remote record is copied into the local
                            // database, and that step finishes the login.
                            progressDialog.hide();
                            Toast.makeText(DatosActivity.this,getString(R.string.toast_credencialesCorrectas),Toast.LENGTH_LONG).show();
                            createUsuarioOffLine(usuarioVo,check);

                        }else {

                            progressDialog.hide();
                            Toast.makeText(DatosActivity.this,getString(R.string.toast_credencialesIncorectas),Toast.LENGTH_LONG).show();
                        }

                        // Every branch above has already hidden the dialog; this repeats the call
                        // once more for all three.
                        progressDialog.hide();
                    }

                } , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server failures end here with the dialog hidden and a
                // connection-error toast. No session field changes.
                progressDialog.hide();
                Toast.makeText(DatosActivity.this, getString(R.string.toast_ErrorDeConexión), Toast.LENGTH_LONG).show();
                System.out.println();
                Log.i("VolleyError",error.toString());

            }
        });
        // The request is only queued here; the listeners above run later, after loginWeb has
        // already returned.
        VolleySyngleton.getVolleySyngleton(this).addToRequestQueue(jsonObjectRequest);

    }

    /*Una vez la verificación ha sido exitosa, realiza un respaldo de la información en la base local*/
    private void createUsuarioOffLine(UsuarioVo usuarioVo,boolean check) {
        // The existence check uses the trimmed email. The handle is closed before branching, and
        // each branch then opens the database again in the mode it needs.
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.openReadable();

        String correoUsuario = usuarioVo.getEmail().trim();
        String [] datos = {correoUsuario};
        String [] id = {"id_usuario"};


        boolean existe = databaseAccess.existenciaUsuario(datos,id);
        databaseAccess.close();

        // An existing local row is updated; otherwise a new row is inserted with the same fields
        // plus the email. Both paths continue to readUsuarioOffLine only on success.
        if (existe){
            updateUsuariooffline(usuarioVo, check);

        }else {
            databaseAccess.openWritable();
            ContentValues valores = new ContentValues();
            valores.put("email", usuarioVo.getEmail().trim());
            valores.put("password", usuarioVo.getPassword());
            valores.put("nombre",usuarioVo.getNombre());
            valores.put("apellido_paterno",usuarioVo.getApellidopaterno());
            valores.put("apellido_materno",usuarioVo.getApellidomaterno());
            valores.put("id_avatar",usuarioVo.getIdavatar());

            // -1 is treated as a failed insert. Any other value counts as success and leads to the
            // local re-login.
            long insertado = databaseAccess.setUsuario(valores);

            if (insertado != -1){

                Toast.makeText(this, getString(R.string.toast_DatosRegistrados), Toast.LENGTH_LONG).show();
                readUsuarioOffLine(usuarioVo, check);
            }else {

                Toast.makeText(this, getString(R.string.toast_DatosNoRegistrados), Toast.LENGTH_LONG).show();
            }
            databaseAccess.close();

        }

    }


    /**
     * Overwrites name, surnames, avatar and password of the local row selected by the remote
     * email, leaving its id_usuario as it is. A result other than -1 continues to
     * readUsuarioOffLine.
     */
    private void updateUsuariooffline(UsuarioVo usuarioVo, boolean check) {

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.openWritable();

        ContentValues valores = new ContentValues();
        valores.put("nombre", usuarioVo.getNombre());
        valores.put("apellido_paterno", usuarioVo.getApellidopaterno());
        valores.put("apellido_materno", usuarioVo.getApellidomaterno());
        valores.put("id_avatar", usuarioVo.getIdavatar());
        valores.put("password", usuarioVo.getPassword());


        long actualizado = databaseAccess.actualizarDatosUsuario2(valores, usuarioVo.getEmail());

        if (actualizado != -1){

            Toast.makeText(this, getString(R.string.toast_DatosActualizados), Toast.LENGTH_LONG).show();
            readUsuarioOffLine(usuarioVo, check);
        }else {

            Toast.makeText(this, getString(R.string.toast_DatosNoActualizados), Toast.LENGTH_LONG).show();
        }

        databaseAccess.close();



    }

    /**
     * Runs the same local credential check as loginMovil, fed with the record just stored. That
     * way idUsuario receives the local id_usuario rather than the id sent by the service. Any
     * exception shows the user-not-found toast.
     */
    private void readUsuarioOffLine(UsuarioVo usuarioVo, boolean check) {

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.openReadable();

        String[] datos = {
                usuarioVo.getEmail(),
                usuarioVo.getPassword()
        };
        String[] campos = {
                "id_usuario",
        };
        try (Cursor cursor = databaseAccess.validacionUsuario(datos,campos)) {

            idUsuario = cursor.getInt(0);
            loginUsuario = 1;

            // Same inverted mapping of the check flag as in loginMovil.
            if (check == true){
                checkboxRecuerdame = 0;
            }else {
                checkboxRecuerdame = 1;
            }

            asignarUsuario(PreferenceManager.getDefaultSharedPreferences(this),this);

            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            cursor.close();


        }catch (Exception e){
            Toast.makeText(this,getString(R.string.toast_usuario_no_existe),Toast.LENGTH_LONG).show();
        }
    }

}
