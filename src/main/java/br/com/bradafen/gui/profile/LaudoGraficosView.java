/*
 * Shows the chart list as a standalone view group instead of a fragment, built with a company.
 * showItems stores the items and subtitle and calls loadWithSubtitle, which records a screen view.
 * It then creates one chart view per item and adds each to the container on the UI thread, and
 * loaded keeps the list from being filled twice.
 */
package br.com.bradafen.gui.profile;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.binding.ChartItemView;
import br.com.bradafen.gui.binding.ChartItemViewImpl;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.ws.contents.HistoryItem;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * This view shows a listing of Charts with all Exams
 */
@EViewGroup (R.layout.fragment_laudo_graficos)
public class LaudoGraficosView extends LinearLayout {

    @App
    FrameworkApp app;

    @ViewById
    LinearLayout container;

    @ViewById
    TextViewPlus noResultText;

    @ViewById
    ScrollView scrollView;

    @Bean
    AppPrefsCripto prefs;

    @Bean
    Utils utils;

    private CompanyInfo company;


    private HistoryItem[] items;
    private String subtitle;

    boolean loaded = false;
    boolean busy = false;

    public LaudoGraficosView(Context context, CompanyInfo comp){
        super(context);
        company = comp;
    }

    @Background
    public void loadWithSubtitle(String subtitle){

        String title = getContext().getString(R.string.LaboratorialGrafico)+ (subtitle.isEmpty() ? "" : "::" +subtitle);
        app.trackScreen(title);

        try{
            // The screen view is recorded even when the list is already loaded or has no items.
            if (loaded || items == null){
                return;
            }

            for(HistoryItem item : items) {
                ChartItemView chartItemView = ChartItemViewImpl.create(getContext());

                addItemView(chartItemView, item);
            }
            loaded = true;

        }
        catch (Exception e) {

            e.printStackTrace();
        }
    }

    @UiThread
    void addItemView(ChartItemView chartItemView, HistoryItem item) {

        // Uses the subtitle field set by showItems: null or empty lists the exam, and any other
        // value draws a chart labelled with it.
        if(subtitle == null || subtitle.equals("")) {
            chartItemView.addExamItem(item);
        }
        else{
            chartItemView.showChart(item, this.subtitle);
        }

        container.addView(chartItemView);
    }

    public final void showItems(HistoryItem[] theItems, String theSubtitle, String title){
        // The fields are set before the load starts so the background work sees them.
        items = theItems;
        subtitle = theSubtitle;

        loadWithSubtitle(title);

    }
}
