/*
 * Wraps the evolution report fragment so history items are added on the main thread and history
 * loading runs on a background executor after a one-second delay. Creation sets the app,
 * preferences and utilities before the base onCreate. Once the view exists, onViewChanged binds
 * the views, shows the loading area and tints the loading text and indicator from the first entry
 * of FrameworkApp.pendingParams. onDestroyView clears every view reference.
 */
package br.com.bradafen.gui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.ws.contents.HistoryItem;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LaudoEvolutivoFragment2 extends LaudoEvolutivoFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public LaudoEvolutivoFragment2() {
    }

    @Override
    final void addHistoryItem(final HistoryItem item) {
        // Lets background code add an item while the view change itself happens on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                LaudoEvolutivoFragment2.super.addHistoryItem(item);
            }
        }, 0L);
    }

    @Override
    public final void loadHistory(final String text) {
        // The 1000L is the delay in milliseconds before the base loadHistory starts on a
        // background thread; this call returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000L, "") {
            @Override
            public final void execute() {
                try {
                    LaudoEvolutivoFragment2.super.loadHistory(text);
                } catch (Throwable exception) {
                    // Failures on the worker thread go to the process-wide default handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(i);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate so the base class sees them.
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(getActivity());
        utils = Utils_.getInstance_(getActivity());
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Falls back to fragment_laudo_evolutivo when the base class supplies no view.
        rootView = super.onCreateView(inflater, group, bundle);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_laudo_evolutivo, group, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment keeps no destroyed views; lookups return null until the view is
        // created again.
        rootView = null;
        contentContainer = null;
        titleText = null;
        subtitleText = null;
        detailsContainer = null;
        loadingView = null;
        loadingContainer = null;
        scrollView = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        contentContainer = (LinearLayout) hasViews.internalFindViewById(R.id.ll_lista_item_exame);
        titleText = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_no_result);
        subtitleText = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_lable_carregando);
        detailsContainer = (LinearLayout) hasViews.internalFindViewById(R.id.ll_loading_container);
        loadingView = (LoaderView) hasViews.internalFindViewById(R.id.viewloading);
        loadingContainer = (FrameLayout) hasViews.internalFindViewById(R.id.fl);
        scrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrlView);
        // activity is captured only once the view exists.
        activity = getActivity();
        // 0 is View.VISIBLE; detailsContainer must exist in the layout, as it is used without a
        // null check.
        detailsContainer.setVisibility(0);
        if (!(loadingView == null)) {
            try {
                // For a light color, the subtitle text takes that color and the loader background
                // is set from it; for a dark color the text is white and the loader keeps its own
                // look. Any failure here, such as an unparsable color or a missing entry, is
                // caught and ignored, leaving the default colors.
                if (!utils.isColorDark(Utils.parseColor(FrameworkApp.pendingParams[0]))) {
                    subtitleText.setTextColor(Utils.parseColor(FrameworkApp.pendingParams[0]));
                    Utils.loadingBackgroundColor(getContext(), loadingView, FrameworkApp.pendingParams[0]);
                } else {
                    subtitleText.setTextColor(getResources().getColor(R.color.white));
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        // The loading container is shown even when the color step failed.
        loadingContainer.setVisibility(0);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fired after the view exists so the lookups in onViewChanged find the layout's children.
        viewNotifier.notifyViewChanged(this);
    }
}
