/*
 * Inflates switch_form_view into the switch field view and assigns its switch child. build runs
 * the constructor, where init_ registers this view with its own notifier, and then calls
 * onFinishInflate. That call inflates the layout and fires onViewChanged, which sets swSwitch, so
 * bind can only be called after build returns.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.widgets.SwitchPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwitchFormView_
    extends SwitchFormView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against adding the layout twice if onFinishInflate is called again, for example by
     * build and later by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SwitchFormView_(Context context, CompanyInfo companyInfo, String cnpjShop) {
        super(context, companyInfo, cnpjShop);
        init_();
    }

    /**
     * A view built in code gets no onFinishInflate call from XML inflation, so build calls it
     * directly to inflate the layout and wire the views.
     */
    public static  SwitchFormView build(Context context, CompanyInfo companyInfo, String cnpjShop) {
        SwitchFormView_ instance = new SwitchFormView_(context, companyInfo, cnpjShop);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The instance's notifier is swapped in only for the registration, and the previous one is
        // then restored. That sends the registration to this view's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's expected type decides T, and a mismatch fails
        // with ClassCastException where the result is used.
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Using this as the root attaches the layout's children directly to this view.
            inflate(getContext(), R.layout.switch_form_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        swSwitch = ((SwitchPlus) hasViews.internalFindViewById(R.id.sw_switch));
    }

}
