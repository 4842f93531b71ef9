/*
 * Adapts a list of taxonomy entries into grid items that each show one family name. Entries are
 * shown as given, so two entries with the same family appear as two items. Each item view routes
 * its clicks through the adapter to the single listener set with setOnClickListener, which
 * receives the clicked item view.
 */
package com.calrito.viewleaf.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.vo.TaxonomiaVo;

import java.util.List;

public class AdaptadorEspecieFamilia extends RecyclerView.Adapter<AdaptadorEspecieFamilia.ViewHolderTaxonomia>
    implements View.OnClickListener {

    /**
     * Held by reference; getItemCount reflects its current size.
     */
    List<TaxonomiaVo> listaTaxonomias;
    private View.OnClickListener listener;
    /**
     * Holds only the most recently inflated item view.
     */
    View vista;

    public AdaptadorEspecieFamilia(List<TaxonomiaVo> listaTaxonomia) {
        this.listaTaxonomias = listaTaxonomia;
    }

    @NonNull
    @Override
    public ViewHolderTaxonomia onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        vista = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_especies_familia, viewGroup, false);

        // The adapter itself listens to every item so clicks can be forwarded to the listener set
        // later.
        vista.setOnClickListener(this);

        return new ViewHolderTaxonomia(vista);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderTaxonomia viewHolderTaxonomia, int i) {

        // Binds only the family name; the item layout is assumed to hold a TextView with id
        // idFamilia.
        viewHolderTaxonomia.textNombreFamilia.setText(listaTaxonomias.get(i).getFamilia());

    }

    @Override
    public int getItemCount() {
        return listaTaxonomias.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // When no listener is set, clicks are ignored.
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public class ViewHolderTaxonomia extends RecyclerView.ViewHolder {

        TextView textNombreFamilia;

        public ViewHolderTaxonomia(@NonNull View itemView) {
            super(itemView);

            textNombreFamilia = itemView.findViewById(R.id.idFamilia);

        }
    }
}
