/*
 * Lists user locations in a RecyclerView. Each row shows the location name and its secondary logo,
 * plus a status icon when the status flag is set: green for associated locations and gray
 * otherwise. One shared click listener is attached to every row. Each row's position is stored as
 * its tag so the listener can tell which location was tapped.
 */
package br.com.bradafen.adapters.genericadapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.ArrayList;

public final class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationViewHolder> {

    ArrayList<ListagemLocaisUsuarioResponseDTO> locations;

    private View.OnClickListener itemClickListener;
    private boolean showStatus;
    private int selectedPosition;


    public LocationListAdapter(ArrayList<ListagemLocaisUsuarioResponseDTO> locais, boolean display, View.OnClickListener onClickListener) {
        this.locations = locais;
        this.showStatus = display;
        this.itemClickListener = onClickListener;

    }

    /**
     * Representa a quantidade de itens que serão exibidos pela RecyclerView
     */
    @Override
    public int getItemCount() {
        return locations.size();
    }

    @Override
    public void onBindViewHolder(LocationViewHolder viewHolder, int i) {

        // Holds the position of the row bound last, whichever row that is.
        this.selectedPosition = i;

        LocationViewHolder holder = (LocationViewHolder) viewHolder;

        ((TextViewPlus)holder.layout.findViewById(R.id.field2)).setText(locations.get(i).getName());

        String icone = locations.get(i).getLogoSecondary();
        ((TextViewPlus)holder.layout.findViewById(R.id.field2)).getText().equals("SANTA CASA");

        // The logo is loaded from the location's secondary logo value through the shared utility
        // into the row's img_logo view.
        Utils.carregarLogoApp(icone, (ImageView) holder.layout.findViewById(R.id.img_logo));

        holder.layout.setOnClickListener(itemClickListener);

        if (showStatus) {
            TextViewPlus statusBox = (TextViewPlus)holder.layout.findViewById(R.id.action01);

            // Gray is the default; only associated locations switch to green and get the filled
            // check-circle icon text.
            String statusColor = "#666666";
            if (locations.get(i).isAssociated()) {
                statusColor = "#46b43b";
                statusBox.setText(R.string.icon_circle_check_full);
            }

            statusBox.setTextColor(Color.parseColor(statusColor));
            statusBox.setVisibility(View.VISIBLE);

        } else {
            holder.layout.findViewById(R.id.action01).setVisibility(View.GONE);
        }

        // The tag carries the position for the shared click listener, whose callback receives only
        // the view.
        holder.layout.setTag(i);
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Each row is inflated as a FrameLayout, which the holder keeps for view lookups during
        // binding.
        FrameLayout layout1 = (FrameLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lista_locais, viewGroup, false);

        LocationViewHolder holder = new  LocationViewHolder(layout1);
        return holder;
    }

    /**
     * Classe que precisa estender de RecyclerView.ViewHolder para poder utilizar esse Adapter
     */
    public static final class LocationViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout layout;

        public LocationViewHolder (FrameLayout layout){
            super (layout);
            this.layout = layout;
        }

    }
}
