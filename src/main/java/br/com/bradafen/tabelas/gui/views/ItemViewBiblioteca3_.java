/*
 * Builds a list row that extends ItemViewBiblioteca3, inflates the item_bib3 layout into itself,
 * then fills the superclass's codigo, descricao and icFavorito fields and calls its init(). The
 * constructor registers this object with a private OnViewChangedNotifier. onFinishInflate inflates
 * the layout once and fires that notifier, which calls onViewChanged. A view made with the
 * constructor alone has no children until onFinishInflate runs, and build makes that call.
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

public final class ItemViewBiblioteca3_
    extends ItemViewBiblioteca3
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemViewBiblioteca3_(Context context) {
        super(context);
        init_();
    }

    public static ItemViewBiblioteca3 build(Context context) {
        ItemViewBiblioteca3_ instance = new ItemViewBiblioteca3_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The private notifier is swapped in only for the registration, so this listener is not
        // added to whichever notifier is current. Restoring the previous one leaves the shared
        // static slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflation to one time, so a repeated onFinishInflate call does not add
        // the layout's children a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_bib3, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        // internalFindViewById returns null for an id the inflated layout lacks, and the field is
        // then null when init() runs.
        this.codigo = ((TextView) hasViews.internalFindViewById(R.id.text_codigo));
        this.descricao = ((TextView) hasViews.internalFindViewById(R.id.text_descricao));
        this.icFavorito = ((CheckBox) hasViews.internalFindViewById(R.id.ic_favorito));
        init();
    }

}
