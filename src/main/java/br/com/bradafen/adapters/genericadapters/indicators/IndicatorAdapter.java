/*
 * Binds a list of IndicatorItem objects to CircularTextView rows in a RecyclerView, coloring each
 * circle and its text by the item's selected flag and optionally hiding the text.
 * onCreateViewHolder inflates the indicator layout and wraps it in IndicatorViewHolder.
 * onBindViewHolder reads the item at the given position, applies its colors and text, and sets a
 * click handler that reports that position to the OnItemClickListener.
 */
package br.com.bradafen.adapters.genericadapters.indicators;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.medicos.R;

import java.util.ArrayList;

public final class IndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-visible and not set by the constructor; it must be assigned before any row is
     * clicked, because onClick calls it directly.
     */
    OnItemClickListener listener;
    private ArrayList<IndicatorItem> items;
    private Context context;
    private int unselectedColor;
    private int selectedColor;
    private int unselectedTextColor;
    private int selectedTextColor;
    private boolean showText;

    public IndicatorAdapter(Context context, ArrayList<IndicatorItem> items,
                            int unselectedColor, int selectedColor, int unselectedTextColor,
                            boolean showText, int selectedTextColor) {
        super();
        this.context = context;
        this.items = items;
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
        this.unselectedTextColor = unselectedTextColor;
        this.showText = showText;
        this.selectedTextColor = selectedTextColor;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever creates IndicatorViewHolder
        // instances.
        IndicatorViewHolder indicatorViewHolder = (IndicatorViewHolder) holder;
        IndicatorItem profile = items.get(position);

        if (profile.selected) {
            indicatorViewHolder.textView.setCircleColor(selectedColor);
            indicatorViewHolder.textView.setTextColor(selectedTextColor);
        } else {
            indicatorViewHolder.textView.setCircleColor(unselectedColor);
            indicatorViewHolder.textView.setTextColor(unselectedTextColor);
        }

        if (showText) {
            indicatorViewHolder.textView.setText(profile.text);
        } else {
            // When text is hidden, the view gets a single space instead of the item's text.
            indicatorViewHolder.textView.setText(" ");
        }

        indicatorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Reports the position captured when this row was bound.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself.
        final View viewItem = inflater.inflate(R.layout.indicator, viewGroup, false);

        return new IndicatorViewHolder(viewItem);
    }

    public final class IndicatorViewHolder extends RecyclerView.ViewHolder {

        CircularTextView textView;

        public IndicatorViewHolder(View itemView) {
            super(itemView);
            // The indicator layout must contain a CircularTextView with id indicator, or this cast
            // fails.
            textView = (CircularTextView) itemView.findViewById(R.id.indicator);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
