// Stand-in for MPAndroidChart's BarData: the library is not served by any registry here.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    /** Bar width in x-axis units. */
    private float barWidth = 0.85f;

    public BarData(BarDataSet dataSet) {
        super(dataSet);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
