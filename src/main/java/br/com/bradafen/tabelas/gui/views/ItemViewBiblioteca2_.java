/*
 * Inflates item_bib2 into ItemViewBiblioteca2 and binds its fields before init runs. The
 * constructor registers this view with a private notifier, which is swapped in only for the
 * registration and then replaced by the previous one. The first onFinishInflate inflates the
 * layout into this view and notifies; onViewChanged then looks up codigo, descricao and
 * icSelecionado by id and calls init. The flag stops a repeated onFinishInflate from inflating the
 * layout twice.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemViewBiblioteca2_
    extends ItemViewBiblioteca2
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemViewBiblioteca2_(Context context) {
        super(context);
        init_();
    }

    /**
     * Items created in code must come through build, because the constructor alone never inflates
     * the layout and leaves the fields null, so bind would fail.
     */
    public static ItemViewBiblioteca2 build(Context context) {
        ItemViewBiblioteca2_ instance = new ItemViewBiblioteca2_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public final <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before the notification, so that the id lookups in onViewChanged
            // find the children.
            inflate(getContext(), R.layout.item_bib2, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        codigo = ((TextView) hasViews.internalFindViewById(R.id.text_codigo));
        descricao = ((TextView) hasViews.internalFindViewById(R.id.text_descricao));
        // The checkbox comes from R.id.ic_selecionado, the id that the bare ViewById on
        // icSelecionado maps to.
        icSelecionado = ((CheckBox) hasViews.internalFindViewById(R.id.ic_selecionado));
        init();
    }

}
