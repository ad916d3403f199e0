/*
 * Subclass that inflates the valoracao layout into ViewValoracao, binds its fields by id and then
 * calls its init. Each constructor registers this instance on its own notifier. The first
 * onFinishInflate inflates the layout and fires that notifier, which runs onViewChanged. build
 * creates an instance and calls onFinishInflate directly, for use from code.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewValoracao_
    extends ViewValoracao
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate is called both by build and
     * by the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewValoracao_(Context context) {
        super(context);
        init_();
    }

    public ViewValoracao_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view created from code does not get that call from a
     * layout inflater.
     */
    public static ViewValoracao build(Context context) {
        ViewValoracao_ instance = new ViewValoracao_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewValoracao build(Context context, AttributeSet attrs) {
        ViewValoracao_ instance = new ViewValoracao_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one, so the static registration
        // attaches this listener to it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong type only fails when the caller uses the returned view.
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.valoracao, this);
            // Notified after inflation, so the lookups in onViewChanged find the inflated
            // children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by its layout id; an id absent from the layout leaves that field
        // null.
        content = ((LinearLayout) hasViews.internalFindViewById(R.id.content));
        linearAux = ((LinearLayout) hasViews.internalFindViewById(R.id.linear_aux));
        textCalcPorte = ((TextView) hasViews.internalFindViewById(R.id.textCalcPorte));
        valorPorte = ((TextView) hasViews.internalFindViewById(R.id.valorPorte));
        textCalcCO = ((TextView) hasViews.internalFindViewById(R.id.textCalcCO));
        valorCO = ((TextView) hasViews.internalFindViewById(R.id.valorCO));
        textCalcPorteAnestesico = ((TextView) hasViews.internalFindViewById(R.id.textCalcPorteAnestesico));
        valorPorteAnestesico = ((TextView) hasViews.internalFindViewById(R.id.valorPorteAnestesico));
        valorTotal = ((TextView) hasViews.internalFindViewById(R.id.valorTotal));
        valorTotalAdicional = ((TextView) hasViews.internalFindViewById(R.id.valorTotalAdicional));
        viewAdicionais = hasViews.internalFindViewById(R.id.view_adicionais);
        rlUrgencia = hasViews.internalFindViewById(R.id.rl_urgencia);
        rlCrianca = hasViews.internalFindViewById(R.id.rl_crianca);
        rlAcomodacao = hasViews.internalFindViewById(R.id.rl_acomodacao);
        rlMesmaVia = hasViews.internalFindViewById(R.id.rl_mesma_via);
        rlDiffVias = hasViews.internalFindViewById(R.id.rl_diff_vias);
        // init runs last, after rlUrgencia and the other rows it hides have been bound.
        init();
    }

}
