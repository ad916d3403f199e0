// Stand-in for MPAndroidChart's LimitLine: the library is not served by any registry here. A
// horizontal reference line at a y value.
package com.github.mikephil.charting.components;

public class LimitLine {

    private final float limit;
    private int lineColor = 0xFFED5B5B;
    private float[] dash;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    /** Draws the line dashed: dashes and gaps of the given lengths (pixels); phase is ignored. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        this.dash = new float[]{lineLength, spaceLength};
    }

    /** The dash pattern, or null for a solid line. */
    public float[] getDash() {
        return dash;
    }
}
