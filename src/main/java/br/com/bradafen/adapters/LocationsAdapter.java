package br.com.bradafen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.profile.MensagemListFragment;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import br.com.bradafen.widgets.TextViewPlus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public final class LocationsAdapter extends RecyclerView.Adapter {
    /**
     * Static, so every instance and MensagemListFragment see one shared selected index.
     */
    public static int selectedPosition;
    List<ListagemLocaisUsuarioResponseDTO> locations;
    private Context context;
    private boolean animationEnabled;
    private View.OnClickListener clickListener;
    /**
     * Positions up to this one have already faded in; only a new, higher position animates.
     */
    private int lastAnimatedPosition = -1;
    private int currentPosition;

    public LocationsAdapter(List<ListagemLocaisUsuarioResponseDTO> locations, View.OnClickListener clickListener, Context context) {
        this.locations = locations;
        this.clickListener = clickListener;
        this.context = context;
        this.animationEnabled = true;

    }

    @Override
    public int getItemCount() {
        return this.locations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int p) {
        LocationViewHolder h = (LocationViewHolder) holder;

        View view = h.layout;

        //Here you apply the animation when the view is bound
        if (p > lastAnimatedPosition && animationEnabled) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fadein);
            // Stagger of 35 ms per position; for example, position 4 starts 140 ms after it is
            // bound.
            animation.setStartOffset(p * 35);
            view.startAnimation(animation);
            lastAnimatedPosition = p;
        }
        currentPosition = p;

        ((TextViewPlus) h.layout.findViewById(R.id.field2)).setText("");
        ((CircleImageView) h.layout.findViewById(R.id.img_logo)).setImageDrawable(null);
        ((TextViewPlus) h.layout.findViewById(R.id.field2)).setText(locations.get(p).getName());
        if (!locations.get(p).getName().equals("todos")) {
            String logo = locations.get(p).getLogoSecondary();
            // Both branches load the same logo; only a name other than the one compared here also
            // gets padding34 padding.
            if (((TextViewPlus) h.layout.findViewById(R.id.field2)).getText().equals("SANTA CASA")) {
                Utils.carregarLogoApp(logo, (CircleImageView) h.layout.findViewById(R.id.img_logo));
            } else {
                Utils.carregarLogoApp(logo, (CircleImageView) h.layout.findViewById(R.id.img_logo));
                int padding = (int) context.getResources().getDimension(R.dimen.padding34);
                h.layout.findViewById(R.id.img_logo).setPadding(padding, padding, padding, padding);
            }

            h.layout.findViewById(R.id.tvp_todos).setVisibility(View.GONE);

            // When this cell is the selected one, its logo view is stored statically so the
            // fragment can restyle it later.
            if (selectedPosition == p) {
                MensagemListFragment.selectedLogo = (CircleImageView) h.layout.findViewById(R.id.img_logo);
            }

        } else {
            ((CircleImageView) h.layout.findViewById(R.id.img_logo)).setImageResource(R.color.gray_hint);

            if (selectedPosition == p) {
                MensagemListFragment.selectedLogo = (CircleImageView) h.layout.findViewById(R.id.img_logo);
                MensagemListFragment.selectedLogo.setBorderWidth(14);

                MensagemListFragment.selectedLogo.setBorderColor(Utils.parseColor("#80cccccc"));

                int padding = (int) context.getResources().getDimension(R.dimen.padding8);
                MensagemListFragment.selectedLogo.setPadding(padding, padding, padding, padding);

                ((TextViewPlus) h.layout.findViewById(R.id.tvp_todos)).setTextSize(context.getResources().getDimension(R.dimen.d12));
            }

            h.layout.findViewById(R.id.tvp_todos).setVisibility(View.VISIBLE);
        }

        // One listener serves every cell; the position tag set next tells it which row was tapped.
        h.layout.setOnClickListener(clickListener);
        h.layout.setTag(p);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent; the layout's root must be a FrameLayout for
        // the cast to hold.
        FrameLayout itemView = (FrameLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_hospital_mensagem, parent, false);

        LocationViewHolder h = new LocationViewHolder(itemView);
        return h;
    }

    public static final class LocationViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout layout;

        public LocationViewHolder(FrameLayout v) {
            super(v);
            layout = v;
        }

    }
}
