/*
 * Fills a container with one result view per HistoryItem from the public historyItems array.
 * loadHistory runs on a background thread after a one-second delay and records a screen view. It
 * returns early while activity or historyItems is null, the fragment is not added, or the items
 * were already added. Otherwise it posts each item to the UI thread through addHistoryItem, which
 * builds and populates a view, appends it and hides the loading container.
 */
package br.com.bradafen.gui.profile;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.binding.ExamResultItemView;
import br.com.bradafen.gui.binding.ExamResultItemViewImpl;
import br.com.bradafen.gui.views.LoaderView;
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

@EFragment(R.layout.fragment_laudo_evolutivo)
public class LaudoEvolutivoFragment extends androidx.fragment.app.Fragment {

    @App
    FrameworkApp app;

    @Bean
    Utils utils;

    @Bean
    AppPrefsCripto prefs;

    Activity activity;

    @ViewById
    LinearLayout contentContainer;

    @ViewById
    TextViewPlus titleText;

    @ViewById
    TextViewPlus subtitleText;

    @ViewById
    LinearLayout detailsContainer;

    @ViewById
    LoaderView loadingView;

    @ViewById
    FrameLayout loadingContainer;

    @ViewById
    ScrollView scrollView;

    /**
     * Set from outside the fragment; loadHistory does nothing while it is null.
     */
    public HistoryItem[] historyItems;

    /**
     * Guards against adding the same list twice; it is set before the loop, so a second call
     * returns even if the first is still posting items.
     */
    boolean itemsLoaded = false;
    boolean historyLoaded = false;

    /**
     * Views may only be touched on the main thread, so the background loader hands each item to
     * this method.
     */
    @UiThread
    void addHistoryItem(HistoryItem item) {
        ExamResultItemView itemView = ExamResultItemViewImpl.create(getActivity());
        itemView.populate(item);
        contentContainer.addView(itemView);
        // Hidden as soon as the first item is added; later calls hide it again with no change.
        loadingContainer.setVisibility(View.GONE);
    }

    @Background(delay = 1000)
    public void loadHistory(String name) {
        // The suffix is added only for a non-empty name: "abc" gives the string resource followed
        // by "::abc", while "" gives the resource alone. This line runs outside the try.
        String content = getContext().getString(R.string.LaboratorialTabela) + (!name.isEmpty() ? "::" + name : "");
        app.trackScreen(content);
        try {
            // The delay means the fragment may have been removed meanwhile; this check stops work
            // on a detached fragment.
            if (activity == null || !isAdded())
                return;
            if (itemsLoaded || historyItems == null)
                return;
            else
                this.itemsLoaded = true;

            // Each call is queued on the UI thread in turn, so the views appear in array order.
            for (HistoryItem historyItem : historyItems) {
                addHistoryItem(historyItem);
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }
}
