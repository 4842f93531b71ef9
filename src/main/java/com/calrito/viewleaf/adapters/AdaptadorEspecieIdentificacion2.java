/*
 * Fills a RecyclerView with identification records. Each row shows a scientific name looked up in
 * the species lists held in Utilidades, the record's code, date, time and coordinates, and up to
 * four photos fetched with Volley from paths stored in the record. onBindViewHolder writes the
 * text fields and then calls cargarImagenWebService, which tags every image request with the row's
 * holder. That tag lets the next bind of the same holder cancel those requests through the shared
 * VolleySyngleton queue. Item clicks go to the adapter, which passes them to whatever listener
 * setOnClickListener last stored.
 */
package com.calrito.viewleaf.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.GuardarImagen;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.VolleySyngleton;
import com.calrito.viewleaf.clases.vo.IdentificaionVo;

import java.util.List;

public class AdaptadorEspecieIdentificacion2 extends RecyclerView.Adapter<AdaptadorEspecieIdentificacion2.ViewHolderEspecie> implements  View.OnClickListener {
    List<IdentificaionVo> listaEspecieIdentificada;
    View vista;
    private View.OnClickListener listener;
    private Context mcontext;
    String especie;
    /**
     * Holds only the last request built in cargarImagenWebService; the queue, not this field,
     * keeps the earlier ones.
     */
    ImageRequest imageRequest;
    int idAvatar;
    String nombre;

    public AdaptadorEspecieIdentificacion2(Context context,List<IdentificaionVo> listaEspecieIdentificada) {
        this.listaEspecieIdentificada = listaEspecieIdentificada;
        this.mcontext=context;
    }

    @Override
    public ViewHolderEspecie onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every item view sends its clicks to this adapter, so a listener set later through
        // setOnClickListener still receives clicks on rows created before it.
        vista= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_especies_identificadas,viewGroup,false);
        vista.setOnClickListener(this);
        return  new ViewHolderEspecie(vista);
    }

    @Override
    public void onBindViewHolder(final ViewHolderEspecie viewHolderEspecie, int i) {
        // Cleared first so a record whose id matches no list entry shows no name, rather than the
        // name from the previous bind.
        especie = null;
        // An id_otras_especies of 0 sends the lookup to listaEspecies using id_especie_app; any
        // other value is matched against listaOtrasEspecies by that id. A name is found only if
        // these shared lists were filled before binding.
        if(listaEspecieIdentificada.get(i).getId_otras_especies()==0){
            // The scan has no break, so if several entries share the id, the last one wins. With no
            // match the name stays empty.
            for (int k=0; k<Utilidades.listaEspecies.size(); k++){
                if (listaEspecieIdentificada.get(i).getId_especie_app() == Utilidades.listaEspecies.get(k).getId_especie()){
                    especie=Utilidades.listaEspecies.get(k).getNombre_cintifico();
                }
            }
            viewHolderEspecie.textnombrecientifico.setText(especie);
        }
        else{
            for (int k=0; k<Utilidades.listaOtrasEspecies.size(); k++){
                if (listaEspecieIdentificada.get(i).getId_otras_especies() == Utilidades.listaOtrasEspecies.get(k).getId_otras_especies()){
                    especie=Utilidades.listaOtrasEspecies.get(k).getNombre_cientifico();
                }
            }
            viewHolderEspecie.textnombrecientifico.setText(especie);
        }
        viewHolderEspecie.textcodigo.setText("Codigo: "+listaEspecieIdentificada.get(i).getCodigo());
        viewHolderEspecie.textfecha.setText("Fecha: "+listaEspecieIdentificada.get(i).getFecha());
        viewHolderEspecie.texthora.setText("Hora: "+listaEspecieIdentificada.get(i).getHora());
        // Each value is printed in its string form, so latitude -12.05 and longitude -77.04 give
        // "Ubicacion: -12.05 , -77.04".
        viewHolderEspecie.textUbicacion.setText("Ubicacion: "+String.format("%s , %s",listaEspecieIdentificada.get(i).getLatitud(),listaEspecieIdentificada.get(i).getLongitud()));
        GuardarImagen guardarImagen=new GuardarImagen();
        cargarImagenWebService(listaEspecieIdentificada.get(i).getRuta_imagen(),viewHolderEspecie);
    }

    private  void cargarImagenWebService( String ruta_imagen,final ViewHolderEspecie holder){
        // String.split drops trailing empty pieces, so "a.jpg;b.jpg;" yields two paths and
        // therefore two requests.
        String [] ruta=ruta_imagen.split(";");
        // Hide all four slots first because a recycled holder may still show a previous row's
        // photos, and cancel that row's requests, whose late bitmaps would fill them again. Each
        // slot becomes visible again only when its own bitmap arrives.
        holder.img1.setVisibility(View.GONE);
        holder.img2.setVisibility(View.GONE);
        holder.img3.setVisibility(View.GONE);
        holder.img4.setVisibility(View.GONE);
        VolleySyngleton.getVolleySyngleton(mcontext).getRequestQueue().cancelAll(holder);
        // dependera de la cantidad de imagenes obtenidas en ruta
        for(int i=0; i< ruta.length;i++) {
            // The host prefix comes from the app_ip2 string resource and is joined to the path
            // with a slash. Only spaces are escaped, so "fotos/hoja 1.jpg" ends in
            // "fotos/hoja%201.jpg" while other reserved characters pass through unchanged.
            String IP = mcontext.getString(R.string.app_ip2);
            String url = IP + "/" + ruta[i];
            url = url.replace(" ", "%20");
            // The index is copied into an effectively final local so the anonymous listener can
            // capture it. It picks the slot no matter which response arrives first: path 0 fills
            // img1 and path 3 fills img4. A fifth or later path is downloaded but matches no
            // branch.
            int iP = i;
            // Width and height limits of 0 make Volley decode the bitmap without scaling it down,
            // and a null config leaves the bitmap format to the decoder's default.
            imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    if(iP==0) {
                        holder.img1.setImageBitmap(response);
                        holder.img1.setVisibility(View.VISIBLE);
                    }
                    else if(iP==1) {
                        holder.img2.setImageBitmap(response);
                        holder.img2.setVisibility(View.VISIBLE);
                    }
                    else if(iP==2) {
                        holder.img3.setImageBitmap(response);
                        holder.img3.setVisibility(View.VISIBLE);
                    }
                    else if(iP==3) {
                        holder.img4.setImageBitmap(response);
                        holder.img4.setVisibility(View.VISIBLE);
                    }
                }
            }, 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Each failed path raises its own toast, so a row with three unreachable
                    // photos shows three in turn.
                    Toast.makeText(mcontext, "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
                    System.out.println();
                    Log.i("ERROR", error.toString());
                }
            });
            // This tag is what cancelAll(holder) matches when the holder is bound again.
            imageRequest.setTag(holder);
            VolleySyngleton.getVolleySyngleton(mcontext).addToRequestQueue(imageRequest);
        }
    }

    @Override
    public int getItemCount() {
        return listaEspecieIdentificada.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, row clicks are ignored.
        if (listener!=null){
            listener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener=listener;
    }

    /**
     * Looks up the row's views once, when the holder is created, so each bind only assigns values.
     * The delete and sync buttons of the shared item layout are hidden for every row.
     */
    public class ViewHolderEspecie extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textnombrecientifico, textcodigo, textfecha, texthora,textUbicacion;
        ImageView img1, img2, img3, img4;
        Button btnEliminarHeader, btnSincronizarHeader;
        TextView id;
        int identificacion;
        String estado;
        Context context;
        int posicion=0;


        public ViewHolderEspecie(View itemView) {
            super(itemView);
            context = itemView.getContext();
            textnombrecientifico=itemView.findViewById(R.id.textNombreCientifico);
            textcodigo=itemView.findViewById(R.id.textCodigo);
            textfecha=itemView.findViewById(R.id.textfecha);
            texthora=itemView.findViewById(R.id.texthora);
            textUbicacion=itemView.findViewById(R.id.textubicacion);
            img1=itemView.findViewById(R.id.idimg1);
            img2=itemView.findViewById(R.id.idimg2);
            img3=itemView.findViewById(R.id.idimg3);
            img4=itemView.findViewById(R.id.idimg4);
            btnEliminarHeader=itemView.findViewById(R.id.btnEliminarHeader);
            btnEliminarHeader.setVisibility(View.GONE);
            btnSincronizarHeader=itemView.findViewById(R.id.btnSincronizarHeader);
            btnSincronizarHeader.setVisibility(View.GONE);
            id=itemView.findViewById(R.id.id);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
