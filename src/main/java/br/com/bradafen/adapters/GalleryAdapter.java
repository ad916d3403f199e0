/*
 * Shows gallery records as rows with a name, a description and a thumbnail, and sends every row's
 * taps to one shared listener. The row's position is stored as the container's tag so the listener
 * can tell which record was tapped.
 */
package br.com.bradafen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.GalleryResponseDTO;
import br.com.bradafen.widgets.TextViewPlus;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public final class GalleryAdapter extends RecyclerView.Adapter {

    ArrayList<GalleryResponseDTO> items;
    public Context context;
    View.OnClickListener listener;

    public GalleryAdapter(Context context, ArrayList<GalleryResponseDTO> items, View.OnClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    final class GalleryViewHolder extends RecyclerView.ViewHolder {

        public GalleryViewHolder(View v) {
            super(v);
            description = v.findViewById(R.id.ll_descricao);
            name = v.findViewById(R.id.tvp_title);
            container = v.findViewById(R.id.rl_cell_unidades);
            thumbnail = v.findViewById(R.id.img_gallery);
        }

        TextViewPlus description;
        TextViewPlus name;
        LinearLayout container;
        ImageView thumbnail;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                  int viewType) {
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.item_popup_gallerypesquisa, viewGroup,
                        false);
        return new GalleryViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {

        GalleryViewHolder holder = (GalleryViewHolder) vh;
        final GalleryResponseDTO record = items.get(position);
        // Errors while filling a row are printed and ignored, so one bad record leaves its row
        // partly filled instead of breaking the list; the click wiring below still runs.
        try {
            holder.name.setText(record.getName());
            holder.description.setText(record.getDescription());
            // Glide shows the placeholder until the thumbnail arrives and loads it at 100 by 100
            // pixels.
            Glide.with(context).load(record.getThumbnail()).placeholder(R.drawable.placeholderimg).override(100, 100).into(holder.thumbnail);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // The listener is shared, so the tag set next is the only way it knows which position was
        // tapped, read back with view.getTag().
        holder.container.setOnClickListener(listener);
        holder.container.setTag(position);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
