/*
 * Subclass that inflates the review_form layout into the view and binds its two text views by id.
 * The constructor registers this instance on its own notifier. onFinishInflate inflates once and
 * fires it, which calls onViewChanged to look up the label and value views. Until that has
 * happened both fields are null and bind cannot run.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HtmlFormView_
    extends HtmlFormView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating review_form twice if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HtmlFormView_(Context context) {
        super(context);
        init_();
    }

    public static HtmlFormView build(Context context) {
        HtmlFormView_ instance = new HtmlFormView_(context);
        // Views made in code get no XML inflation callback, so build triggers inflation and view
        // lookup itself.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registers on this instance's notifier, then puts back the notifier that was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.review_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Looks views up through hasViews, which is this instance, so the ids resolve in the
        // layout just inflated.
        tvDescricaoForm = ((TextView) hasViews.internalFindViewById(R.id.tv_descricao_form));
        tvValor = ((TextView) hasViews.internalFindViewById(R.id.tv_valor));
    }

}
