/*
 * Builds a list row that extends ItemViewBiblioteca, inflates the item_bib layout into itself,
 * assigns the superclass's codigo and descricao text fields and then calls its init(). The
 * constructor ties this object to a private OnViewChangedNotifier. onFinishInflate inflates once
 * and notifies it, which triggers onViewChanged. Creating the view through build ensures that
 * onFinishInflate has run before the caller gets it.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemViewBiblioteca_
    extends ItemViewBiblioteca
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemViewBiblioteca_(Context context) {
        super(context);
        init_();
    }

    public static ItemViewBiblioteca build(Context context) {
        ItemViewBiblioteca_ instance = new ItemViewBiblioteca_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The previous static notifier is saved and put back, so only this instance's own notifier
        // holds the registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        // A second onFinishInflate call skips the inflation and the field lookup, and only calls
        // the superclass method again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_bib, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        this.codigo = ((TextView) hasViews.internalFindViewById(R.id.text_codigo));
        // init() runs only after both text fields are assigned, so it can use them.
        this.descricao = ((TextView) hasViews.internalFindViewById(R.id.text_descricao));
        init();
    }
}
