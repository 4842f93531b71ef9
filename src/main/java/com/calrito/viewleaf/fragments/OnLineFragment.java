/*
 * Shows the user's synced species from local storage and lets the user re-check them against a
 * server. The floating button reads the stored email and password from the local database, checks
 * connectivity and asks for confirmation. Confirming sends the email by POST through the shared
 * Volley queue. The reply either deletes the user's synced local records, or hands off to
 * YoActivity to load identifications when the server password equals the local one, or hands off
 * to YoActivity's password handling otherwise. The email, password, jsonObjectRequest and
 * progressDialog fields are shared by these steps, so readUsuarioOffLine must run before the
 * dialog is shown.
 */
package com.calrito.viewleaf.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.activities.IdentificacionActivity;
import com.calrito.viewleaf.activities.YoActivity;
import com.calrito.viewleaf.adapters.AdaptadorEspecieIdentificacion2;
import com.calrito.viewleaf.clases.DatabaseAccess;
import com.calrito.viewleaf.clases.Preferencias;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.VolleySyngleton;
import com.calrito.viewleaf.clases.vo.IdentificaionVo;
import com.calrito.viewleaf.clases.vo.UsuarioVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLineFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Activity actividad;

    private String mParam1;
    private String mParam2;
    View vista;
    RecyclerView recyclerEspecies;
    List<IdentificaionVo> listaEspecies;
    List<IdentificaionVo> listaAuxiliar;
    TextView textAdvertencia;
    IdentificaionVo especieSelecionada;
    TextView text_nEspecie;
    Intent intent = null;
    FloatingActionButton btnFloSincronizar;

    String email, password;

    JsonObjectRequest jsonObjectRequest;

    ProgressDialog progressDialog;
    TextView textProgress;




    public OnLineFragment() {

    }

    public static OnLineFragment newInstance(String param1, String param2) {
        OnLineFragment fragment = new OnLineFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        vista= inflater.inflate(R.layout.fragment_on_line, container, false);

        listaEspecies = new ArrayList<>();
        listaAuxiliar = new ArrayList<>();
        recyclerEspecies = vista.findViewById(R.id.recyclerEspecie);
        recyclerEspecies.setLayoutManager(new LinearLayoutManager(getContext()));

        textAdvertencia = vista.findViewById(R.id.textAdvertencia);
        btnFloSincronizar=vista.findViewById(R.id.btnFloSincronizar);

        text_nEspecie = vista.findViewById(R.id.text_nEspecie);

        // Sync starts only for a logged-in user with a network and credentials that could be read;
        // a failed local read leaves email and password null, and the click then does nothing and
        // shows no message.
        btnFloSincronizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Preferencias.loginUsuario!=0){
                    readUsuarioOffLine();
                    // Uses actividad, which onAttach sets, as the Context for the connectivity
                    // check.
                    if(isOnline(actividad)){
                        if (email!=null && password!=null){
                            dialogSincronizar().show();
                        }
                    }else {
                        Toast.makeText(getContext(),"No dispone con conexion de internet. ¡¡¡Intentelo mas tarde!!!",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        if(Preferencias.loginUsuario!=0){
            llenarAdaptadorEspecie();
        }
        return vista;
    }

    public void onClick(View v) {
        int id =v.getId();
        switch (id){
            case R.id.btnFloSincronizar:
                if(Preferencias.loginUsuario!=0){
                    readUsuarioOffLine();
                    if(isOnline(actividad)){
                        if (email!=null && password!=null){
                            dialogSincronizar().show();
                        }
                    }else {
                        Toast.makeText(getContext(),"No dispone con conexion de internet. ¡¡¡Intentelo mas Tarde!!!",Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Works like the local list but reads from consultarlistaEspecieIdentificada2 and
     * listaEspecieIdentificada2; both fragment lists are cleared first, so a repeated call
     * replaces the entries.
     */
    public void llenarAdaptadorEspecie() {

        Utilidades.consultarlistaEspecieIdentificada2(getActivity(), Preferencias.idUsuario);

        listaEspecies.clear();
        listaAuxiliar.clear();

        for (int i = 0 ; i < Utilidades.listaEspecieIdentificada2.size(); i++){


            listaEspecies.add( Utilidades.listaEspecieIdentificada2.get(i));

            listaAuxiliar.add(Utilidades.listaEspecieIdentificada2.get(i));

        }

        // An empty result hides the list and shows the text_advertencia4 warning, and no adapter
        // is set.
        if(listaEspecies.size()==0){
            recyclerEspecies.setVisibility(View.GONE);
            textAdvertencia.setVisibility(View.VISIBLE);

            textAdvertencia.setText(getString(R.string.text_advertencia4));

        }else {
            recyclerEspecies.setVisibility(View.VISIBLE);
            textAdvertencia.setVisibility(View.GONE);

            AdaptadorEspecieIdentificacion2 adapter=new AdaptadorEspecieIdentificacion2(getActivity(),listaEspecies);
            adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The adapter position is looked up in the static list, which was copied into
                    // listaEspecies in the same order, so both refer to the same row.
                    especieSelecionada=Utilidades.listaEspecieIdentificada2.get(  recyclerEspecies.getChildAdapterPosition(view));

                    intent =new Intent(getActivity(), IdentificacionActivity.class);
                    intent.putExtra("especieSelecionada", especieSelecionada);
                    // Passes origin "yoOnline", where OffLineFragment passes "yo", when opening
                    // the same activity.
                    intent.putExtra("origen", "yoOnline");
                    startActivity(intent);
                }

            });

            // The count line appears only for two or more species; for example, 5 species gives a
            // line stating 5 and 1 species hides the line.
            if(listaEspecies.size()>1) {
                text_nEspecie.setVisibility(View.VISIBLE);
                text_nEspecie.setText("Tienes "+ listaEspecies.size()+" Especies Registradas");
            }else{
                text_nEspecie.setVisibility(View.GONE);
            }

            recyclerEspecies.setAdapter(adapter);
        }

    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.actividad=(Activity) context;
        }
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; getActiveNetworkInfo returns null when there is no default network, which gives
     * false. The context must be non-null.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=manager.getActiveNetworkInfo();

        if(networkInfo!=null && networkInfo.isAvailable() && networkInfo.isConnected()){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the credentials for Preferencias.idUsuario into the email and password fields; the
     * user id is passed both as the column argument and as the single selection argument.
     */
    private void readUsuarioOffLine(){
        DatabaseAccess databaseAccess=DatabaseAccess.getInstance(getActivity());
        databaseAccess.openReadable();

        String columsuario= String.valueOf(Preferencias.idUsuario);
        String[] condicion={columsuario};
        String[] camposSeleccion={"email","password"};

        // Try-with-resources closes the cursor even when the read throws; columns 0 and 1 follow
        // the order given in camposSeleccion.
        try (Cursor cursor = databaseAccess.seleccionUsuario(columsuario,condicion,camposSeleccion)) {

            email =cursor.getString(0);
            password=cursor.getString(1);

            cursor.close();

        } catch (Exception e){
            email=null;
            password=null;
        }

        // The database is closed after the read whether or not the read succeeded.
        databaseAccess.close();
    }

    /**
     * Builds the dialog without showing it, so callers call show(); only the positive button
     * starts the server read, and cancelling just dismisses the dialog.
     */
    public AlertDialog dialogSincronizar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Sincronizar Lista")
                .setMessage("Esta seguro que desea sincronizar esta lista")
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("Sincronizar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                readUsuarioOnLine();


            }
        });

        return builder.create();
    }

    /**
     * Shows a progress dialog that every response path dismisses, and keeps the request in
     * jsonObjectRequest so onDestroy can cancel it.
     */
    private void readUsuarioOnLine(){
        progressDialog= new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.progressDialog_Read));
        progressDialog.show();

/**EN EL MAPA SE COLOCAN LOS PARAMETROS A ENVIAR, LA MISMA CANTIDAD DE PARAMETROS QUE EN EL SERVIDOR*/
        Map<String, String> parametros= new HashMap<>();
        // Only the email is sent; the password check happens locally against the value in the
        // reply.
        parametros.put("email",email);

        JSONObject jsonObject= new JSONObject(parametros);

        // The URL is two string resources joined in order: the base first, then the service path.
        String url=getString(R.string.app_ip) + getString(R.string.app_wsReadUsuario);

/*LUEGO EL JSON OBJECT REQUEST ENVIA LO QUE HAY EN EL JSONOBJECT POR POST (OJO DONDE SE CARGA LA URL)*/
        jsonObjectRequest= new JsonObjectRequest(Request.Method.POST, url,jsonObject,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                UsuarioVo vo= new UsuarioVo();

                JSONObject jsonObject = null;
                try {
                    // Only the first row of the "consultarusuario" array is used; a missing or
                    // empty array throws JSONException, which the catch below handles with a toast
                    // and an early return.
                    JSONArray jsonArray = response.getJSONArray("consultarusuario");
                    jsonObject = jsonArray.getJSONObject(0);
/**EL METODO OPTSTRING ME BUSCA UNA COLUMNA, SI NO LA ENCUENTRA, DEVUELVE UN STRING VACIO*/
                    vo.setId(jsonObject.optInt("id_usuario"));
                    vo.setEmail(jsonObject.optString("email"));
                    vo.setPassword(jsonObject.optString("password"));
                    vo.setNombre(jsonObject.optString("nombre"));
                    vo.setApellidopaterno(jsonObject.optString("apellido_paterno"));
                    vo.setApellidomaterno(jsonObject.optString("apellido_materno"));
                    vo.setIdavatar(jsonObject.optInt("id_avatar"));
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(),getString(R.string.toast_HuboError),Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    return;
                }

                // When the reply's email equals the "No Registra" marker, this user's local
                // identifications in state ESTADO_SINCRONIZADO are deleted and the
                // text_advertencia2 warning replaces the list.
                if(vo.getEmail().equals("No Registra")){
                    DatabaseAccess databaseAccess= DatabaseAccess.getInstance(getContext());
                    databaseAccess.openWritable();

                    databaseAccess.eliminarIdentificacion3(Preferencias.idUsuario,Utilidades.ESTADO_SINCRONIZADO);

                    Toast.makeText(getContext(),getString(R.string.toast_DatosEliminados),Toast.LENGTH_LONG).show();

                    databaseAccess.close();

                    progressDialog.dismiss();

                    recyclerEspecies.setVisibility(View.GONE);
                    textAdvertencia.setVisibility(View.VISIBLE);
                    textAdvertencia.setText(actividad.getResources().getString(R.string.text_advertencia2));



                }else {

                    // Compares the server password with the locally stored one. If they are equal,
                    // YoActivity.readIdentificacionOnLine is called with the server id; otherwise
                    // YoActivity.pasword gets the server password, id, 0, email and this
                    // fragment's tag. Both branches cast getContext() to YoActivity, so the
                    // fragment must be hosted by that activity or a ClassCastException follows.
                    if (vo.getPassword().equals(password)) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(),getString(R.string.toast_credencialesCorrectas),Toast.LENGTH_LONG).show();

                        ((YoActivity)getContext()).readIdentificacionOnLine(vo.getId());

                    } else {
                        progressDialog.dismiss();
                        ((YoActivity)getContext()).pasword(vo.getPassword(),vo.getId(),0,vo.getEmail(),"onLineFragment");
                    }
                }
                // Every branch that did not return early reaches this dismissal.
                progressDialog.dismiss();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, the list is hidden and the text_advertencia1
                // warning is shown, using actividad for the resources.
                progressDialog.dismiss();
                Toast.makeText(getContext(), getString(R.string.toast_ErrorDeConexión),Toast.LENGTH_LONG).show();
                System.out.println();
                Log.i("VolleyError", error.toString());

                recyclerEspecies.setVisibility(View.GONE);
                textAdvertencia.setVisibility(View.VISIBLE);
                textAdvertencia.setText(actividad.getResources().getString(R.string.text_advertencia1));


            }
        });
        /**SE AGREGA LA PETICION A LA COLA DEL SINGLETON DE VOLLEY*/
        VolleySyngleton.getVolleySyngleton(getContext()).addToRequestQueue(jsonObjectRequest);

    }

    /*Una respuesta que llega despues de salir de la pantalla ya no tiene a quien mostrarse*/
    @Override
    public void onDestroy() {
        super.onDestroy();
        // jsonObjectRequest is null until the first confirmed sync and holds only the most recent
        // request, because each sync overwrites it.
        if (jsonObjectRequest != null) {
            jsonObjectRequest.cancel();
        }
    }


}
