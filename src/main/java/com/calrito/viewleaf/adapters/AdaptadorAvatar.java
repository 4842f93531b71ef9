/*
 * Grid adapter over a list of AvatarVo. The selection is kept in the static
 * Utilidades.avatarSeleccion rather than in the adapter, so it outlives the adapter and whatever
 * builds the user can read it. The constructor seeds that field, each bind compares against it,
 * and a tap replaces it and redraws the whole grid.
 */
package com.calrito.viewleaf.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.vo.AvatarVo;

import java.util.List;

/**
 * Grid of the avatars. It opens on Utilidades.avatarIdSeleccion (0 keeps the current
 * Utilidades.avatarSeleccion); a tap makes the tapped avatar Utilidades.avatarSeleccion, and the
 * selected one is drawn on a colorPrimary frame.
 */
public class AdaptadorAvatar extends RecyclerView.Adapter<AdaptadorAvatar.ViewHolderAvatar> {

    List<AvatarVo> listaAvatars;

    public AdaptadorAvatar(List<AvatarVo> listaAvatars) {
        this.listaAvatars = listaAvatars;
        // Scans the whole list without stopping at a match, so if two entries share an id the last
        // one wins.
        for (int i = 0; i < listaAvatars.size(); i++) {
            if (listaAvatars.get(i).getId() == Utilidades.avatarIdSeleccion) {
                Utilidades.avatarSeleccion = listaAvatars.get(i);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolderAvatar onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View vista = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_avatar, viewGroup, false);
        return new ViewHolderAvatar(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderAvatar viewHolderAvatar, int i) {
        final AvatarVo avatar = listaAvatars.get(i);
        // Matched by id rather than by reference, so an AvatarVo from another list with the same
        // id still shows as selected. A null selection marks no cell.
        boolean seleccionado = Utilidades.avatarSeleccion != null && Utilidades.avatarSeleccion.getId() == avatar.getId();

        viewHolderAvatar.idAvatar.setImageResource(avatar.getAvatarId());
        viewHolderAvatar.idAvatar.setContentDescription(avatar.getNombre());
        viewHolderAvatar.idAvatar.setSelected(seleccionado);
        viewHolderAvatar.idAvatar.setBackgroundColor(seleccionado
                ? ContextCompat.getColor(viewHolderAvatar.itemView.getContext(), R.color.colorPrimary)
                : Color.TRANSPARENT);
        viewHolderAvatar.idAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.avatarSeleccion = avatar;
                // Rebinding every cell clears the frame on the old choice and draws it on the new
                // one. The adapter does not keep the old position, so a per-item notify could not
                // reach it.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaAvatars.size();
    }

    public class ViewHolderAvatar extends RecyclerView.ViewHolder {

        ImageView idAvatar;

        public ViewHolderAvatar(@NonNull View itemView) {
            super(itemView);
            idAvatar = itemView.findViewById(R.id.idAvatar);
        }
    }
}
