/*
 * Builds the chart list view in code and connects it to threads and its layout. create runs the
 * private constructor, which sets the dependencies and registers this listener, then calls
 * onFinishInflate. That call inflates fragment_laudo_graficos into the view itself and binds the
 * container, empty-result text and scroll view. loadWithSubtitle runs on a background executor and
 * addItemView on the UI thread.
 */
package br.com.bradafen.gui.profile;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.binding.ChartItemView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.ws.contents.HistoryItem;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LaudoGraficosViewImpl extends LaudoGraficosView implements HasViews, OnViewChangedListener {

    /**
     * Prevents the layout from being inflated a second time when onFinishInflate is called again.
     */
    private boolean inflated;
    private final OnViewChangedNotifier viewNotifier;

    /**
     * Private, so instances come from create, which completes inflation.
     */
    private LaudoGraficosViewImpl(Context context, CompanyInfo company) {
        super(context, company);
        inflated = false;
        viewNotifier = new OnViewChangedNotifier();
        init_();
    }

    public static LaudoGraficosViewImpl create(Context context, CompanyInfo company) {
        LaudoGraficosViewImpl instance_ = new LaudoGraficosViewImpl(context, company);
        // Called by hand because a view built in code gets no inflate callback; without it the
        // view fields stay null.
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    final void addItemView(final ChartItemView chartView, final HistoryItem item) {
        // The item view is added on the UI thread even though the loop runs in the background.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public final void run() {
                LaudoGraficosViewImpl.super.addItemView(chartView, item);
            }

        }, 0L);
    }

    @Override
    public final void loadWithSubtitle(final String suffix) {
        // Returns at once; the base load runs with no delay on a background thread, and failures
        // go to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public final void execute() {
                try {
                    LaudoGraficosViewImpl.super.loadWithSubtitle(suffix);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }


    @Override
    public final <T extends View> T internalFindViewById(int i) {
        // Searches this view group itself, since the layout is inflated into it.
        return (T) findViewById(i);
    }

    @Override
    public final void onFinishInflate() {
        // Only the first call inflates and binds; later calls just reach the base method.
        if (!inflated) {
            inflated = true;
            // Attaches the layout's children to this view, then fires onViewChanged so the fields
            // point at them.
            View.inflate(getContext(), R.layout.fragment_laudo_graficos, this);
            viewNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration lands in viewNotifier while it is current, and the previous notifier is
        // restored afterwards. A view has no onCreate, so the dependencies are set here in the
        // constructor.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(getContext());
        utils = Utils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Binds the fields the base class uses when adding chart views.
        container = (LinearLayout) hasViews.internalFindViewById(R.id.ll_graficos);
        noResultText = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_no_result);
        scrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrlView);
    }

}
