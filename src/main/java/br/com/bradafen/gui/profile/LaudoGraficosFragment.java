/*
 * Shows one chart view per history item in a vertical container. Callers set items and subtitle,
 * then call loadItems, which builds the item views off the main thread. Each view is passed to
 * addItemView to be added on the UI thread, and the loaded flag keeps a second call from adding
 * them again.
 */
package br.com.bradafen.gui.profile;

import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.binding.ChartItemView;
import br.com.bradafen.gui.binding.ChartItemViewImpl;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.ws.contents.HistoryItem;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * This Fragment shows a listing of Charts with all Exams
 */
@EFragment (R.layout.fragment_laudo_graficos)
public class LaudoGraficosFragment extends Fragment {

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

    // Set by the caller before loadItems; null means nothing is loaded.
    public HistoryItem[] items;
    public String subtitle;

    // Set only after every item has been passed to addItemView; if the loop throws, it stays false
    // and a later call starts again from the first item.
    boolean loaded = false;
    boolean busy = false;

    @Background
    public void loadItems(){

        try{
            // Exits when detached, already loaded or without items; an empty array adds nothing
            // but still marks the list loaded.
            if (!isAdded() || loaded || items == null){
                return;
            }

            for(HistoryItem item : items) {
                ChartItemView chartItemView = ChartItemViewImpl.create(getActivity());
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
        // A null or empty subtitle gives the plain exam listing; any other subtitle draws a chart
        // labelled with it.
        if(subtitle == null || subtitle.equals("")) {
            chartItemView.addExamItem(item);
        }
        else{
            chartItemView.showChart(item, subtitle);
        }
        container.addView(chartItemView);
    }
}
