/*
 * Binds a RecyclerView of menu cells to the items of the first Group in the list; no other group
 * is read. Each bind walks the item's details to set the cell's title, background gradient and
 * icon glyph, keeps the item's first action, and colors the text with the company color. An entry
 * animation plays once per position as the list grows. Clicks go to the supplied listener together
 * with the holder, and detached views drop any running animation.
 */
package br.com.bradafen.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.views.GeneratedMenuCell;
import br.com.bradafen.gui.views.MenuCell;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;

import java.util.Iterator;
import java.util.List;

/** Adapter para mostrar itens de um menu, também carrega a imagem e título do item */
public final class GroupAdapter extends RecyclerView.Adapter {
    public boolean animationEnabled;
    private Context context;
    private List<Group> groups;
    private OnItemClickListener listener;
    /**
     * Highest position animated so far; only positions above it animate, so scrolling back up
     * rebinds cells without replaying the effect.
     */
    private int lastAnimatedPosition = -1;


    public GroupAdapter(Context context, List<Group> groups, OnItemClickListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
        this.animationEnabled = true;
    }

    @Override
    public int getItemCount() {
        // Counts only the items of the first group, so groups must hold at least one entry.
        return this.groups.get(0).getItemsList().length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int p) {
        final ItemViewHolder h = (ItemViewHolder) holder;

        MenuCell cell = h.view;
        Item item = groups.get(0).getItemsList()[p];
        Iterator<Detail> itemViewIterator = item.getDetails().iterator();
        Detail detail;
        cell.item = item;
        // Details act as field and value pairs; only the name, background and icon fields are
        // used, null or other fields are skipped, and a later repeat of a field overwrites an
        // earlier one.
        while (itemViewIterator.hasNext()) {
            detail = itemViewIterator.next();

            if (detail.getField() != null) {

                if ("name".equals(detail.getField())) {
                    // The value is parsed as HTML, so markup inside a name renders as styling.
                    cell.titleLabel.setText(Html.fromHtml(detail.getValue()));
                } else if ("background".equals(detail.getField())) {
                    // setBackgroundDrawable is used below API level 16 because setBackground
                    // exists only from 16 on.
                    if (Build.VERSION.SDK_INT < 16) {
                        cell.cell.setBackgroundDrawable(MenuCell.createGradient(detail.getValue()));
                    } else {
                        cell.cell.setBackground(MenuCell.createGradient(detail.getValue()));
                    }

                } else if ("icon".equals(detail.getField())) {
                    try {
                        // The trimmed value is turned from hex into the icon character; a bad
                        // value is logged and the cell keeps whatever glyph it already had.
                        cell.iconText.setText(MenuCell.hexToChar(detail.getValue().trim()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Only the first action is kept, cast to ActionRealm.
        cell.action = (ActionRealm) item.getActions().first();

        // Reads the static MainMenuActivity.companyInfo, which must be set before binding; a null
        // color falls back to a fixed default.
        cell.label = MainMenuActivity.companyInfo.getColor() != null ? MainMenuActivity.companyInfo.getColor() : "#2494d8";
        cell.titleLabel.setTextColor(Utils.parseColor(cell.label));
        cell.iconText.setTextColor(Utils.parseColor(cell.label));

        View view = h.view;
        //Here you apply the animation when the view is bound
        if (p > lastAnimatedPosition && animationEnabled) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.enter_bottom_to_top);
            animation.setStartOffset(p * 100);
            animation.setDuration(1000);
            view.startAnimation(animation);
            lastAnimatedPosition = p;
        }

        // Copied into a final local so the anonymous click handler can capture it.
        final OnItemClickListener listener = this.listener;

        (h.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the cell's getItem result and the holder rather than the bind position.
                listener.onItemClick(h.view.getItem(), h);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are built in code by GeneratedMenuCell rather than inflated from a layout.
        MenuCell cell = GeneratedMenuCell.create(parent.getContext(), Boolean.FALSE, Boolean.FALSE);
        ItemViewHolder holder = new ItemViewHolder(cell);
        return holder;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ItemViewHolder h = (ItemViewHolder) holder;
        // Clearing the animation keeps a recycled cell from carrying an unfinished entry animation
        // into its next position.
        super.onViewDetachedFromWindow(h);
        //When the view is detached from the window we clear the animation
        h.itemView.clearAnimation();
    }

    public interface OnItemClickListener {
        void onItemClick(Item item, ItemViewHolder holder);
    }

    /**
     * Keeps the item view already cast to MenuCell so binding can reach its fields directly.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        MenuCell view;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.view = (MenuCell) itemView;
        }
    }
}
