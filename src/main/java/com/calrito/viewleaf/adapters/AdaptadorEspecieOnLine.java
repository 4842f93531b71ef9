/*
 * Displays online identification records in a RecyclerView. Each row gets a scientific name
 * resolved against the static species lists in Utilidades, plus code, date, time and coordinates.
 * cargarImagenWebService then queues one Volley request per stored image path on a queue obtained
 * once in the constructor. Requests carry their holder as tag, so a later bind of that holder
 * cancels them before queueing its own. Clicks on any row reach the adapter's onClick and are
 * passed to the listener stored by setOnClickListener, if one is set.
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.VolleySyngleton;
import com.calrito.viewleaf.clases.vo.IdentificaionOnlineVo;

import java.util.List;

public class AdaptadorEspecieOnLine extends RecyclerView.Adapter<AdaptadorEspecieOnLine.ViewHolderEspecie> implements  View.OnClickListener {
    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly, so the adapter has to
     * be notified after the caller changes the list.
     */
    List<IdentificaionOnlineVo> listaEspecieOnLine;
    View vista;
    private View.OnClickListener listener;
    String especie;
    ImageRequest imageRequest;
    Context context;
    RequestQueue requestQueue;

    public AdaptadorEspecieOnLine(Context context,List<IdentificaionOnlineVo> listaEspecieOnLine) {
        this.listaEspecieOnLine = listaEspecieOnLine;
        this.context = context;
        // The app's one Volley queue: a queue per adapter would leave its threads running.
        requestQueue = VolleySyngleton.getVolleySyngleton(context).getRequestQueue();
    }

    @Override
    public ViewHolderEspecie onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Click routing is attached once per created view, and later binds never touch it.
        vista= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_especies_identificadas,viewGroup,false);
        vista.setOnClickListener(this);
        return new AdaptadorEspecieOnLine.ViewHolderEspecie(vista);
    }

    @Override
    public void onBindViewHolder(AdaptadorEspecieOnLine.ViewHolderEspecie viewHolderEspecie, int i) {
        // Cleared first so a lookup that finds nothing leaves the name empty, instead of carrying
        // over the value from the previous row.
        especie = null;
        // Records with id_otras_especies equal to 0 are resolved through getId_especie against
        // listaEspecies; any other value is matched against listaOtrasEspecies. The lookup only
        // succeeds if those shared lists were loaded before binding.
        if(listaEspecieOnLine.get(i).getId_otras_especies()==0){
            // There is no break, so when several entries share the id, the last match supplies the
            // name. With no match the name stays empty.
            for (int k=0; k<Utilidades.listaEspecies.size(); k++){
                if (listaEspecieOnLine.get(i).getId_especie() == Utilidades.listaEspecies.get(k).getId_especie()){
                    especie=Utilidades.listaEspecies.get(k).getNombre_cintifico();
                }
            }
            viewHolderEspecie.textnombrecientifico.setText(especie);
        }
        else{
            for (int k=0; k<Utilidades.listaOtrasEspecies.size(); k++){
                if (listaEspecieOnLine.get(i).getId_otras_especies() == Utilidades.listaOtrasEspecies.get(k).getId_otras_especies()){
                    especie=Utilidades.listaOtrasEspecies.get(k).getNombre_cientifico();
                }
            }
            viewHolderEspecie.textnombrecientifico.setText(especie);
        }
        viewHolderEspecie.textcodigo.setText("Codigo: "+listaEspecieOnLine.get(i).getCodigo());
        viewHolderEspecie.textfecha.setText("Fecha: "+listaEspecieOnLine.get(i).getFecha());
        viewHolderEspecie.texthora.setText("Hora: "+listaEspecieOnLine.get(i).getHora());
        // For latitude 4.6 and longitude -74.08 the row reads "Ubicacion: 4.6 , -74.08", since %s
        // prints each value in its string form.
        viewHolderEspecie.textubicacion.setText("Ubicacion: "+String.format("%s , %s",listaEspecieOnLine.get(i).getLatitud(),listaEspecieOnLine.get(i).getLongitud()));
        cargarImagenWebService(listaEspecieOnLine.get(i).getRuta_imagen(),viewHolderEspecie);
    }

    /**
     * Loads the ';'-separated paths into img1..img4 in their order. A slot is made visible only
     * once its bitmap arrives, and a fifth or later path is fetched but never shown. The slots and
     * requests of the row a recycled holder showed before are cleared first.
     */
    private void cargarImagenWebService(String ruta_imagen,final ViewHolderEspecie holder) {
        // String.split drops trailing empty pieces, so "x.jpg;y.jpg;" gives two paths and two
        // requests.
        String [] ruta=ruta_imagen.split(";");
        holder.img1.setVisibility(View.GONE);
        holder.img2.setVisibility(View.GONE);
        holder.img3.setVisibility(View.GONE);
        holder.img4.setVisibility(View.GONE);
        requestQueue.cancelAll(holder);
        // dependera de la cantidad de imagenes obtenidas en ruta
        for(int i=0; i< ruta.length;i++) {
            // The host comes from the app_ip string resource and is joined to the path with a
            // slash. Only spaces are escaped, so "hojas/foto 2.png" becomes "hojas/foto%202.png"
            // after the host.
            String IP = context.getString(R.string.app_ip);
            String url = IP + "/" + ruta[i];
            url = url.replace(" ", "%20");
            // Effectively final copy of the index for the anonymous listener. It decides which of
            // img1..img4 receives this response, whatever order the responses come back in.
            int iP = i;
            // Width and height limits of 0 make Volley decode without scaling down.
            // ScaleType.CENTER only affects the result when such limits are set.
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
                    // One toast per failed path. That path's slot stays hidden because every slot
                    // was set to GONE before the loop.
                    Toast.makeText(context, "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
                    System.out.println();
                    Log.i("ERROR", error.toString());
                }
            });
            // Tagging with the holder lets requestQueue.cancelAll(holder) find these requests when
            // the holder is bound again.
            imageRequest.setTag(holder);
            requestQueue.add(imageRequest);
        }
    }

    @Override
    public int getItemCount() {
        return listaEspecieOnLine.size();
    }

    @Override
    public void onClick(View v) {
        // Without a listener, row clicks do nothing.
        if (listener!=null){
            listener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener=listener;
    }

    /**
     * Caches the row's views when the holder is created. The delete and sync buttons of the layout
     * are hidden for every row.
     */
    public class ViewHolderEspecie extends RecyclerView.ViewHolder{

        TextView textnombrecientifico, textcodigo, textfecha, texthora, textubicacion;
        ImageView img1, img2, img3, img4;
        Button btnEliminarHeader, btnSincronizarHeader;
        TextView id;
        Context context;
        public ViewHolderEspecie(View itemView) {
            super(itemView);
            context = itemView.getContext();
            textnombrecientifico=itemView.findViewById(R.id.textNombreCientifico);
            textcodigo=itemView.findViewById(R.id.textCodigo);
            textfecha=itemView.findViewById(R.id.textfecha);
            texthora=itemView.findViewById(R.id.texthora);
            textubicacion=itemView.findViewById(R.id.textubicacion);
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
    }
}
