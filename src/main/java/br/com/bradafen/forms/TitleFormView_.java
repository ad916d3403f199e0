/*
 * Inflates simple_title_form into the title view and assigns its text child. The constructor
 * registers this view with its own notifier, and build then calls onFinishInflate, which inflates
 * once and fires onViewChanged to set tvDescricaoForm.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TitleFormView_
    extends TitleFormView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TitleFormView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view built in code is not inflated from XML, so build triggers the inflation itself before
     * returning the view.
     */
    public static TitleFormView build(Context context) {
        TitleFormView_ instance = new TitleFormView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swapping in this view's notifier sends the registration to it, and restoring the
        // previous notifier leaves the current one unchanged for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The flag ensures the layout is inflated and the listener notified only once per
        // instance.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.simple_title_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged after inflation, so the text view is set before bind can use
        // it.
        tvDescricaoForm = (TextViewPlus) hasViews.internalFindViewById(R.id.tv_descricao_form);
    }

}
