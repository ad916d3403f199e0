// Stand-in for MPAndroidChart's ColorTemplate: the library is not served by any registry here.
// The palette below is this stand-in's own choice of soft colours.
package com.github.mikephil.charting.utils;

public final class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            0xFF9CCC65, 0xFFFFE082, 0xFFFFB74D, 0xFF81D4FA, 0xFFF48FB1
    };

    private ColorTemplate() {
    }
}
