/*
 * Adapts a list of species into grid items showing an image, scientific name, family and taxonomic
 * authority. The family is not read from the species itself but looked up by id_taxonomia in the
 * shared Utilidades.listaTaxonomias on every bind, and the image resource comes from
 * Utilidades.listaHojas, indexed by the species' id_imagen. Each inflated item view sends its
 * clicks to the adapter, which forwards them to the single listener set through
 * setOnClickListener, passing the clicked item view.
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

public class AdaptadorEspecieCientifico extends RecyclerView.Adapter<AdaptadorEspecieCientifico.ViewHolderEspecie>
    implements View.OnClickListener {

    /**
     * Scratch value shared across binds; it is reset and recomputed for each position, so it only
     * holds the family of the item being bound.
     */
    String familia;
    List<EspecieVo> listaEspecies;
    private View.OnClickListener listener;
    /**
     * Holds only the most recently inflated item view.
     */
    View vista;

    public AdaptadorEspecieCientifico(List<EspecieVo> listaEspecies) {
        this.listaEspecies = listaEspecies;
    }

    @NonNull
    @Override
    public ViewHolderEspecie onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        vista = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_especies_cientifico,viewGroup,false);
        // The adapter itself is the click listener for every item, so all clicks pass through
        // onClick below.
        vista.setOnClickListener(this);
        return new ViewHolderEspecie(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderEspecie viewHolderEspecie, int i) {

        // Linear scan over all taxonomies. If several share the species' id, the last match's
        // family is used; with no match the family stays empty.
        familia = null;
        for (int j=0;j<Utilidades.listaTaxonomias.size();j++){
            if(listaEspecies.get(i).getId_taxonomia() == Utilidades.listaTaxonomias.get(j).getId_taxonomia()){
                familia= Utilidades.listaTaxonomias.get(j).getFamilia();
            }
        }

        // id_imagen is 1-based: a species with id_imagen 3 shows listaHojas.get(2); an id_imagen
        // of 0 or above the list size throws IndexOutOfBoundsException.
        viewHolderEspecie.imgEspecie.setImageResource(Utilidades.listaHojas.get(listaEspecies.get(i).getId_imagen()-1).getHojaid());
        viewHolderEspecie.textNombreCientifico.setText(listaEspecies.get(i).getNombre_cintifico());
        viewHolderEspecie.textFamilia.setText(familia);
        viewHolderEspecie.textAutoridadTaxonomica.setText(listaEspecies.get(i).getAutoridad_toxonomica());

    }

    @Override
    public int getItemCount() {
        return listaEspecies.size();
    }

    /**
     * May be set or replaced at any time, since onClick reads the field on each click.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are silently ignored.
        if(listener!=null){
            listener.onClick(v);
        }


    }

    /**
     * Looks up the four views once per inflated item so binding does not repeat findViewById.
     */
    public class ViewHolderEspecie extends RecyclerView.ViewHolder {

        TextView textNombreCientifico,textFamilia,textAutoridadTaxonomica;
        ImageView imgEspecie;

        public ViewHolderEspecie(@NonNull View itemView) {
            super(itemView);

            imgEspecie=itemView.findViewById(R.id.idEspecie);
            textNombreCientifico=itemView.findViewById(R.id.idNombreCientifico);
            textFamilia=itemView.findViewById(R.id.idFamilia);
            textAutoridadTaxonomica=itemView.findViewById(R.id.idAutoridadTaxonomica);

        }
    }
}
