/*
 * Shows a list of ActionDTO objects as clickable rows, each with an icon and a title.
 * ActionViewHolder looks up the row's views once. onBindViewHolder then fills them from the action
 * at that position and takes the row's click behaviour from the action itself. The list is read
 * only by position and size.
 */
package br.com.bradafen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.List;

public final class ActionAdapter extends RecyclerView.Adapter {

    List<ActionDTO> actions;
    Context context;

    public ActionAdapter(Context context, List<ActionDTO> actions) {
        this.actions = actions;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int
            viewType) {

        // attachToRoot is false because RecyclerView adds the row to its parent itself; the cast
        // needs the layout root to be a LinearLayout.
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.item_popup_action, viewGroup,
                        false);

        return new ActionViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {

        ActionViewHolder holder = (ActionViewHolder) vh;

        final ActionDTO action = actions.get(position);

        final View view = holder.body;

        final TextViewPlus iconTv = holder.icon;
        // Holders are recycled between positions, so the icon's visibility is set again on every
        // bind.
        iconTv.setVisibility(View.VISIBLE);
        iconTv.setText(action.getIcon(view.getContext(), false));

        holder.title.setText(action.getTitle());

        // The action builds its own click listener from the row's context and a null second
        // argument.
        view.setOnClickListener(action.getListener(view.getContext(), null));

        // The name is lower-cased before matching, so "EMAIL" and "email" take the same branch;
        // every other name reaches the default break without effect.
        switch (action.getName().toLowerCase()) {
            case "email": {
                holder.title.setText(action.getTitle());
            }
            break;
            case "open": {}
            case "open-exame": {}
            default:
                break;
        }
    }

    @Override
    public final int getItemCount() {
        return actions.size();
    }

    static final class ActionViewHolder extends RecyclerView.ViewHolder {

        LinearLayout body;
        TextViewPlus title;
        TextViewPlus icon;

        public ActionViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.tvp_icon);
            title = v.findViewById(R.id.tvp_title);
            body = v.findViewById(R.id.ll_body);
        }

    }
}
