/*
 * Shows each saved species identification as a card in a RecyclerView, and lets the user delete it
 * locally or send it to a server. onBindViewHolder looks up the scientific name in the shared
 * lists in Utilidades, fills the text fields, loads up to four images from a semicolon-separated
 * path string, and writes the identification id into the id TextView. The holder's button handlers
 * later parse that id back to find their record. Syncing checks connectivity, finds the record's
 * owner, asks the server for that user by email, and then either offers registration or hands off
 * to YoActivity. Deleting removes the image files and the database row, then asks YoActivity to
 * refresh and rebinds the list.
 */
package com.calrito.viewleaf.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.activities.YoActivity;
import com.calrito.viewleaf.clases.DatabaseAccess;
import com.calrito.viewleaf.clases.GuardarImagen;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.VolleySyngleton;
import com.calrito.viewleaf.clases.vo.IdentificaionVo;
import com.calrito.viewleaf.clases.vo.UsuarioVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdaptadorEspecieIdentificacion extends RecyclerView.Adapter<AdaptadorEspecieIdentificacion.ViewHolderEspecie> implements View.OnClickListener  {

    /**
     * Context passed in by the caller; used to load images and as the owner of every AlertDialog
     * built by the holders.
     */
    private Context mcontext;
    /**
     * Optional outside listener that receives clicks on a whole card, through this adapter's
     * onClick.
     */
    private View.OnClickListener listener;
    List<IdentificaionVo> listaEspecieIdentificada;
    /**
     * Holds the view most recently inflated by onCreateViewHolder; each new holder keeps its own
     * reference.
     */
    View vista;
    /**
     * Scratch value for onBindViewHolder; it is reset to null on every bind, so a lookup that
     * finds no match sets the name text to null.
     */
    String especie;


    /**
     * Stores the caller's list reference rather than a copy, so any later change to that list
     * shows up on the next bind or notify.
     */
    public AdaptadorEspecieIdentificacion(Context context, List<IdentificaionVo> listaEspecieIdentificada) {
        this.listaEspecieIdentificada = listaEspecieIdentificada;
        this.mcontext=context;
    }

    @NonNull
    @Override
    public ViewHolderEspecie onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates without attaching (false), because RecyclerView adds the row itself; passing
        // the parent still lets the layout params be resolved.
        vista= LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_grid_especies_identificadas,viewGroup,false);
        // Every card root sends its clicks to the adapter, which passes them on only if
        // setOnClickListener has supplied a listener.
        vista.setOnClickListener(this);
        return new ViewHolderEspecie(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderEspecie viewHolderEspecie, int position) {
            especie = null;
            // An id_otras_especies of 0 means the record points at the main species list; any
            // other value is looked up in listaOtrasEspecies instead.
            if (listaEspecieIdentificada.get(position).getId_otras_especies()==0){
                // Linear scan with no break, so if two species share an id, the later one's name
                // wins.
                for(int cont=0;cont<Utilidades.listaEspecies.size();cont++){
                    if(listaEspecieIdentificada.get(position).getId_especie_app()==Utilidades.listaEspecies.get(cont).getId_especie()){
                        especie=Utilidades.listaEspecies.get(cont).getNombre_cintifico();
                    }
                }
                viewHolderEspecie.textnombrecientifico.setText(especie);
            }else{
                    // Same scan against the other-species list, keyed by id_otras_especies rather
                    // than id_especie_app.
                    for(int cont=0;cont<Utilidades.listaOtrasEspecies.size();cont++){
                        if(listaEspecieIdentificada.get(position).getId_otras_especies()==Utilidades.listaOtrasEspecies.get(cont).getId_otras_especies()){
                            especie=Utilidades.listaOtrasEspecies.get(cont).getNombre_cientifico();
                        }
                    }
                viewHolderEspecie.textnombrecientifico.setText(especie);
            }
        viewHolderEspecie.textcodigo.setText("Codigo: "+listaEspecieIdentificada.get(position).getCodigo());
        viewHolderEspecie.textfecha.setText("Fecha: "+listaEspecieIdentificada.get(position).getFecha());
        viewHolderEspecie.texthora.setText("Hora: "+listaEspecieIdentificada.get(position).getHora());
        // Joins latitude and longitude with " , "; for example, 4.6 and -74.1 give "Ubicacion: 4.6
        // , -74.1".
        viewHolderEspecie.textUbicacion.setText("Ubicacion: "+String.format("%s , %s", listaEspecieIdentificada.get(position).getLatitud(), listaEspecieIdentificada.get(position).getLongitud()));
        // Created on every bind; RecuperarImagen is called once for each path to build the bitmaps
        // synchronously on the UI thread.
        GuardarImagen imagen=new GuardarImagen();
        String ruta=listaEspecieIdentificada.get(position).getRuta_imagen();
        // Paths are stored joined by ";"; for example, "a.jpg;b.jpg" splits into two entries, so
        // only img1 and img2 are filled and made visible.
        String [] ArrayRuta=ruta.split(";");
        // A recycled holder may still show the images of a record with more of them.
        viewHolderEspecie.img2.setVisibility(View.GONE);
        viewHolderEspecie.img3.setVisibility(View.GONE);
        viewHolderEspecie.img4.setVisibility(View.GONE);
        // Each branch fills and shows exactly as many image views as there are paths, from one to
        // four.
        if(ArrayRuta.length==1){
            viewHolderEspecie.img1.setImageBitmap(imagen.RecuperarImagen(mcontext, ArrayRuta[0]));
            viewHolderEspecie.img1.setVisibility(View.VISIBLE);
        }else if(ArrayRuta.length==2){
            viewHolderEspecie.img1.setImageBitmap(imagen.RecuperarImagen(mcontext, ArrayRuta[0]));
            viewHolderEspecie.img2.setImageBitmap(imagen.RecuperarImagen(mcontext, ArrayRuta[1]));
            viewHolderEspecie.img1.setVisibility(View.VISIBLE);
            viewHolderEspecie.img2.setVisibility(View.VISIBLE);
        }else if(ArrayRuta.length==3){
            viewHolderEspecie.img1.setImageBitmap(imagen.RecuperarImagen(mcontext,ArrayRuta[0]));
            viewHolderEspecie.img2.setImageBitmap(imagen.RecuperarImagen(mcontext, ArrayRuta[1]));
            viewHolderEspecie.img3.setImageBitmap(imagen.RecuperarImagen(mcontext, ArrayRuta[2]));
            viewHolderEspecie.img1.setVisibility(View.VISIBLE);
            viewHolderEspecie.img2.setVisibility(View.VISIBLE);
            viewHolderEspecie.img3.setVisibility(View.VISIBLE);
        }else if(ArrayRuta.length==4){
            viewHolderEspecie.img1.setImageBitmap(imagen.RecuperarImagen(mcontext,ArrayRuta[0]));
            viewHolderEspecie.img2.setImageBitmap(imagen.RecuperarImagen(mcontext, ArrayRuta[1]));
            viewHolderEspecie.img3.setImageBitmap(imagen.RecuperarImagen(mcontext, ArrayRuta[2]));
            viewHolderEspecie.img4.setImageBitmap(imagen.RecuperarImagen(mcontext, ArrayRuta[3]));
            viewHolderEspecie.img1.setVisibility(View.VISIBLE);
            viewHolderEspecie.img2.setVisibility(View.VISIBLE);
            viewHolderEspecie.img3.setVisibility(View.VISIBLE);
            viewHolderEspecie.img4.setVisibility(View.VISIBLE);
        }
        // Runs on every bind so that the delete and sync buttons report to this holder; setting
        // the same listener again has no further effect.
        viewHolderEspecie.setOnClickListener();
        // The id TextView is the only link between a holder and its current record: the sync,
        // register and delete handlers parse this text back to an int to find the record.
        String id =String.valueOf(listaEspecieIdentificada.get(position).getId_identificacion());
        viewHolderEspecie.id.setText(id);



    }

    @Override
    public int getItemCount() {
        // Size of the list as it stands now; notifyDataSetChanged elsewhere relies on this to
        // redraw with the current contents.
        return listaEspecieIdentificada.size();
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.listener=listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until a listener has been set.
        if(listener!=null){
            listener.onClick(view);
        }
    }

    /**
     * Inner rather than static so that it can read the adapter's list and mcontext and call
     * notifyDataSetChanged after a delete.
     */
    public class ViewHolderEspecie extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView textnombrecientifico,textcodigo,textfecha,texthora,textUbicacion;
        ImageView img1,img2,img3,img4;
        Button btnEliminarHeader,btnSincronizarHeader;
        TextView id;

        /**
         * One dialog field shared by the read and create flows; each flow creates a new dialog and
         * dismisses it in its callbacks.
         */
        ProgressDialog progressDialog;
        Context context;

        /**
         * Filled by the lookup loops in readUsuarioOnLine and createUsuarioOnLine, and read later
         * in the asynchronous Volley callbacks.
         */
        int identificacion;
        /**
         * Index into Utilidades.listaUsuarios of the record's owner; if no user matches, it keeps
         * its previous value, which starts at 0.
         */
        int posicion=0;
        JsonObjectRequest jsonObjectRequest;
        String estado;


        /**
         * Looks up all child views once per holder, so binds only set their values.
         */
        public ViewHolderEspecie(@NonNull View itemView) {
            super(itemView);
            // The context of the inflated view, used for toasts, string resources, progress
            // dialogs and the casts to YoActivity.
            this.context=itemView.getContext();
            textnombrecientifico=itemView.findViewById(R.id.textNombreCientifico);
            textcodigo=itemView.findViewById(R.id.textCodigo);
            textfecha=itemView.findViewById(R.id.textfecha);
            texthora=itemView.findViewById(R.id.texthora);
            textUbicacion=itemView.findViewById(R.id.textubicacion);
            img1=itemView.findViewById(R.id.idimg1);
            img2=itemView.findViewById(R.id.idimg2);
            img3=itemView.findViewById(R.id.idimg3);
            img4=itemView.findViewById(R.id.idimg4);
            btnEliminarHeader = itemView.findViewById(R.id.btnEliminarHeader);
            btnSincronizarHeader=itemView.findViewById(R.id.btnSincronizarHeader);
            id=itemView.findViewById(R.id.id);
        }

        void setOnClickListener(){
            btnEliminarHeader.setOnClickListener(this);
            btnSincronizarHeader.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the view id, because one listener serves both header buttons.
            if (v.getId() == R.id.btnSincronizarHeader) {
                // Only syncing needs the network; deleting works offline.
                if (isOnline(context)) {
                    dialogSincronizacion().show();
                } else {
                    Toast.makeText(context, "No dispone con conexionde internet en estos momentos. ¡¡¡Intentelo mas tarde!!!", Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.btnEliminarHeader) {
                dialogEliminar().show();
            }
        }

        /**
         * getActiveNetworkInfo returns null when there is no default network, so the null check
         * comes before the availability and connection tests.
         */
        public boolean isOnline(Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            return (netInfo != null && netInfo.isAvailable() && netInfo.isConnected());
        }

        /**
         * Asks for confirmation first; only the positive button starts readUsuarioOnLine.
         */
        public AlertDialog dialogSincronizacion() {
            AlertDialog.Builder builder=new AlertDialog.Builder(mcontext);
            builder.setTitle("Sincronizar Datos")
                    .setMessage("Esta seguro de sincronizar estos datos con el servidor")
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setPositiveButton("Sincronizar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            readUsuarioOnLine();
                        }
                    });
            return builder.create();
        }


        /**
         * Shows a progress dialog, finds the owner of this holder's record, and POSTs that user's
         * email to the read-user endpoint. The response decides the next step: registration,
         * direct upload, or a password prompt in YoActivity.
         */
        public void readUsuarioOnLine(){
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.progressDialog_Read));
            // Taps outside do not close the dialog, so it stays until a callback dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();


            // Finds the record whose id matches the id text, then finds the index of that record's
            // id_usuario in Utilidades.listaUsuarios.
            for(int a=0;a<listaEspecieIdentificada.size();a++ ){
                identificacion=Integer.parseInt(id.getText().toString());
                if(identificacion==listaEspecieIdentificada.get(a).getId_identificacion()){
                    int id_usuario=listaEspecieIdentificada.get(a).getId_usuario();
                    for(int b=0;b<Utilidades.listaUsuarios.size();b++){
                        if(id_usuario==Utilidades.listaUsuarios.get(b).getId()){
                            posicion=b;
                        }
                    }
                }
            }

            Map<String, String> parametro = new HashMap<>();
            parametro.put("email", Utilidades.listaUsuarios.get(posicion).getEmail());
            JSONObject parametros = new JSONObject(parametro);
            // The endpoint URL is the base string resource followed by the read-user path
            // resource.
            String url = context.getString(R.string.app_ip) + context.getString(R.string.app_wsReadUsuario);

            // The request is queued here, and Volley delivers onResponse or onErrorResponse later
            // on the main thread, so this method returns before any result.
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parametros, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    UsuarioVo usuariovo = new UsuarioVo();

                    JSONObject wsUsuarios = null;

                    try {
                        // Expects an array under "consultarusuario"; a missing key or an empty
                        // array throws JSONException and lands in the catch.
                        JSONArray json = response.getJSONArray("consultarusuario");
                        wsUsuarios = json.getJSONObject(0);//posicion 0 por que solo hay un objeto JSON
                        // optInt and optString return 0 and "" for absent keys, so a partial
                        // object still fills usuariovo without throwing.
                        usuariovo.setId(wsUsuarios.optInt("id_usuario"));
                        usuariovo.setEmail(wsUsuarios.optString("email"));
                        usuariovo.setPassword(wsUsuarios.optString("password"));
                        usuariovo.setNombre(wsUsuarios.optString("nombre"));
                        usuariovo.setApellidopaterno(wsUsuarios.optString("apellido_paterno"));
                        usuariovo.setApellidomaterno(wsUsuarios.optString("apellido_materno"));
                        usuariovo.setIdavatar(wsUsuarios.optInt("id_avatar"));


                    } catch (JSONException e) {
                        // On a malformed reply, the method dismisses the dialog, shows an error
                        // and returns before any branch below runs.
                        progressDialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.toast_HuboError), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        return;
                    }

                    // The server sends the text "No Registra" as the email when it has no such
                    // user, which leads to the registration dialog.
                    if (usuariovo.getEmail().equals("No Registra")) {
                        progressDialog.dismiss();
                        dialogRegistarUsuario().show();

                    } else {
                        // Compares the server's password with the one stored locally for the same
                        // user. A match uploads the identification at once with the server's user
                        // id; a mismatch passes the server's data to YoActivity.pasword together
                        // with this adapter's tag.
                        if (usuariovo.getPassword().equals(Utilidades.listaUsuarios.get(posicion).getPassword())) {
                            progressDialog.dismiss();
                            Toast.makeText(context, context.getString(R.string.toast_credencialesCorrectas), Toast.LENGTH_LONG).show();
                            ((YoActivity) context).createIdentificacionOnLine(usuariovo.getId(),identificacion,usuariovo.getEmail());
                        } else {
                            progressDialog.dismiss();
                            ((YoActivity) context).pasword(usuariovo.getPassword(),usuariovo.getId(),identificacion,usuariovo.getEmail(),"adaptadorEspecieIdentificacion");

                        }

                    }
                    progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Connection failures show the Volley error text and close the progress
                    // dialog.
                    Toast.makeText(context, "No se pudo conectar: " + error.toString(), Toast.LENGTH_SHORT).show();
                    System.out.println();
                    progressDialog.dismiss();
                    Log.i("ERROR", error.toString());
                }
            });

            // Requests go through the shared queue obtained from VolleySyngleton for this context.
            VolleySyngleton.getVolleySyngleton(context).addToRequestQueue(jsonObjectRequest);
        }

        /**
         * Shown only when the server reports that the user is not registered; the positive button
         * calls createUsuarioOnLine.
         */
        public AlertDialog dialogRegistarUsuario(){
            AlertDialog.Builder builder=new AlertDialog.Builder(mcontext);
            builder.setTitle("Usted no esta registrado")
                    .setMessage("Para continuar debe registrarse ¿Desea registrarse?")
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setPositiveButton("Registrar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            createUsuarioOnLine();
                        }
                    });

            return builder.create();
        }

        /**
         * Registers the local owner of this record on the server, then uploads the identification
         * under the user id that the server returns.
         */
        public void createUsuarioOnLine() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.progressDialog_Create));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Same owner lookup as in readUsuarioOnLine, repeated because the user can reach this
            // method only after a new dialog.
            for(int a=0;a<listaEspecieIdentificada.size();a++ ){
                identificacion=Integer.parseInt(id.getText().toString());
                if(identificacion==listaEspecieIdentificada.get(a).getId_identificacion()){
                    int id_usuario=listaEspecieIdentificada.get(a).getId_usuario();
                    for(int b=0;b<Utilidades.listaUsuarios.size();b++){
                        if(id_usuario==Utilidades.listaUsuarios.get(b).getId()){
                            posicion=b;
                        }
                    }
                }
            }

            // The map is String to String, so id_avatar is converted with String.valueOf before
            // going into the JSON body.
            Map<String, String> parametro = new HashMap<>();

            parametro.put("nombre", Utilidades.listaUsuarios.get(posicion).getNombre());
            parametro.put("apellido_paterno", Utilidades.listaUsuarios.get(posicion).getApellidopaterno());
            parametro.put("apellido_materno", Utilidades.listaUsuarios.get(posicion).getApellidomaterno());
            parametro.put("email", Utilidades.listaUsuarios.get(posicion).getEmail());
            parametro.put("password", Utilidades.listaUsuarios.get(posicion).getPassword());
            parametro.put("id_avatar", String.valueOf(Utilidades.listaUsuarios.get(posicion).getIdavatar()));

            JSONObject parametros = new JSONObject(parametro);
            String url = context.getString(R.string.app_ip) + context.getString(R.string.app_wsCreateUsuario);

            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parametros, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    UsuarioVo usuariovo = new UsuarioVo();

                    JSONObject wsUsuarios = null;

                    try {
                        // Expects an array under "registrousuario" and reads only its first
                        // object.
                        JSONArray json = response.getJSONArray("registrousuario");
                        wsUsuarios = json.getJSONObject(0);

                        usuariovo.setId(wsUsuarios.optInt("id_usuario"));
                        usuariovo.setEmail(wsUsuarios.optString("email"));
                        usuariovo.setPassword(wsUsuarios.optString("password"));
                        usuariovo.setNombre(wsUsuarios.optString("nombre"));
                        usuariovo.setApellidopaterno(wsUsuarios.optString("apellido_paterno"));
                        usuariovo.setApellidomaterno(wsUsuarios.optString("apellido_materno"));
                        usuariovo.setIdavatar(wsUsuarios.optInt("id_avatar"));

                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.toast_HuboError), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        return;
                    }

                    // On success, this uses the id from the server reply rather than the local
                    // one, because the server assigns ids to new users.
                    progressDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.toast_DatosRegistrados), Toast.LENGTH_LONG).show();
                    ((YoActivity) context).createIdentificacionOnLine(usuariovo.getId(),identificacion,usuariovo.getEmail());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error, no upload is attempted; the method only
                    // dismisses the dialog and shows a toast.
                    progressDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.toast_ErrorDeConexión), Toast.LENGTH_LONG).show();
                    System.out.println();
                    Log.i("VolleyError", error.toString());

                }
            });

            VolleySyngleton.getVolleySyngleton(context).addToRequestQueue(jsonObjectRequest);
            estado= "registrousuario";

        }

        /**
         * On confirmation, deletes the record's image files first, then its database row, and then
         * refreshes the screen.
         */
        public AlertDialog dialogEliminar(){
            AlertDialog.Builder builder=new AlertDialog.Builder(mcontext);
            builder.setTitle("Eliminar Identificación")
                    .setMessage("Esta seguro que desea eliminar esta identificación")
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Matches the record by the id text, splits its stored path string on
                            // ";" and passes each path to EliminarImagen.
                            for(int cont1=0;cont1<listaEspecieIdentificada.size();cont1++){
                                if(Integer.parseInt(id.getText().toString())==listaEspecieIdentificada.get(cont1).getId_identificacion()){
                                    String rutaimagen=listaEspecieIdentificada.get(cont1).getRuta_imagen();
                                    String array[]=rutaimagen.split(";");
                                    GuardarImagen guardarImagen=new GuardarImagen();
                                    for(int cont3=0;cont3<array.length;cont3++){
                                        guardarImagen.EliminarImagen(context,array[cont3]);

                                    }
                                }
                            }


                            // Opens a writable database only for this delete and closes it after
                            // the toast.
                            DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
                            databaseAccess.openWritable();
                            // The id text is the only element of the parameter array given to
                            // eliminarIdentificacion.
                            String[] param = {id.getText().toString()};
                            databaseAccess.eliminarIdentificacion(param);
                            ((YoActivity) context).Actualizar();
                            Toast.makeText(context,context.getString(R.string.toast_DatosEliminados), Toast.LENGTH_LONG).show();
                            databaseAccess.close();
                            // This adapter's list is not edited here; notifyDataSetChanged rebinds
                            // every row from whatever listaEspecieIdentificada holds now.
                            notifyDataSetChanged();
                        }
                    });
            return builder.create();
        }
    }
}
