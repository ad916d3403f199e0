/*
 * One step of a page indicator: a circle icon, a number and a title, colored for the active or
 * inactive state. activate and deactivate set glyphs and colors on views that exist only after
 * inflation.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.app_indicator_item)
public class IndicatorItem extends RelativeLayout {

    @ViewById
    public TextViewPlus
            circle,
            number,
            title;

    /**
     * Static, so it is shared by all items. Each constructor overwrites it, and every activate
     * uses the color of the last item built. For example, building items with "#FF0000" then
     * "#00FF00" makes both activate green.
     */
    public static String color;

    Context context;

    public IndicatorItem(Context context, String color) {
        super(context);
        this.context = context;
        IndicatorItem.color = color;
    }

    /**
     * Color.parseColor throws on a malformed color, so color must be a valid "#RRGGBB"-style
     * string.
     */
    public final void activate() {
        circle.setTextColor(Color.parseColor(color));
        circle.setText("\uE92C");

        number.setTextColor(Color.parseColor("#FFFFFF"));
        number.setVisibility(VISIBLE);

        title.setTextColor(Color.parseColor(color));
    }

    /**
     * The inactive state paints everything gray, "#666666", and keeps the number visible.
     */
    public final void deactivate() {
        circle.setTextColor(Color.parseColor("#666666"));
        circle.setText("\uE9AF");

        number.setVisibility(VISIBLE);
        number.setTextColor(Color.parseColor("#666666"));

        title.setTextColor(Color.parseColor("#666666"));
    }
}
