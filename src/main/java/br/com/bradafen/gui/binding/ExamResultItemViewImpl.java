/*
 * Creates ExamResultItemView instances that are ready for populate. The constructor registers the
 * instance with its own notifier and fills prefs from AppPrefsCripto_.getInstance_. Create then
 * runs onFinishInflate, which inflates item_resultado_exame_evolutivo once and fires onViewChanged
 * to bind the six view fields by id. Until create returns, those view fields are null.
 */
package br.com.bradafen.gui.binding;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExamResultItemViewImpl extends ExamResultItemView implements HasViews, OnViewChangedListener {

    private boolean initialized = false;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    private ExamResultItemViewImpl(Context context) {
        super(context);
        // The instance's own notifier is swapped in only while registering and the previous one is
        // then restored, so this listener hears only this instance's view change.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        prefs = AppPrefsCripto_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ExamResultItemView create(Context context) {
        ExamResultItemViewImpl instance = new ExamResultItemViewImpl(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // Guards against inflating the layout a second time if onFinishInflate runs again after
        // create.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.item_resultado_exame_evolutivo, this);
            viewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each found view must match the type it is cast to here; otherwise the cast throws during
        // create.
        nameView = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_nome_item_exame);
        valueRangeView = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_valor_referencia);
        limitsLabel = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_label_limites);
        referenceLabel = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_label_referencia);
        measurementsList = (ListView) hasViews.internalFindViewById(R.id.lv_lista_medicoes);
        referenceWebView = (WebView) hasViews.internalFindViewById(R.id.wb_referencia);
    }
}
