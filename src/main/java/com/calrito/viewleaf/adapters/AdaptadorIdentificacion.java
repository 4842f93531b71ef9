/*
 * Backs a grid of candidate species names for IdentificacionActivity. Each cell shows a name and
 * an icon, and tapping a card calls the activity's informacionEspeciSelecionada with that cell's
 * position. getView reuses a recycled cell when one is passed in and inflates a new one only
 * otherwise.
 */
package com.calrito.viewleaf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.activities.IdentificacionActivity;

import java.util.List;

public class AdaptadorIdentificacion extends BaseAdapter {
    Context context;
    List<String> ListaEspecies;
    LayoutInflater layoutInflater;

    public AdaptadorIdentificacion(Context context, List<String> ListaEspecies) {
        this.context = context;
        this.ListaEspecies = ListaEspecies;
    }

    @Override
    public int getCount() {
        return ListaEspecies.size();
    }

    @Override
    public Object getItem(int position) {
        return ListaEspecies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final View v;
        if (view == null) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = layoutInflater.inflate(R.layout.item_grid_identificaciom, null);
        } else {
            v = view;
        }

        final ImageView ivImagen = v.findViewById(R.id.ivImagen);
        CardView cardIdentificacion = v.findViewById(R.id.cardIdentificacion);
        TextView tv_nombre_cientifico1 = v.findViewById(R.id.textNombreCientifico1);
        TextView tv_nombre_cientifico2 = v.findViewById(R.id.textNombreCientifico2);
        // With a single entry, the full name stays on one line and the phone icon is used. With
        // several, each entry is split at spaces over two lines, so "Quercus robur" becomes
        // "Quercus" and "robur". Every entry then needs at least one space, and any words after
        // the second are not shown. The first entry gets the phone icon and the rest get the
        // server icon.
        if (ListaEspecies.size()==1){
            tv_nombre_cientifico1.setText(ListaEspecies.get(position));
            tv_nombre_cientifico2.setVisibility(View.GONE);
            ivImagen.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_phone));
        }
        else{
            String[] parts = ListaEspecies.get(position).split(" ");
            tv_nombre_cientifico1.setText(parts[0]);
            tv_nombre_cientifico2.setText(parts[1]);
            if (position == 0){
                ivImagen.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_phone));
            }else{
                ivImagen.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_server));
            }
        }

        // The context must be an IdentificacionActivity, because it is cast to that type on every
        // click.
        cardIdentificacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IdentificacionActivity) context).informacionEspeciSelecionada(position);
            }
        });

        return v;
    }
}
