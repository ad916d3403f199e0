/*
 * Connects the chart list fragment to its threads and views. loadItems runs the base body on a
 * background executor, addItemView runs it on the UI thread, and the view fields are bound after
 * the view is created. onCreate sets the app, preferences and utilities before the base onCreate,
 * and onCreateView falls back to fragment_laudo_graficos. onViewChanged binds the container,
 * empty-result text and scroll view, then records the chart screen view, and onDestroyView drops
 * all view references.
 */
package br.com.bradafen.gui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.binding.ChartItemView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.ws.contents.HistoryItem;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LaudoGraficosFragmentImpl extends LaudoGraficosFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public LaudoGraficosFragmentImpl() {
    }

    @Override
    public final void loadItems() {
        // Returns right away; the base loop runs with no delay on a background thread, which is
        // why each item then goes through addItemView below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public final void execute() {

                try {
                    LaudoGraficosFragmentImpl.super.loadItems();
                } catch (Throwable exception) {
                    // Failures on the worker thread go to the process-wide default handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    final void addItemView(final ChartItemView chartView, final HistoryItem item) {
        // Each item view is added to the container on the UI thread, not on the loop's thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public final void run() {
                LaudoGraficosFragmentImpl.super.addItemView(chartView, item);
            }

        }, 0L);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        if (rootView == null) {
            return null;
        } else {
            // Returns null before onCreateView or after onDestroyView.
            return (T) rootView.findViewById(i);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Registration goes into viewNotifier while it is current; the previous notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(getActivity());
        utils = Utils_.getInstance_(getActivity());
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {

        rootView = super.onCreateView(inflater, group, bundle);
        if (rootView == null) {
            // Falls back to fragment_laudo_graficos when the base class supplies no view.
            rootView = inflater.inflate(R.layout.fragment_laudo_graficos, group, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so no destroyed views are held; they are bound again on the next onViewChanged.
        rootView = null;
        container = null;
        noResultText = null;
        scrollView = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {

        container = (LinearLayout) hasViews.internalFindViewById(R.id.ll_graficos);
        noResultText = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_no_result);
        scrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrlView);
        // Recorded each time the views are bound, so a recreated view counts as a new screen view.
        app.trackScreenById(R.string.LaboratorialGrafico);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {

        super.onViewCreated(view, bundle);
        // Binding happens here so lookups find the children of the root view.
        viewNotifier.notifyViewChanged(this);
    }

}
