/*
 * Backs a grid of the bitmaps in the caller's list, labelling each cell "Imagen n" counted from 1
 * and giving it a delete button. Deleting removes the bitmap from that same list, so the caller
 * sees the change. The grid is then redrawn and CargarImagenActivity is asked to refresh its
 * floating buttons.
 */
package com.calrito.viewleaf.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.activities.CargarImagenActivity;

import java.util.List;

public class AdaptadorImagenes extends BaseAdapter {
    Context context;
    List<Bitmap> ListaImagenes;
    LayoutInflater layoutInflater;
    public AdaptadorImagenes(Context context, List<Bitmap> ListaImagenes) {
        this.context = context;
        this.ListaImagenes = ListaImagenes;
    }

    @Override
    public int getCount() {
        return ListaImagenes.size();
    }

    @Override
    public Object getItem(int position) {
        return ListaImagenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
            final View v;
            if (view==null) {
                layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v=layoutInflater.inflate(R.layout.item_grid_imagenes, null);
            }
            else {
                v=view;
            }

            ImageView ivImagen=v.findViewById(R.id.ivImagen);
            ImageButton ibtnEliminar=v.findViewById(R.id.ibtnEliminar);
            TextView textImagen=v.findViewById(R.id.textImagen);
            ivImagen.setImageBitmap(ListaImagenes.get(position));
            textImagen.setText("Imagen "+(position+1));

            // The listener is replaced on every getView, so after notifyDataSetChanged the
            // positions match the shortened list. For example, deleting "Imagen 2" of three turns
            // the old third image into "Imagen 2". The context must be a CargarImagenActivity for
            // the cast below to work.
            ibtnEliminar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListaImagenes.remove(position);
                    notifyDataSetChanged();
                    ((CargarImagenActivity)context).actualizartBtnFlotantes();
                }
            });
            return v;
    }
}
