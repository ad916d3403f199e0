/*
 * Builds the chart balloon in code rather than from a layout: one white TextView on a translucent
 * dark rounded background, added as the marker's only child. The chart calls refreshContent with
 * each touched entry, and the text set there is what the balloon shows.
 */
package br.com.bradafen.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import br.com.bradafen.model.prefs.AppPrefsCripto;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.Locale;

/**
 * Balloon shown over the touched point of an exam history chart: the result with two decimals,
 * after the date for pie slices (whose label is the date).
 */
public class HistoryMarkerView extends MarkerView {

    private final TextView content;
    private AppPrefsCripto prefs;

    public HistoryMarkerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        content = new TextView(context);
        content.setTextColor(Color.WHITE);
        // Padding is given in dp and converted to pixels: at density 1.5, 6 dp gives 9 px at the
        // sides and 4 px (integer halving) above and below.
        int pad = Math.round(6 * density);
        content.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC333333);
        background.setCornerRadius(4 * density);
        content.setBackground(background);
        addView(content);
    }

    public void setPrefs(AppPrefsCripto prefs) {
        this.prefs = prefs;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Formats with the device locale, so 12.5 shows as 12,50 under a Portuguese locale and
        // 12.50 under an English one.
        String value = String.format(Locale.getDefault(), "%.2f", e.getY());
        if (e instanceof PieEntry && ((PieEntry) e).getLabel() != null) {
            value = ((PieEntry) e).getLabel() + "\n" + value;
        }
        content.setText(value);
    }
}
