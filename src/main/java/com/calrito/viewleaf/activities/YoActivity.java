/*
 * Shows the signed-in user's name and avatar above two tabbed lists, and syncs locally stored
 * identification records with a web service. The name and avatar come from the local database for
 * Preferencias.idUsuario, falling back to values held in Preferencias when the query fails.
 * createIdentificacionOnLine uploads one local record with its images as Base64 JPEG strings; on
 * success it marks the local row synchronised, deletes the local image files and refreshes both
 * tabs. readIdentificacionOnLine sends the web ids known locally, then deletes, updates or inserts
 * local rows to match the server's list and refreshes the tabs through Actualizar. The upload path
 * shares pos, lista and bitmap, so convertirImgString only works after createIdentificacionOnLine
 * has set pos.
 */
package com.calrito.viewleaf.activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.calrito.viewleaf.Controlador.PagerControllerYo;
import com.calrito.viewleaf.MainActivity;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.DatabaseAccess;
import com.calrito.viewleaf.clases.GuardarImagen;
import com.calrito.viewleaf.clases.Preferencias;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.VolleySyngleton;
import com.calrito.viewleaf.clases.vo.IdentificaionVo;
import com.calrito.viewleaf.dialogos.DialogoPasswordFragment;
import com.calrito.viewleaf.fragments.OffLineFragment;
import com.calrito.viewleaf.fragments.OnLineFragment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoActivity extends AppCompatActivity {

    TextView textIniciarSesion;
    ImageView imageAvatar;
    /**
     * Base64 strings of the images of the record at pos. convertirImgString rebuilds it before
     * each upload, and createIdentificacionOnLine copies up to four of them into the request.
     */
    ArrayList<String> lista;
    String nombre;
    /**
     * Avatar number read by seleccionarUsuario. For any value other than 1, onCreate subtracts one
     * to index Utilidades.listaAvatars.
     */
    int idAvatar;
    OnLineFragment onLineFragment;
    OffLineFragment offLineFragment;
    /**
     * Set by onClick before it starts an activity. Being a field, it keeps its value from one
     * click to the next.
     */
    Intent intent = null;
    TabLayout tabLayout;
    TabItem tabOffline,tabOnline;
    ViewPager viewPager;
    /**
     * Built with the TabLayout's tab count. Actualizar asks it for the two tab fragments by tag.
     */
    PagerControllerYo pagerAdapter;
    /**
     * Holds the last image decoded by convertirImgString; it is only read inside that loop.
     */
    Bitmap bitmap;
    /**
     * Replaced by each of the two sync methods and dismissed from their reply and error listeners.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the last request built; each sync method overwrites it before queueing.
     */
    JsonObjectRequest jsonObjectRequest;
    /**
     * Index in Utilidades.listaEspecieIdentificada of the record being uploaded.
     * createIdentificacionOnLine sets it and convertirImgString reads it. It is only overwritten
     * when an id matches, so an unknown id leaves the index from the previous call, or 0 at first.
     */
    int pos = 0;
    /**
     * Holds the server rows of the last readIdentificacionOnLine reply. Each reply clears it
     * first, so rows of an earlier call are never applied again.
     */
    List<IdentificaionVo> listaEspecieOnLine;

    /**
     * Builds the tab pager, then loads and shows the profile name and avatar. The pager is set up
     * before seleccionarUsuario, and the name is shown only after seleccionarUsuario has set it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yo);
        lista = new ArrayList<>();
        listaEspecieOnLine = new ArrayList<>();
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        tabOffline = findViewById(R.id.tabOffline);
        tabOnline = findViewById(R.id.tabOnline);
        // The adapter receives the number of tabs declared in the layout, so its page count
        // follows the tabs in activity_yo.
        pagerAdapter = new PagerControllerYo(getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);

        // Selecting a tab moves the pager to the same index. For positions 0 and 1 it also calls
        // notifyDataSetChanged, so the adapter re-evaluates its pages when the user switches tabs.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if(tab.getPosition()==0){
                    pagerAdapter.notifyDataSetChanged();
                }
                if(tab.getPosition()==1){
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Links the other direction: swiping the pager updates the selected tab, so tabs and pages
        // stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        textIniciarSesion = findViewById(R.id.textIniciarSesion);
        imageAvatar = findViewById(R.id.imageAvatar);
        Utilidades.consultarListaUsuarios(this);
        // Sets nombre and idAvatar, which the next lines read, so it has to run before them.
        seleccionarUsuario();
        textIniciarSesion.setText(nombre);
        // Avatar 1 uses the drawable directly. Any other id is one-based into
        // Utilidades.listaAvatars, so idAvatar 3 reads index 2.
        if(idAvatar==1){
            imageAvatar.setImageResource(R.drawable.avatar1);
        }else {
            imageAvatar.setImageResource(Utilidades.listaAvatars.get(idAvatar-1).getAvatarId());
        }
    }

    /**
     * Fetches both tab fragments from the adapter by tag and has each one refill its list adapter.
     * deleteImagenes and readIdentificacionOnLine call it after changing local data, so the tabs
     * show the new database state.
     */
    public void Actualizar(){
        offLineFragment = (OffLineFragment) pagerAdapter.returnFragment("offLineFragment");
        offLineFragment.llenarAdaptadorEspecie();
        onLineFragment = (OnLineFragment) pagerAdapter.returnFragment("onLineFragment");
        onLineFragment.llenarAdaptadorEspecie();
    }

    /**
     * Picks the next screen from the clicked view's id: settings or main screen. startActivity
     * runs after the switch, whichever id was clicked.
     */
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btnIconAjustes:
                intent = new Intent(this,AjustesActivity.class);
                break;
            case R.id.btnIconAtras:
                intent = new Intent(this, MainActivity.class);
                break;
            default:
        }
        startActivity(intent);
    }


    /**
     * Reads the three name columns and id_avatar of the user whose id is Preferencias.idUsuario.
     * The name parts are joined with single spaces, so the values "A", "B" and "C" become "A B C".
     * Any exception from the query or the cursor falls back to the name and avatar held in
     * Preferencias.
     */
    private void seleccionarUsuario() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.openReadable();
        String idUsuario = String.valueOf(Preferencias.idUsuario);
        String[] parametros = {idUsuario};
        String[] campos = {"nombre","apellido_paterno","apellido_materno","id_avatar"};
        // try-with-resources closes the cursor on both the normal and the exception path.
        try (Cursor cursor = databaseAccess.seleccionUsuario(idUsuario,parametros,campos)) {
            nombre = cursor.getString(0)+ " " + cursor.getString(1)+ " "  + cursor.getString(2) ;
            idAvatar = cursor.getInt(3);
            cursor.close();
        }catch (Exception e){
            nombre = Preferencias.nombreUsuario;
            idAvatar = Preferencias.avatarUsuario;
        }
        // Runs after the success path and after the fallback, so the database is closed in both
        // cases.
        databaseAccess.close();
    }

    /**
     * Puts the web password, web user id, local identification id, e-mail and origen into a bundle
     * and shows DialogoPasswordFragment with it. The dialog receives these values only as
     * arguments under these keys.
     */
    public void pasword(String passwordWS, int idWS, int idIdentificacion, String emailWeb,String origen){
        Bundle bundle = new Bundle();
        bundle.putString("passwordWs",passwordWS);
        bundle.putInt("idWs",idWS);
        bundle.putInt("id_identificacion",idIdentificacion);
        bundle.putString("emailWeb",emailWeb);
        bundle.putString("origen",origen);
        DialogoPasswordFragment dialogoPasswordFragment = new DialogoPasswordFragment();
        dialogoPasswordFragment.setArguments(bundle);
        dialogoPasswordFragment.show(getSupportFragmentManager(),"DialogoPassword");
    }

    /**
     * Uploads the local record with this idIdentificacion to the create endpoint as a JSON POST,
     * together with its images. The progress dialog stays until a listener dismisses it. If the
     * first consultarRegistro row in the reply has a ruta_imagen other than "No Registra", the
     * local row takes the server's image path, web ids and porcentage_web and is marked
     * synchronised.
     */
    public void createIdentificacionOnLine(final int idWS, final int idIdentificacion, String emailWS){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progressDialog_Create));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Linear search over the whole list; if ids repeat, the last match wins.
        for (int i=0;i<Utilidades.listaEspecieIdentificada.size();i++){
            if(idIdentificacion == Utilidades.listaEspecieIdentificada.get(i).getId_identificacion()){
                pos = i;
            }
        }

        // Every field is read from the same entry at pos, the same index that convertirImgString
        // uses for the images.
        String ruta_imagen = Utilidades.listaEspecieIdentificada.get(pos).getRuta_imagen();
        String codigo = Utilidades.listaEspecieIdentificada.get(pos).getCodigo();
        String latitud = Utilidades.listaEspecieIdentificada.get(pos).getLatitud();
        String longitud = Utilidades.listaEspecieIdentificada.get(pos).getLongitud();
        String diametro_mayor = Utilidades.listaEspecieIdentificada.get(pos).getDiametro_mayor();
        String diametro_menor = Utilidades.listaEspecieIdentificada.get(pos).getDiametro_menor();
        String altura_total = Utilidades.listaEspecieIdentificada.get(pos).getAltura_total();
        String altura_fuste = Utilidades.listaEspecieIdentificada.get(pos).getAltura_fuste();
        String altura_comercial = Utilidades.listaEspecieIdentificada.get(pos).getAltura_comercial();
        String fecha = Utilidades.listaEspecieIdentificada.get(pos).getFecha();
        String hora = Utilidades.listaEspecieIdentificada.get(pos).getHora();
        String comentario = Utilidades.listaEspecieIdentificada.get(pos).getComentario();
        String id_especie_app = String.valueOf(Utilidades.listaEspecieIdentificada.get(pos).getId_especie_app());
        // id_usuario is the web user id passed in, not the local Preferencias id.
        String id_usuario = String.valueOf(idWS);
        String id_otras_especies = String.valueOf(Utilidades.listaEspecieIdentificada.get(pos).getId_otras_especies());
        String porcentaje_app = String.valueOf(Utilidades.listaEspecieIdentificada.get(pos).getPorcentage_app());
        // Refills lista with the encoded images of the record at pos. It has to run before the
        // image keys are added below.
        convertirImgString();

        Map<String, String> map = new HashMap<>();
        map.put("ruta_imagen",ruta_imagen);
        map.put("codigo",codigo);
        map.put("latitud",latitud);
        map.put("longitud",longitud);
        map.put("diametro_mayor",diametro_mayor);
        map.put("diametro_menor",diametro_menor);
        map.put("altura_total",altura_total);
        map.put("altura_fuste",altura_fuste);
        map.put("altura_comercial",altura_comercial);
        map.put("fecha",fecha);
        map.put("hora",hora);
        map.put("comentario",comentario);
        map.put("id_especie_app",id_especie_app);
        map.put("id_usuario",id_usuario);
        map.put("id_otras_especies",id_otras_especies);
        map.put("porcentaje_app",porcentaje_app);
        map.put("email",emailWS);

        // Images go under imagen1 to imagen4 in list order. An empty list adds no image key, and
        // only sizes 1 to 4 match a branch.
        if(lista.size()==1){
            map.put("imagen1", lista.get(0));
        }else if(lista.size()==2){
            map.put("imagen1", lista.get(0));
            map.put("imagen2", lista.get(1));
        }else if(lista.size()==3){
            map.put("imagen1", lista.get(0));
            map.put("imagen2", lista.get(1));
            map.put("imagen3", lista.get(2));
        }else if(lista.size()==4){
            map.put("imagen1", lista.get(0));
            map.put("imagen2", lista.get(1));
            map.put("imagen3", lista.get(2));
            map.put("imagen4", lista.get(3));
        }

        // Every value in the map is a String, so numbers travel as text: a porcentaje_app of 85 is
        // sent as "85".
        JSONObject jsonObject = new JSONObject(map);
        String ip = getString(R.string.app_ip);
        String url_ws_create = getString(R.string.app_wsCreateIdentificacion);
        // The two string resources are joined with no separator added between them.
        String URL_app_ws = ip+url_ws_create;

        jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL_app_ws, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                IdentificaionVo identificaionVo = new IdentificaionVo();
                JSONObject jsonObject = null;
                try {
                    // Only the first element of consultarRegistro is read. A missing key or an
                    // empty array throws JSONException and ends in the catch below with the error
                    // toast, leaving the local row unchanged.
                    JSONArray jsonArray = response.getJSONArray("consultarRegistro");
                    jsonObject = jsonArray.getJSONObject(0);
                    // optInt and optString return defaults for missing keys, so an absent field
                    // does not abort the parse.
                    identificaionVo.setId_identificacion_web(jsonObject.optInt("id_identificacion_web"));
                    identificaionVo.setRuta_imagen(jsonObject.optString("ruta_imagen"));
                    identificaionVo.setCodigo(jsonObject.optString("codigo"));
                    identificaionVo.setLatitud(jsonObject.optString("latitud"));
                    identificaionVo.setLongitud(jsonObject.optString("longitud"));
                    identificaionVo.setDiametro_mayor(jsonObject.optString("diametro_mayor"));
                    identificaionVo.setDiametro_menor(jsonObject.optString("diametro_menor"));
                    identificaionVo.setAltura_total(jsonObject.optString("altura_total"));
                    identificaionVo.setAltura_fuste(jsonObject.optString("altura_fuste"));
                    identificaionVo.setAltura_comercial(jsonObject.optString("altura_comercial"));
                    identificaionVo.setFecha(jsonObject.optString("fecha"));
                    identificaionVo.setHora(jsonObject.optString("hora"));
                    identificaionVo.setComentario(jsonObject.optString("comentario"));
                    identificaionVo.setId_especie_app(jsonObject.optInt("id_especie_app"));
                    identificaionVo.setId_otras_especies(jsonObject.optInt("id_otras_especies"));
                    identificaionVo.setId_especie_web(jsonObject.optInt("id_especie_web"));
                    identificaionVo.setPorcentage_app(jsonObject.optInt("porcentaje_app"));
                    identificaionVo.setPorcentage_web(jsonObject.optInt("porcentaje_web"));
                    identificaionVo.setOrigen(jsonObject.optInt("origen"));

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(YoActivity.this, getString(R.string.toast_HuboError), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    return;
                }

                // A ruta_imagen of "No Registra" leaves the local row and its images untouched.
                if (identificaionVo.getRuta_imagen().equals("No Registra")){
                    progressDialog.dismiss();
                }else {
                    // Reached only after a successful parse, so identificaionVo is fully filled
                    // here.
                    DatabaseAccess databaseAccess = DatabaseAccess.getInstance(YoActivity.this);
                    databaseAccess.openWritable();

                    ContentValues values = new ContentValues();
                    values.put("ruta_imagen",identificaionVo.getRuta_imagen());
                    values.put("id_especie_web",identificaionVo.getId_especie_web());
                    // estado becomes ESTADO_SINCRONIZADO, the same state that
                    // readIdentificacionOnLine writes for rows it takes from the server.
                    values.put("estado",Utilidades.ESTADO_SINCRONIZADO);
                    values.put("id_identificacion_web",identificaionVo.getId_identificacion_web());
                    values.put("porcentage_web",identificaionVo.getPorcentage_web());

                    // The row is found by its local id. A result of -1 is treated as failure, and
                    // anything else as success.
                    long resultado = databaseAccess.actualizarDatosIdentificavion(values,String.valueOf(idIdentificacion));
                    databaseAccess.close();

                    if(resultado != -1){
                        Toast.makeText(YoActivity.this, getString(R.string.toast_DatosActualizados), Toast.LENGTH_LONG).show();
                        // Starts this activity again with FLAG_ACTIVITY_CLEAR_TOP, so any
                        // activities above an existing instance of it are closed.
                        Intent intent = new Intent(YoActivity.this,YoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // The images now live on the server: deletes the local files and then
                        // refreshes both tabs.
                        deleteImagenes(idIdentificacion);
                    }else{
                        Toast.makeText(YoActivity.this, getString(R.string.toast_DatosNoActualizados), Toast.LENGTH_LONG).show();
                    }
                }
                // Closes the dialog on the update branch; the "No Registra" branch has already
                // closed it above.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection errors and the timeout end here. Nothing local changes, so the record
                // keeps its earlier state.
                progressDialog.dismiss();
                Toast.makeText(YoActivity.this, getString(R.string.toast_ErrorDeConexión), Toast.LENGTH_SHORT).show();
                System.out.println();
                Log.i("VolleyError",error.toString());
            }
        });

        // Allows 60000 ms for the request with zero retries, so Volley does not post a timed-out
        // upload a second time.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySyngleton.getVolleySyngleton(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Deletes every local image file of the record with this local id. ruta_imagen holds paths
     * separated by ';', so "a.jpg;b.jpg" leads to two EliminarImagen calls. The paths come from
     * the in-memory list, which this method does not reload.
     */
    public void deleteImagenes(int idIdentificacion){
        for (int i=0;i<Utilidades.listaEspecieIdentificada.size();i++) {
            if(idIdentificacion == Utilidades.listaEspecieIdentificada.get(i).getId_identificacion()){
                String rutas_imagenes = Utilidades.listaEspecieIdentificada.get(i).getRuta_imagen();
                String[] ruta_imagen = rutas_imagenes.split(";");
                GuardarImagen guardarImagen = new GuardarImagen();
                for(int a=0;a<ruta_imagen.length;a++) {
                    guardarImagen.EliminarImagen(this, ruta_imagen[a]);
                }
            }
        }
        // Refreshes both tabs after the deletions, including when no record matched.
        Actualizar();
    }

    /**
     * Turns each image of the record at pos into a Base64 string. Each path from the ';'-split
     * ruta_imagen is loaded through GuardarImagen, compressed as JPEG at quality 85 and encoded
     * with Base64.DEFAULT, which puts line breaks into the output.
     */
    private void convertirImgString() {

        // Cleared first so images from an earlier upload are not sent with this record.
        lista.clear();

        GuardarImagen guardarImagen = new GuardarImagen();

        String rutas_imagenes = Utilidades.listaEspecieIdentificada.get(pos).getRuta_imagen();

        // A string with no ';' gives a single element, so one image path leaves lista with size 1.
        String[] ruta_imagen = rutas_imagenes.split(";");

        for(int a=0;a<ruta_imagen.length;a++){
            // A new stream for every image keeps each encoded string separate from the others.
            ByteArrayOutputStream array = new ByteArrayOutputStream();
            bitmap = guardarImagen.RecuperarImagen(this,ruta_imagen[a]);
            bitmap.compress(Bitmap.CompressFormat.JPEG,85,array);
            byte[] imagenByte = array.toByteArray();
            String imagenString = Base64.encodeToString(imagenByte,Base64.DEFAULT);
            lista.add(imagenString);
        }
    }

    /**
     * Sends the web ids of the records in listaEspecieIdentificada2 to the read endpoint for this
     * web user and reconciles the local table with the reply. An empty reply list removes local
     * rows with ESTADO_SINCRONIZADO for Preferencias.idUsuario. Otherwise each server row is
     * deleted locally when disabled, or updated where a local row has the same web id, or inserted
     * when no update succeeded.
     */
    public void readIdentificacionOnLine(int idUsuarioWs){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progressDialog_Read));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Ids go in a JSON array under ids_identificacion_web, so web ids 4 and 9 give
        // {"ids_identificacion_web":[4,9]}.
        JSONArray jsonArray = new JSONArray();
        for (int i=0;i<Utilidades.listaEspecieIdentificada2.size();i++){
            jsonArray.put(Utilidades.listaEspecieIdentificada2.get(i).getId_identificacion_web());
        }
        Map<String, JSONArray> map = new HashMap<>();
        map.put("ids_identificacion_web",jsonArray);
        JSONObject jsonObject = new JSONObject(map);

        String ip = getString(R.string.app_ip);
        String url_read_ws = getString(R.string.app_wsReadIdentificacion);
        String final_url_read = "/";
        // The user id is a path segment appended after "/", so user 12 ends the URL with "/12".
        String URL_app_ws = ip+url_read_ws+final_url_read+idUsuarioWs;

        jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL_app_ws, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared first so rows from an earlier reply are never applied again.
                listaEspecieOnLine.clear();

                // optJSONArray gives null when the key is missing. length() then throws inside the
                // try, and the catch turns that into the error toast without touching the
                // database.
                JSONArray jsonArray = response.optJSONArray("listaIdentificaciones");

                try {
                    for (int i=0;i<jsonArray.length();i++){
                        IdentificaionVo identificaionVo = new IdentificaionVo();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        identificaionVo.setRuta_imagen(jsonObject.optString("ruta_imagen"));
                        identificaionVo.setCodigo(jsonObject.optString("codigo"));
                        identificaionVo.setLatitud(jsonObject.optString("latitud"));
                        identificaionVo.setLongitud(jsonObject.optString("longitud"));
                        identificaionVo.setDiametro_mayor(jsonObject.optString("diametro_mayor"));
                        identificaionVo.setDiametro_menor(jsonObject.optString("diametro_menor"));
                        identificaionVo.setAltura_total(jsonObject.optString("altura_total"));
                        identificaionVo.setAltura_fuste(jsonObject.optString("altura_fuste"));
                        identificaionVo.setAltura_comercial(jsonObject.optString("altura_comercial"));
                        identificaionVo.setFecha(jsonObject.optString("fecha"));
                        identificaionVo.setHora(jsonObject.optString("hora"));
                        identificaionVo.setComentario(jsonObject.optString("comentario"));
                        identificaionVo.setId_especie_app(jsonObject.optInt("id_especie_app"));
                        identificaionVo.setId_otras_especies(jsonObject.optInt("id_otras_especies"));
                        identificaionVo.setId_especie_web(jsonObject.optInt("id_especie_web"));
                        identificaionVo.setEstado(jsonObject.optInt("estado"));
                        identificaionVo.setOrigen(jsonObject.optInt("origen"));
                        identificaionVo.setEstado_actualizacion(jsonObject.optInt("estado_actualizacion"));
                        identificaionVo.setId_identificacion_web(jsonObject.optInt("id_identificacion_web"));
                        identificaionVo.setPorcentage_app(jsonObject.optInt("porcentaje_app"));
                        identificaionVo.setPorcentage_web(jsonObject.optInt("porcentaje_web"));
                        listaEspecieOnLine.add(identificaionVo);
                    }
                }catch (Exception e){
                    progressDialog.dismiss();
                    Toast.makeText(YoActivity.this, getString(R.string.toast_HuboError), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    return;
                }
                // One shared accessor is opened and closed around each write below, not held open
                // for the whole loop.
                final DatabaseAccess databaseAccess = DatabaseAccess.getInstance(YoActivity.this);
                // With no server rows, every stored row for this user whose estado is
                // ESTADO_SINCRONIZADO is passed to the delete, and the tabs are refreshed at once.
                if(listaEspecieOnLine.size() == 0) {
                    databaseAccess.openWritable();
                    databaseAccess.eliminarIdentificacion3(Preferencias.idUsuario, Utilidades.ESTADO_SINCRONIZADO);
                    databaseAccess.close();
                    Actualizar();
                }
                else{
                    for(int i=0;i<listaEspecieOnLine.size();i++){
                        // Called again for every server row, before that row is matched against
                        // listaEspecieIdentificada2.
                        Utilidades.consultarlistaEspecieIdentificada2(YoActivity.this,Preferencias.idUsuario);
                        // A disabled server row is only deleted, matched by web id; with no local
                        // match the database is left unchanged.
                        if(listaEspecieOnLine.get(i).getEstado()==Utilidades.ESTADO_DESABILITADO){
                            for(int a=0;a<Utilidades.listaEspecieIdentificada2.size();a++) {
                                if (listaEspecieOnLine.get(i).getId_identificacion_web() == Utilidades.listaEspecieIdentificada2.get(a).getId_identificacion_web()) {
                                    databaseAccess.openWritable();
                                    String[] parametros = {String.valueOf(listaEspecieOnLine.get(i).getId_identificacion_web())};
                                    databaseAccess.eliminarIdentificacion2(parametros);
                                    databaseAccess.close();
                                    // Refreshes the tabs after each deletion, before the loop
                                    // moves on.
                                    Actualizar();
                                }
                            }
                        }else{
                            // Becomes true only when a matching local row was updated with a
                            // result other than -1; while it stays false, the row is inserted
                            // instead.
                            boolean estado_dato = false;
                            // The ESTADO_NO_ACTUALIZADO branch and the else branch below write the
                            // same columns and values. Both leave the row at ESTADO_SINCRONIZADO
                            // and ESTADO_ACTUALIZADO.
                            if(listaEspecieOnLine.get(i).getEstado_actualizacion()==Utilidades.ESTADO_NO_ACTUALIZADO){
                                for(int a=0;a<Utilidades.listaEspecieIdentificada2.size();a++) {
                                    if (listaEspecieOnLine.get(i).getId_identificacion_web() == Utilidades.listaEspecieIdentificada2.get(a).getId_identificacion_web()) {
                                        databaseAccess.openWritable();

                                        // An update leaves fecha, hora, id_especie_app,
                                        // id_especie_web, origen and both porcentage columns as
                                        // they are locally; only the insert path writes them.
                                        ContentValues valores = new ContentValues();
                                        valores.put("ruta_imagen", listaEspecieOnLine.get(i).getRuta_imagen());
                                        valores.put("codigo", listaEspecieOnLine.get(i).getCodigo());
                                        valores.put("latitud", listaEspecieOnLine.get(i).getLatitud());
                                        valores.put("longitud", listaEspecieOnLine.get(i).getLongitud());
                                        valores.put("diametro_mayor", listaEspecieOnLine.get(i).getDiametro_mayor());
                                        valores.put("diametro_menor", listaEspecieOnLine.get(i).getDiametro_menor());
                                        valores.put("altura_total", listaEspecieOnLine.get(i).getAltura_total());
                                        valores.put("altura_fuste", listaEspecieOnLine.get(i).getAltura_fuste());
                                        valores.put("altura_comercial", listaEspecieOnLine.get(i).getAltura_comercial());
                                        valores.put("comentario", listaEspecieOnLine.get(i).getComentario());
                                        valores.put("id_otras_especies", listaEspecieOnLine.get(i).getId_otras_especies());
                                        valores.put("estado", Utilidades.ESTADO_SINCRONIZADO);
                                        valores.put("estado_actualizacion", Utilidades.ESTADO_ACTUALIZADO);

                                        String id_dato = String.valueOf(listaEspecieOnLine.get(i).getId_identificacion_web());

                                        // The row is found by web id. Any result other than -1
                                        // counts as success and marks the server row as handled.
                                        long resultado = databaseAccess.actualizarDatosIdentificavion2(valores,id_dato);

                                        if (resultado != -1) {
                                            estado_dato = true;
                                        }
                                        databaseAccess.close();
                                    }
                                }

                                // Insert path, taken when no local row had this web id or when
                                // every update returned -1. The new row belongs to
                                // Preferencias.idUsuario and keeps the server's fecha, hora and
                                // ids.
                                if(estado_dato==false){
                                    databaseAccess.openWritable();
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("ruta_imagen", listaEspecieOnLine.get(i).getRuta_imagen());
                                    contentValues.put("codigo", listaEspecieOnLine.get(i).getCodigo());
                                    contentValues.put("latitud", listaEspecieOnLine.get(i).getLatitud());
                                    contentValues.put("longitud", listaEspecieOnLine.get(i).getLongitud());
                                    contentValues.put("diametro_mayor", listaEspecieOnLine.get(i).getDiametro_mayor());
                                    contentValues.put("diametro_menor", listaEspecieOnLine.get(i).getDiametro_menor());
                                    contentValues.put("altura_total", listaEspecieOnLine.get(i).getAltura_total());
                                    contentValues.put("altura_fuste", listaEspecieOnLine.get(i).getAltura_fuste());
                                    contentValues.put("altura_comercial", listaEspecieOnLine.get(i).getAltura_comercial());
                                    contentValues.put("fecha", listaEspecieOnLine.get(i).getFecha());
                                    contentValues.put("hora", listaEspecieOnLine.get(i).getHora());
                                    contentValues.put("comentario", listaEspecieOnLine.get(i).getComentario());
                                    contentValues.put("id_especie_app", listaEspecieOnLine.get(i).getId_especie_app());
                                    contentValues.put("id_usuario", Preferencias.idUsuario);
                                    contentValues.put("id_otras_especies", listaEspecieOnLine.get(i).getId_otras_especies());
                                    contentValues.put("id_especie_web", listaEspecieOnLine.get(i).getId_especie_web());
                                    contentValues.put("estado", Utilidades.ESTADO_SINCRONIZADO);
                                    contentValues.put("origen", listaEspecieOnLine.get(i).getOrigen());
                                    contentValues.put("estado_actualizacion", Utilidades.ESTADO_ACTUALIZADO);
                                    contentValues.put("id_identificacion_web", listaEspecieOnLine.get(i).getId_identificacion_web());
                                    contentValues.put("porcentage_app", listaEspecieOnLine.get(i).getPorcentage_app());
                                    contentValues.put("porcentage_web", listaEspecieOnLine.get(i).getPorcentage_web());
                                    databaseAccess.setIdentificacion(contentValues);
                                    databaseAccess.close();
                                }
                                // Resets the flag once this server row has been handled.
                                estado_dato = false;
                            }else{
                                // Same update-then-insert handling as the branch above, for rows
                                // with any other estado_actualizacion.
                                for(int a=0;a<Utilidades.listaEspecieIdentificada2.size();a++) {
                                    if (listaEspecieOnLine.get(i).getId_identificacion_web() == Utilidades.listaEspecieIdentificada2.get(a).getId_identificacion_web()) {
                                        databaseAccess.openWritable();

                                        ContentValues valores = new ContentValues();
                                        valores.put("ruta_imagen", listaEspecieOnLine.get(i).getRuta_imagen());
                                        valores.put("codigo", listaEspecieOnLine.get(i).getCodigo());
                                        valores.put("latitud", listaEspecieOnLine.get(i).getLatitud());
                                        valores.put("longitud", listaEspecieOnLine.get(i).getLongitud());
                                        valores.put("diametro_mayor", listaEspecieOnLine.get(i).getDiametro_mayor());
                                        valores.put("diametro_menor", listaEspecieOnLine.get(i).getDiametro_menor());
                                        valores.put("altura_total", listaEspecieOnLine.get(i).getAltura_total());
                                        valores.put("altura_fuste", listaEspecieOnLine.get(i).getAltura_fuste());
                                        valores.put("altura_comercial", listaEspecieOnLine.get(i).getAltura_comercial());
                                        valores.put("comentario", listaEspecieOnLine.get(i).getComentario());
                                        valores.put("id_otras_especies", listaEspecieOnLine.get(i).getId_otras_especies());
                                        valores.put("estado", Utilidades.ESTADO_SINCRONIZADO);
                                        valores.put("estado_actualizacion", Utilidades.ESTADO_ACTUALIZADO);

                                        String id_dato = String.valueOf(listaEspecieOnLine.get(i).getId_identificacion_web());

                                        long resultado = databaseAccess.actualizarDatosIdentificavion2(valores,id_dato);

                                        if (resultado != -1) {
                                            estado_dato = true;
                                        }
                                        databaseAccess.close();
                                    }
                                }

                                // Reached when no local row had this web id or no update
                                // succeeded, so the server row is added as a new local row.
                                if(estado_dato==false){
                                    databaseAccess.openWritable();
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("ruta_imagen", listaEspecieOnLine.get(i).getRuta_imagen());
                                    contentValues.put("codigo", listaEspecieOnLine.get(i).getCodigo());
                                    contentValues.put("latitud", listaEspecieOnLine.get(i).getLatitud());
                                    contentValues.put("longitud", listaEspecieOnLine.get(i).getLongitud());
                                    contentValues.put("diametro_mayor", listaEspecieOnLine.get(i).getDiametro_mayor());
                                    contentValues.put("diametro_menor", listaEspecieOnLine.get(i).getDiametro_menor());
                                    contentValues.put("altura_total", listaEspecieOnLine.get(i).getAltura_total());
                                    contentValues.put("altura_fuste", listaEspecieOnLine.get(i).getAltura_fuste());
                                    contentValues.put("altura_comercial", listaEspecieOnLine.get(i).getAltura_comercial());
                                    contentValues.put("fecha", listaEspecieOnLine.get(i).getFecha());
                                    contentValues.put("hora", listaEspecieOnLine.get(i).getHora());
                                    contentValues.put("comentario", listaEspecieOnLine.get(i).getComentario());
                                    contentValues.put("id_especie_app", listaEspecieOnLine.get(i).getId_especie_app());
                                    contentValues.put("id_usuario", Preferencias.idUsuario);
                                    contentValues.put("id_otras_especies", listaEspecieOnLine.get(i).getId_otras_especies());
                                    contentValues.put("id_especie_web", listaEspecieOnLine.get(i).getId_especie_web());
                                    contentValues.put("estado", Utilidades.ESTADO_SINCRONIZADO);
                                    contentValues.put("origen", listaEspecieOnLine.get(i).getOrigen());
                                    contentValues.put("estado_actualizacion", Utilidades.ESTADO_ACTUALIZADO);
                                    contentValues.put("id_identificacion_web", listaEspecieOnLine.get(i).getId_identificacion_web());
                                    contentValues.put("porcentage_app", listaEspecieOnLine.get(i).getPorcentage_app());
                                    contentValues.put("porcentage_web", listaEspecieOnLine.get(i).getPorcentage_web());
                                    databaseAccess.setIdentificacion(contentValues);
                                    databaseAccess.close();
                                }
                                estado_dato = false;
                            }
                        }
                    }
                }
                // Runs once after every parsed reply, after any refreshes made for deletions
                // inside the loop.
                progressDialog.dismiss();
                Actualizar();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error nothing local changes; the tabs keep showing the current
                // database rows.
                progressDialog.dismiss();
                Toast.makeText(YoActivity.this, getString(R.string.toast_ErrorDeConexión), Toast.LENGTH_LONG).show();
                System.out.println();
                Log.i("VolleyError",error.toString());
            }
        });

        // Queued with Volley's default retry policy, unlike the upload, which sets its own.
        VolleySyngleton.getVolleySyngleton(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Back opens MainActivity, and the key event is then also passed to the superclass, so its
     * default handling still runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
