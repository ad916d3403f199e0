/*
 * Extends ItemViewValorPorte so that it inflates the item_valor_porte layout into itself and
 * assigns the codigo and descricao fields from their ids. The constructor registers this object
 * with a private notifier. onFinishInflate inflates once and fires that notifier, which calls
 * onViewChanged and then the superclass's init() to set the background. build returns an instance
 * that is already inflated, ready for bind.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemViewValorPorte_
    extends ItemViewValorPorte
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemViewValorPorte_(Context context) {
        super(context);
        init_();
    }

    public static ItemViewValorPorte build(Context context) {
        ItemViewValorPorte_ instance = new ItemViewValorPorte_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The swap ensures the registration lands on this instance's notifier. The old static
        // notifier is then restored unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        // The guard keeps the layout from being inflated and looked up more than once per
        // instance.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_valor_porte, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        this.codigo = ((TextView) hasViews.internalFindViewById(R.id.text_codigo));
        this.descricao = ((TextView) hasViews.internalFindViewById(R.id.text_descricao));
        // init() sets the row background, and it runs only after both fields have been assigned.
        init();
    }

}
