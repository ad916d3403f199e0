// Stand-in for IndicatorSeekBar's (warkiz) Builder: the library is not served by any registry
// here. Collects the settings the stand-in IndicatorSeekBar (an android.widget.SeekBar) applies.
package com.warkiz.widget;

import android.content.Context;

public class Builder {
    final Context context;
    float max = 100;
    float min = 0;
    boolean seekSmoothly;
    boolean userSeekable = true;
    int showIndicatorType = IndicatorSeekBar.INDICATOR_ROUNDED_RECTANGLE;
    int indicatorColor = 0xFF555555;
    int indicatorTextColor = 0xFFFFFFFF;
    int trackBackgroundSize = 2;
    int trackBackgroundColor = 0xFFD7D7D7;
    int trackProgressSize = 2;
    int trackProgressColor = 0xFF555555;
    int thumbColor = 0xFF555555;
    boolean showTickText;
    int tickTextsColor = 0xFF555555;
    String[] tickTextsArray;
    int tickCount;

    Builder(Context context) {
        this.context = context;
    }

    public Builder max(float max) {
        this.max = max;
        return this;
    }

    public Builder min(float min) {
        this.min = min;
        return this;
    }

    public Builder seekSmoothly(boolean seekSmoothly) {
        this.seekSmoothly = seekSmoothly;
        return this;
    }

    public Builder userSeekable(boolean userSeekable) {
        this.userSeekable = userSeekable;
        return this;
    }

    public Builder showIndicatorType(int showIndicatorType) {
        this.showIndicatorType = showIndicatorType;
        return this;
    }

    public Builder indicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        return this;
    }

    public Builder indicatorTextColor(int indicatorTextColor) {
        this.indicatorTextColor = indicatorTextColor;
        return this;
    }

    /** Size in dp. */
    public Builder trackBackgroundSize(int trackBackgroundSize) {
        this.trackBackgroundSize = trackBackgroundSize;
        return this;
    }

    public Builder trackBackgroundColor(int trackBackgroundColor) {
        this.trackBackgroundColor = trackBackgroundColor;
        return this;
    }

    /** Size in dp. */
    public Builder trackProgressSize(int trackProgressSize) {
        this.trackProgressSize = trackProgressSize;
        return this;
    }

    public Builder trackProgressColor(int trackProgressColor) {
        this.trackProgressColor = trackProgressColor;
        return this;
    }

    public Builder thumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        return this;
    }

    public Builder showTickText(boolean showTickText) {
        this.showTickText = showTickText;
        return this;
    }

    public Builder tickTextsColor(int tickTextsColor) {
        this.tickTextsColor = tickTextsColor;
        return this;
    }

    public Builder tickTextsArray(String[] tickTextsArray) {
        this.tickTextsArray = tickTextsArray;
        return this;
    }

    public Builder tickCount(int tickCount) {
        this.tickCount = tickCount;
        return this;
    }

    public IndicatorSeekBar build() {
        return new IndicatorSeekBar(this);
    }
}
