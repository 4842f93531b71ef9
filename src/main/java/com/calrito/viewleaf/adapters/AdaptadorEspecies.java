/*
 * Shows a grid of numbered images from one of two sources, chosen by opcion. With 0 the adapter
 * displays bitmaps already in memory; with any other value it downloads each path in ruta through
 * the shared Volley queue. getItemCount counts the same list that onBindViewHolder reads, so only
 * the list matching opcion is ever used. Item clicks are forwarded to the listener given to
 * setOnClickListener.
 */
package com.calrito.viewleaf.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.VolleySyngleton;

import java.util.List;

public class AdaptadorEspecies extends RecyclerView.Adapter<AdaptadorEspecies.ViewHolderEspecie> implements  View.OnClickListener{

    private List <Bitmap> listaEspecies;
    private List<String> ruta;
    private View vista;
    private  int opcion;
    private View.OnClickListener listener;
    ImageRequest imageRequest;
    Context context;


    /**
     * The list that opcion does not select is never read, so it may be null.
     */
    public AdaptadorEspecies(List <Bitmap> listaEspecies, int opcion, List<String> ruta, Context context) {
        this.listaEspecies = listaEspecies;
        this.opcion=opcion;
        this.ruta=ruta;
        this.context = context;
    }

    @Override
    public ViewHolderEspecie onCreateViewHolder(ViewGroup viewGroup,int i){
        vista= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_especies,viewGroup,false);
        vista.setOnClickListener(this);
        return new ViewHolderEspecie(vista);
    }

    @Override
    public void onBindViewHolder(final ViewHolderEspecie viewHolderEspecie, int i) {
        // Both modes number items from 1, so position 0 shows "Imagen 1" and position 4 shows
        // "Imagen 5".
        if(opcion==0){
            viewHolderEspecie.idEspecie.setImageBitmap(listaEspecies.get(i));
            viewHolderEspecie.textimg.setText("Imagen "+(i+1));
        }else{
            // A recycled holder drops the image and the pending request of its earlier item.
            VolleySyngleton.getVolleySyngleton(context).getRequestQueue().cancelAll(viewHolderEspecie);
            // Clearing the image leaves the cell blank until the new bitmap arrives, instead of
            // showing the earlier item's picture.
            viewHolderEspecie.idEspecie.setImageBitmap(null);
            // Each path is appended to the app_ip2 string resource after a slash, with spaces
            // escaped as %20.
            String IP=context.getString(R.string.app_ip2);
            String url=IP+"/"+ruta.get(i);
            url=url.replace(" ","%20");
            imageRequest=new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    viewHolderEspecie.idEspecie.setImageBitmap(response);
                }
            }, 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed download shows a toast and leaves the cell empty.
                    Toast.makeText(context, "Error al cargar la imagen",Toast.LENGTH_SHORT).show();
                    System.out.println();
                    Log.i("ERROR",error.toString());
                }
            });
            // The tag lets the cancelAll call above drop this request when the holder is rebound.
            imageRequest.setTag(viewHolderEspecie);
            VolleySyngleton.getVolleySyngleton(context).addToRequestQueue(imageRequest);
            viewHolderEspecie.textimg.setText("Imagen "+(i+1));
        }
    }


    @Override
    public int getItemCount() {
        if(opcion==0) {
            return listaEspecies.size();
        }
        else{
            return ruta.size();
        }
    }

    @Override
    public void onClick(View v) {
        if (listener!=null){
            listener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener=listener;
    }


    public class ViewHolderEspecie extends RecyclerView.ViewHolder{
        ImageView idEspecie;
        TextView textimg;

        public ViewHolderEspecie(View itemView) {
            super(itemView);
            idEspecie=itemView.findViewById(R.id.idEspecie);
            textimg=itemView.findViewById(R.id.idtextimg);
        }
    }
}
