// Stand-in for IndicatorSeekBar's (warkiz) IndicatorStayLayout: the library is not served by any
// registry here. A vertical LinearLayout that keeps the seek bar's indicator text always shown
// above the bar, with the tick texts in a row below it when the bar shows them.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IndicatorStayLayout extends LinearLayout {

    public IndicatorStayLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void attachTo(IndicatorSeekBar seekBar) {
        Builder b = seekBar.builder;
        float density = getResources().getDisplayMetrics().density;
        if (b.showIndicatorType != 0) {
            TextView indicator = new TextView(getContext());
            indicator.setTextColor(b.indicatorTextColor);
            GradientDrawable background = new GradientDrawable();
            background.setColor(b.indicatorColor);
            background.setCornerRadius(b.showIndicatorType == IndicatorSeekBar.INDICATOR_ROUNDED_RECTANGLE ? 4 * density : 0);
            indicator.setBackground(background);
            int pad = Math.round(4 * density);
            indicator.setPadding(2 * pad, pad, 2 * pad, pad);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The indicator stays centred above the bar and does not move, unlike the library's,
            // which follows the thumb; the tick texts below get equal widths rather than being
            // placed under each tick.
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(indicator, lp);
            seekBar.indicatorView = indicator;
            seekBar.updateIndicator();
        }
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (b.showTickText && b.tickTextsArray != null) {
            LinearLayout ticks = new LinearLayout(getContext());
            ticks.setOrientation(HORIZONTAL);
            for (String text : b.tickTextsArray) {
                TextView tick = new TextView(getContext());
                tick.setText(text);
                tick.setTextColor(b.tickTextsColor);
                tick.setGravity(Gravity.CENTER);
                ticks.addView(tick, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(ticks, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
