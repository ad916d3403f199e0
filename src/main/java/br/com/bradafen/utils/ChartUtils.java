package br.com.bradafen.utils;

import android.graphics.Color;
import android.graphics.Typeface;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.ws.contents.HistoryItem;
import br.com.bradafen.model.ws.contents.HistoryResult;
import br.com.bradafen.widgets.DateAxisFormatter;
import br.com.bradafen.widgets.HistoryMarkerView;

import com.github.b.a.e.o;
import com.github.b.a.e.p;
import com.github.b.a.e.q;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Classe de utilitários para Gráficos
 */
public final class ChartUtils {

    public static void setupBarChart(com.github.b.a.c.a_2 chart, HistoryItem historyItem){
        List<HistoryResult> list = new LinkedList<>(Arrays.asList(historyItem.getResultList()));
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

        com.github.b.a.d.f xAxis = chart.getXAxis();
        xAxis.a(false);
        xAxis.L = com.github.b.a.d.f.a_2.b;
        xAxis.b(chart.getResources().getDimension(R.dimen.data_grafico_text_size));
        xAxis.j();
        xAxis.a(Typeface.createFromAsset(chart.getContext().getAssets(),
                "fonts/" + chart.getContext().getString(R.string.font_name) + ".ttf"));

        chart.getAxisLeft().a(true);
        chart.getAxisRight().e();
        chart.getAxisLeft().b();

        chart.setDescription("");
        chart.getAxisRight().b();

        HistoryMarkerView mv = new HistoryMarkerView(chart.getContext());
        mv.setPrefs(new AppPrefsCripto(chart.getContext()));
        chart.setMarkerView(mv);

        if (list.size() == 0)
            return;

        DateAxisFormatter dateFormatter = new DateAxisFormatter();
        chart.getXAxis().a(dateFormatter);

        chart.getXAxis().o();

        if(list.size() == 1){
            chart.getXAxis().a(1f);

        }
        else if(list.size() > 1){
            chart.getXAxis().a((float) (list.size() +1));
        }


        ArrayList<com.github.b.a.e.c_2> labels = new ArrayList<>();


        for (int i = 0; i < list.size(); i++) {

            try {
                dateFormatter.addLabel(list.get(i).getDtExam());
            } catch (Exception e) {
                e.printStackTrace();
                dateFormatter.addLabel("");
            }

            labels.add(new com.github.b.a.e.c_2(i, Float.parseFloat(list.get(i).getValueNumeric()),historyItem));
        }

        com.github.b.a.e.b_2 bds = new com.github.b.a.e.b_2(labels, "");
        ArrayList<Integer> pallete = new ArrayList<>();
        for (int c : com.github.b.a.k.a_2.e)
            pallete.add(c);
        bds.a(pallete);

        if (historyItem.getMaxrefvalue() != 0) {
            com.github.b.a.d.d_2 maxrefvalue = new com.github.b.a.d.d_2(historyItem.getMaxrefvalue());
            maxrefvalue.c = chart.getResources().getColor(R.color.amarelo_fleury);
            maxrefvalue.a();
            chart.getAxisLeft().a(maxrefvalue);
        }

        if (historyItem.getMinrefvalue() != 0) {
            com.github.b.a.d.d_2 minrefvalue = new com.github.b.a.d.d_2(historyItem.getMinrefvalue());
            minrefvalue.c = chart.getResources().getColor(R.color.amarelo_fleury);
            minrefvalue.a();
            chart.getAxisLeft().a(minrefvalue);
        }

        com.github.b.a.e.a_2 barData = new com.github.b.a.e.a_2(bds);
        barData.a = 0.5f;


        chart.setData(barData); // set the data and list of lables into chart

        chart.setFitBars(true);
        chart.setVisibleXRangeMaximum(3);

        chart.invalidate(); // refresh


    }
    public static void setupLineChart(com.github.b.a.c.e_2 chart, HistoryItem historyItem){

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

        com.github.b.a.d.f xAxis = chart.getXAxis();
        xAxis.a(false);
        xAxis.L = com.github.b.a.d.f.a_2.b;
        xAxis.b(chart.getResources().getDimension(R.dimen.data_grafico_text_size));
        xAxis.j();
        xAxis.a(Typeface.createFromAsset(chart.getContext().getAssets(),
                "fonts/" + chart.getContext().getString(R.string.font_name) + ".ttf"));

        chart.getAxisLeft().a(true);
        chart.getAxisRight().e();
        chart.getAxisLeft().b();
        chart.setDescription("");
        chart.getAxisRight().b();


        HistoryMarkerView mv = new HistoryMarkerView(chart.getContext());
        mv.setPrefs(new AppPrefsCripto(chart.getContext()));
        chart.setMarkerView(mv);


        if (list.size() == 0)
            return;

        DateAxisFormatter dateFormatter = new DateAxisFormatter();
        chart.getXAxis().a(dateFormatter);

        chart.getXAxis().o();

        if(list.size() == 1){
            chart.getXAxis().a(1f);

        }
        else if(list.size() > 1){
            chart.getXAxis().a((float) (list.size() +1));

        }





        ArrayList<com.github.b.a.e.j> labels = new ArrayList<>();
        ArrayList<com.github.b.a.e.j> entries = new ArrayList<>();


        for (int i = 0; i < list.size(); i++) {

            try {
                dateFormatter.addLabel(list.get(i).getDtExam());
            } catch (Exception e) {
                e.printStackTrace();
                dateFormatter.addLabel("");
            }

            labels.add(new com.github.b.a.e.j(i, Float.parseFloat(list.get(i).getValueNumeric()),historyItem));
        }

        com.github.b.a.e.l dataSet = new com.github.b.a.e.l(labels, "");

        dataSet.v = true;


        int chartGray = chart.getResources().getColor(R.color.chart_gray);

        if(dataSet.q == null){
            dataSet.q = new ArrayList<>();
        }

        dataSet.q.clear();
        dataSet.q.add(chartGray);
        dataSet.b(chart.getResources().getColor(R.color.chart_gray));

        float chart_line_size = chart.getResources().getInteger(R.integer.chart_data_line_width);

        if (chart_line_size < 0.2F) {
            chart_line_size = 0.2F;
        }
        if (chart_line_size > 10F) {
            chart_line_size = 10F;
        }
        dataSet.u = com.github.b.a.k.i.a(chart_line_size); // espessura da linha
        dataSet.r = com.github.b.a.k.i.a(chart.getResources().getInteger(R.integer.chart_circle_radius)); // tamanho do círculo
        dataSet.s = false;
        dataSet.t();

        dataSet.N();
        dataSet.M();
        dataSet.a(androidx.core.content.ContextCompat.getDrawable(chart.getContext(), R.drawable.chart_gradient));

        if (historyItem.getMaxrefvalue() != 0) {
            com.github.b.a.d.d_2 maxrefvalue = new com.github.b.a.d.d_2(historyItem.getMaxrefvalue());
            maxrefvalue.c = chart.getResources().getColor(R.color.amarelo_fleury);
            maxrefvalue.a();
            chart.getAxisLeft().a(maxrefvalue);
        }

        if (historyItem.getMinrefvalue() != 0) {
            com.github.b.a.d.d_2 minrefvalue = new com.github.b.a.d.d_2(historyItem.getMinrefvalue());
            minrefvalue.c = chart.getResources().getColor(R.color.amarelo_fleury);
            minrefvalue.a();
            chart.getAxisLeft().a(minrefvalue);
        }

        com.github.b.a.e.k data = new com.github.b.a.e.k(dataSet);
        chart.setData(data);
        chart.setVisibleXRangeMaximum(3);

        chart.invalidate(); // refresh


    }
    public static void setupPieChart(com.github.b.a.c.f chart, HistoryItem historyItem){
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


        ArrayList<q> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            q entryx = new q(Float.parseFloat(list.get(i).getValueNumeric()), list.get(i).getDtExam(), historyItem);
            entries.add(entryx);
        }

        p dataSet = new p(entries, "");



        if (historyItem.getMaxrefvalue() != 0) {
            com.github.b.a.d.d_2 maxrefvalue = new com.github.b.a.d.d_2(historyItem.getMaxrefvalue());
            maxrefvalue.c = chart.getResources().getColor(R.color.amarelo_fleury);
            maxrefvalue.a();
        }

        if (historyItem.getMinrefvalue() != 0) {
            com.github.b.a.d.d_2 minrefvalue = new com.github.b.a.d.d_2(historyItem.getMinrefvalue());
            minrefvalue.c = chart.getResources().getColor(R.color.amarelo_fleury);
            minrefvalue.a();
        }

        ArrayList<Integer> pallete = new ArrayList<>();
        for (int c : com.github.b.a.k.a_2.e)
            pallete.add(c);
        dataSet.a(pallete);

        o chartData = new o(dataSet);
        chartData.i();
        chartData.h();

        chart.setData(chartData);

        chart.invalidate(); // refresh

    }
}
