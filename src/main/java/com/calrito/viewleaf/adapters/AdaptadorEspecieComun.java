/*
 * Adapts a list of species into grid items showing an image, the common name and the scientific
 * name. The image resource is taken from the shared Utilidades.listaHojas, indexed by the species'
 * id_imagen. Each item view routes its clicks through the adapter to the single listener set with
 * setOnClickListener, which receives the clicked item view.
 */
package com.calrito.viewleaf.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.vo.EspecieVo;

import java.util.List;

public class AdaptadorEspecieComun extends RecyclerView.Adapter<AdaptadorEspecieComun.ViewHolderEspecie>
    implements View.OnClickListener {

    /**
     * Held by reference, and getItemCount reads its current size, so changes to the list must be
     * followed by an adapter notification for RecyclerView to redraw.
     */
    List<EspecieVo> listaEspecies;
    private View.OnClickListener listener;
    /**
     * Holds only the most recently inflated item view.
     */
    View vista;

    public AdaptadorEspecieComun(List<EspecieVo> listaEspecies) {
        this.listaEspecies = listaEspecies;
    }

    @NonNull
    @Override
    public ViewHolderEspecie onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        vista = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_especies_comun,viewGroup,false);
        // One adapter instance handles clicks for every item.
        vista.setOnClickListener(this);
        return new ViewHolderEspecie(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderEspecie viewHolderEspecie, int i) {

        // id_imagen is 1-based: id_imagen 1 maps to listaHojas.get(0); 0 or a value above the list
        // size throws IndexOutOfBoundsException.
        viewHolderEspecie.imgEspecie.setImageResource(Utilidades.listaHojas.get(listaEspecies.get(i).getId_imagen()-1).getHojaid());
        viewHolderEspecie.textNombreComun.setText(listaEspecies.get(i).getNombre_comun());
        viewHolderEspecie.textNombreCientifico.setText(listaEspecies.get(i).getNombre_cintifico());

    }

    @Override
    public int getItemCount() {
        return listaEspecies.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped until a listener has been set.
        if(listener!=null){
            listener.onClick(v);
        }
    }

    /**
     * Caches the image and both name views once per inflated item.
     */
    public class ViewHolderEspecie extends RecyclerView.ViewHolder {

        TextView textNombreComun, textNombreCientifico;
        ImageView imgEspecie;

        public ViewHolderEspecie(@NonNull View itemView) {
            super(itemView);

            imgEspecie=itemView.findViewById(R.id.idEspecie);
            textNombreComun=itemView.findViewById(R.id.idNombreComun);
            textNombreCientifico=itemView.findViewById(R.id.idNombreCientifico);

        }
    }
}
