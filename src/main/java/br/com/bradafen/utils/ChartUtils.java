/*
 * Turns a HistoryItem's exam results into MPAndroidChart bar, line or pie charts. Each setup
 * method copies the results and drops any whose numeric value is empty or will not parse as a
 * float, then styles the chart and attaches a HistoryMarkerView, returning early with only the
 * no-data text when nothing numeric is left. Otherwise it builds one entry per remaining result in
 * list order with the HistoryItem attached as entry data, and the bar and line charts also get
 * date labels on the X axis and dashed limit lines for non-zero reference values.
 */
package br.com.bradafen.utils;

import android.graphics.Color;
import android.graphics.Typeface;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.ws.contents.HistoryItem;
import br.com.bradafen.model.ws.contents.HistoryResult;
import br.com.bradafen.widgets.DateAxisFormatter;
import br.com.bradafen.widgets.HistoryMarkerView;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Classe de utilitários para Gráficos
 */
public final class ChartUtils {

    /**
     * X positions are list indices after filtering, so a result's bar index and its date label
     * index always agree.
     */
    public static void setupBarChart(com.github.mikephil.charting.charts.BarChart chart, HistoryItem historyItem){
        // Arrays.asList returns a fixed-size list whose iterator cannot remove, so the results are
        // copied into a LinkedList before filtering; the HistoryItem's own array is left as it
        // was.
        List<HistoryResult> list = new LinkedList<>(Arrays.asList(historyItem.getResultList()));
        Iterator<HistoryResult> iterator = list.iterator();
        while (iterator.hasNext()) {
            HistoryResult entry = iterator.next();
            // A value is kept only if it is non-empty and Float.parseFloat accepts it; "12.5"
            // stays, "" or "<5" is removed, which lets the entry loop below parse without a try.
            boolean isNumeric = !entry.getValueNumeric().isEmpty();
            if (isNumeric) {
                try {
                    Float.parseFloat(entry.getValueNumeric());
                }
                catch (Exception e) { isNumeric = false; }
            }

            if (!isNumeric)
                iterator.remove();
        }
        // This styling runs before the empty check, so a chart with no numeric results is still
        // fully configured.
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(true);
        chart.setPinchZoom(false);

        chart.setNoDataText(chart.getResources().getString(R.string.msg_chart_no_data));
        chart.setNoDataTextColor(chart.getResources().getColor(android.R.color.primary_text_light));

        com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        // The typeface is loaded from assets as fonts/<font_name>.ttf; createFromAsset throws if
        // that file is absent, aborting the setup.
        xAxis.setTextSize(chart.getResources().getDimension(R.dimen.data_grafico_text_size));
        xAxis.setGranularity(1f);
        xAxis.setTypeface(Typeface.createFromAsset(chart.getContext().getAssets(),
                "fonts/" + chart.getContext().getString(R.string.font_name) + ".ttf"));

        chart.getAxisLeft().setDrawGridLines(true);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setDrawAxisLine(false);

        chart.setDescription("");
        chart.getAxisRight().setDrawAxisLine(false);

        // A new marker view and AppPrefsCripto are created on every call, before the empty check,
        // so even an empty chart gets one.
        HistoryMarkerView mv = new HistoryMarkerView(chart.getContext());
        mv.setPrefs(new AppPrefsCripto(chart.getContext()));
        chart.setMarkerView(mv);

        // With no numeric results the chart keeps no data and shows the msg_chart_no_data text set
        // above.
        if (list.size() == 0)
            return;

        DateAxisFormatter dateFormatter = new DateAxisFormatter();
        chart.getXAxis().setValueFormatter(dateFormatter);

        chart.getXAxis().setAvoidFirstLastClipping(true);

        // One result gets an axis maximum of 1; n results at x = 0 to n-1 get n + 1, so three
        // results end at 4, leaving space past the last bar.
        if(list.size() == 1){
            chart.getXAxis().setAxisMaximum(1f);

        }
        else if(list.size() > 1){
            chart.getXAxis().setAxisMaximum((float) (list.size() +1));
        }


        ArrayList<com.github.mikephil.charting.data.BarEntry> labels = new ArrayList<>();


        for (int i = 0; i < list.size(); i++) {

            try {
                // Labels are appended in the same order as entries, so label i names the date of
                // entry i.
                dateFormatter.addLabel(list.get(i).getDtExam());
            } catch (Exception e) {
                e.printStackTrace();
                // An empty label keeps the label list aligned with entry indices when a date
                // cannot be read.
                dateFormatter.addLabel("");
            }

            labels.add(new com.github.mikephil.charting.data.BarEntry(i, Float.parseFloat(list.get(i).getValueNumeric()),historyItem));
        }

        com.github.mikephil.charting.data.BarDataSet bds = new com.github.mikephil.charting.data.BarDataSet(labels, "");
        ArrayList<Integer> pallete = new ArrayList<>();
        // Bars take VORDIPLOM_COLORS in turn, starting over once the palette runs out.
        for (int c : com.github.mikephil.charting.utils.ColorTemplate.VORDIPLOM_COLORS)
            pallete.add(c);
        bds.setColors(pallete);

        // A reference value of exactly 0 is treated as absent and gets no line; both lines share
        // the same colour and 10-on/10-off dash.
        if (historyItem.getMaxrefvalue() != 0) {
            com.github.mikephil.charting.components.LimitLine maxrefvalue = new com.github.mikephil.charting.components.LimitLine(historyItem.getMaxrefvalue());
            maxrefvalue.setLineColor(chart.getResources().getColor(R.color.amarelo_fleury));
            maxrefvalue.enableDashedLine(10f, 10f, 0f);
            chart.getAxisLeft().addLimitLine(maxrefvalue);
        }

        if (historyItem.getMinrefvalue() != 0) {
            com.github.mikephil.charting.components.LimitLine minrefvalue = new com.github.mikephil.charting.components.LimitLine(historyItem.getMinrefvalue());
            minrefvalue.setLineColor(chart.getResources().getColor(R.color.amarelo_fleury));
            minrefvalue.enableDashedLine(10f, 10f, 0f);
            chart.getAxisLeft().addLimitLine(minrefvalue);
        }

        com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(bds);
        // Width is in X-axis units, so each bar fills half of the one-unit gap between indices.
        barData.setBarWidth(0.5f);


        chart.setData(barData); // set the data and list of lables into chart

        chart.setFitBars(true);
        // At most three X units are visible at once; with more results the user drags, which
        // setDragEnabled allowed above.
        chart.setVisibleXRangeMaximum(3);

        chart.invalidate(); // refresh


    }
    /**
     * Same filtering, axis, label and limit-line rules as setupBarChart, drawn as a filled gray
     * line with solid dots and no value text.
     */
    public static void setupLineChart(com.github.mikephil.charting.charts.LineChart chart, HistoryItem historyItem){

        final List<HistoryResult> list = new LinkedList<>(Arrays.asList(historyItem.getResultList()));
        Iterator<HistoryResult> iterator = list.iterator();
        while (iterator.hasNext()) {
            HistoryResult entry = iterator.next();
            boolean isNumeric = !entry.getValueNumeric().isEmpty();
            if (isNumeric) {
                try {
                    Float.parseFloat(entry.getValueNumeric());
                }
                catch (Exception e) { isNumeric = false; }
            }

            if (!isNumeric)
                iterator.remove();
        }
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(true);
        chart.setPinchZoom(false);

        chart.setNoDataText(chart.getResources().getString(R.string.msg_chart_no_data));
        chart.setNoDataTextColor(chart.getResources().getColor(android.R.color.primary_text_light));

        com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(chart.getResources().getDimension(R.dimen.data_grafico_text_size));
        xAxis.setGranularity(1f);
        xAxis.setTypeface(Typeface.createFromAsset(chart.getContext().getAssets(),
                "fonts/" + chart.getContext().getString(R.string.font_name) + ".ttf"));

        chart.getAxisLeft().setDrawGridLines(true);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.setDescription("");
        chart.getAxisRight().setDrawAxisLine(false);


        HistoryMarkerView mv = new HistoryMarkerView(chart.getContext());
        mv.setPrefs(new AppPrefsCripto(chart.getContext()));
        chart.setMarkerView(mv);


        if (list.size() == 0)
            return;

        DateAxisFormatter dateFormatter = new DateAxisFormatter();
        chart.getXAxis().setValueFormatter(dateFormatter);

        chart.getXAxis().setAvoidFirstLastClipping(true);

        // Same axis maximum rule as the bar chart: one result gives 1, five results give 6.
        if(list.size() == 1){
            chart.getXAxis().setAxisMaximum(1f);

        }
        else if(list.size() > 1){
            chart.getXAxis().setAxisMaximum((float) (list.size() +1));

        }





        ArrayList<com.github.mikephil.charting.data.Entry> labels = new ArrayList<>();
        ArrayList<com.github.mikephil.charting.data.Entry> entries = new ArrayList<>();


        for (int i = 0; i < list.size(); i++) {

            try {
                dateFormatter.addLabel(list.get(i).getDtExam());
            } catch (Exception e) {
                e.printStackTrace();
                dateFormatter.addLabel("");
            }

            // Entries use the same index-as-X scheme as the bar chart so the DateAxisFormatter
            // labels line up.
            labels.add(new com.github.mikephil.charting.data.Entry(i, Float.parseFloat(list.get(i).getValueNumeric()),historyItem));
        }

        com.github.mikephil.charting.data.LineDataSet dataSet = new com.github.mikephil.charting.data.LineDataSet(labels, "");

        dataSet.setDrawFilled(true);


        int chartGray = chart.getResources().getColor(R.color.chart_gray);

        // Replaces whatever colour list the data set holds with the single chart_gray colour,
        // creating the list first if the getter gives null.
        if(dataSet.getColors() == null){
            dataSet.setColors(new ArrayList<>());
        }

        dataSet.getColors().clear();
        dataSet.getColors().add(chartGray);
        dataSet.setCircleColor(chart.getResources().getColor(R.color.chart_gray));

        // The integer resource is taken as dp and clamped to 0.2–10 before conversion; a value of
        // 0 becomes 0.2 and 12 becomes 10.
        float chart_line_size = chart.getResources().getInteger(R.integer.chart_data_line_width);

        if (chart_line_size < 0.2F) {
            chart_line_size = 0.2F;
        }
        if (chart_line_size > 10F) {
            chart_line_size = 10F;
        }
        dataSet.setLineWidth(com.github.mikephil.charting.utils.Utils.convertDpToPixel(chart_line_size)); // espessura da linha
        // Circle radius is also a dp resource converted to pixels, but unlike the line width it is
        // not clamped.
        dataSet.setCircleRadius(com.github.mikephil.charting.utils.Utils.convertDpToPixel(chart.getResources().getInteger(R.integer.chart_circle_radius))); // tamanho do círculo
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawValues(false);

        dataSet.setDrawHorizontalHighlightIndicator(false);
        dataSet.setDrawVerticalHighlightIndicator(false);
        // The chart_gradient drawable fills the area under the line because setDrawFilled was
        // enabled above.
        dataSet.setFillDrawable(androidx.core.content.ContextCompat.getDrawable(chart.getContext(), R.drawable.chart_gradient));

        if (historyItem.getMaxrefvalue() != 0) {
            com.github.mikephil.charting.components.LimitLine maxrefvalue = new com.github.mikephil.charting.components.LimitLine(historyItem.getMaxrefvalue());
            maxrefvalue.setLineColor(chart.getResources().getColor(R.color.amarelo_fleury));
            maxrefvalue.enableDashedLine(10f, 10f, 0f);
            chart.getAxisLeft().addLimitLine(maxrefvalue);
        }

        if (historyItem.getMinrefvalue() != 0) {
            com.github.mikephil.charting.components.LimitLine minrefvalue = new com.github.mikephil.charting.components.LimitLine(historyItem.getMinrefvalue());
            minrefvalue.setLineColor(chart.getResources().getColor(R.color.amarelo_fleury));
            minrefvalue.enableDashedLine(10f, 10f, 0f);
            chart.getAxisLeft().addLimitLine(minrefvalue);
        }

        com.github.mikephil.charting.data.LineData data = new com.github.mikephil.charting.data.LineData(dataSet);
        chart.setData(data);
        chart.setVisibleXRangeMaximum(3);

        chart.invalidate(); // refresh


    }
    /**
     * Builds one slice per numeric result, sized by its value and labelled with its raw exam date;
     * the pie has no axes, so no date formatter or axis maximum is set.
     */
    public static void setupPieChart(com.github.mikephil.charting.charts.PieChart chart, HistoryItem historyItem){
        final List<HistoryResult> list = new LinkedList<>(Arrays.asList(historyItem.getResultList()));
        Iterator<HistoryResult> iterator = list.iterator();
        while (iterator.hasNext()) {
            HistoryResult entry = iterator.next();
            boolean isNumeric = !entry.getValueNumeric().isEmpty();
            if (isNumeric) {
                try {
                    Float.parseFloat(entry.getValueNumeric());
                }
                catch (Exception e) { isNumeric = false; }
            }

            if (!isNumeric)
                iterator.remove();
        }

        chart.setNoDataText(chart.getResources().getString(R.string.msg_chart_no_data));
        chart.setNoDataTextColor(chart.getResources().getColor(android.R.color.primary_text_light));

        chart.setDrawHoleEnabled(false);
        chart.setHoleRadius(50f);
        chart.setRotationAngle(0);
        chart.setCenterTextSize(0f);
        chart.setRotationEnabled(false);
        chart.setDescription("");

        chart.setEntryLabelColor(Color.BLACK);
        chart.setEntryLabelTextSize(11f);

        HistoryMarkerView mv = new HistoryMarkerView(chart.getContext());
        mv.setPrefs(new AppPrefsCripto(chart.getContext()));
        chart.setMarkerView(mv);


        if (list.size() == 0)
            return;


        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // The slice label is getDtExam as returned, with no formatting or fallback for a bad
            // date.
            PieEntry entryx = new PieEntry(Float.parseFloat(list.get(i).getValueNumeric()), list.get(i).getDtExam(), historyItem);
            entries.add(entryx);
        }

        PieDataSet dataSet = new PieDataSet(entries, "");



        if (historyItem.getMaxrefvalue() != 0) {
            com.github.mikephil.charting.components.LimitLine maxrefvalue = new com.github.mikephil.charting.components.LimitLine(historyItem.getMaxrefvalue());
            maxrefvalue.setLineColor(chart.getResources().getColor(R.color.amarelo_fleury));
            maxrefvalue.enableDashedLine(10f, 10f, 0f);
        }

        if (historyItem.getMinrefvalue() != 0) {
            com.github.mikephil.charting.components.LimitLine minrefvalue = new com.github.mikephil.charting.components.LimitLine(historyItem.getMinrefvalue());
            minrefvalue.setLineColor(chart.getResources().getColor(R.color.amarelo_fleury));
            minrefvalue.enableDashedLine(10f, 10f, 0f);
        }

        // Slices go through the same VORDIPLOM_COLORS palette as the bar chart.
        ArrayList<Integer> pallete = new ArrayList<>();
        for (int c : com.github.mikephil.charting.utils.ColorTemplate.VORDIPLOM_COLORS)
            pallete.add(c);
        dataSet.setColors(pallete);

        PieData chartData = new PieData(dataSet);
        // Value text is drawn on each slice and tapping highlights it, which is when the marker
        // view set above is shown.
        chartData.setDrawValues(true);
        chartData.setHighlightEnabled(true);

        chart.setData(chartData);

        chart.invalidate(); // refresh

    }
}
