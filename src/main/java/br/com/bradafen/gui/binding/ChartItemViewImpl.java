/*
 * Creates ChartItemView instances with their layout inflated and both view fields bound. The
 * constructor registers the instance with its own notifier, and create then forces
 * onFinishInflate. That call inflates item_resultado_exame_grafico once and triggers
 * onViewChanged, which looks up title and chartContainer by id.
 */
package br.com.bradafen.gui.binding;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChartItemViewImpl extends ChartItemView implements HasViews, OnViewChangedListener {

    private boolean initialized = false;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    private ChartItemViewImpl(Context context) {
        super(context);
        // The instance's own notifier is swapped in only for the registration and the previous one
        // is then restored, so this listener hears only this instance's view change.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ChartItemView create(Context context) {
        ChartItemViewImpl instance = new ChartItemViewImpl(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps the layout from being inflated a second time when onFinishInflate runs
        // again after create.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.item_resultado_exame_grafico, this);
            viewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        title = (TextViewPlus) hasViews.internalFindViewById(R.id.tv_nome_exame_item);
        chartContainer = (LinearLayout) hasViews.internalFindViewById(R.id.ll_graficos);
    }
}
