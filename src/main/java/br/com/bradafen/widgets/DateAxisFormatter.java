package br.com.bradafen.widgets;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * X-axis labels of the exam history charts: the entry at x = i is labelled with the i-th date
 * added, as received. Positions without a date get an empty label.
 */
public class DateAxisFormatter implements IAxisValueFormatter {

    private final List<String> labels = new ArrayList<>();

    public void addLabel(String label) {
        labels.add(label);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        if (index < 0 || index >= labels.size() || labels.get(index) == null) {
            return "";
        }
        return labels.get(index);
    }
}
