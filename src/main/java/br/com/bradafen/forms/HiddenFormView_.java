/*
 * Subclass that inflates the hidden_form layout into the view and then runs init. The constructor
 * registers this instance as a listener on its own notifier. onFinishInflate inflates once and
 * fires that notifier, which calls onViewChanged and so init.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;

import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HiddenFormView_
    extends HiddenFormView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate call from inflating the layout again and adding duplicate
     * children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HiddenFormView_(Context context, String corEmpresa, boolean isRevision) {
        super(context, corEmpresa, isRevision);
        init_();
    }

    public static HiddenFormView build(Context context, String corEmpresa, boolean isRevision) {
        HiddenFormView_ instance = new HiddenFormView_(context, corEmpresa, isRevision);
        // A view created in code is not inflated from XML, so build calls onFinishInflate itself
        // to inflate the layout and run init.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this instance's notifier current so the registration lands on it, then restores
        // the previous notifier so other views are unaffected.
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
            inflate(getContext(), R.layout.hidden_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        init();
    }

}
