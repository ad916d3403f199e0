/*
 * Extends ViewOpcoesValoracao to inflate the opcoes_valoracao layout into itself, assign the
 * content layout and the five checkboxes, and send row taps to the superclass handlers. Both
 * constructors register this object with a private notifier. onFinishInflate inflates once and
 * fires that notifier, which calls onViewChanged. The checkboxes get their checked-change listener
 * only later, when the caller invokes bind, and build returns a fully inflated instance ready for
 * that call.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewOpcoesValoracao_
    extends ViewOpcoesValoracao
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewOpcoesValoracao_(Context context) {
        super(context);
        init_();
    }

    public ViewOpcoesValoracao_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewOpcoesValoracao build(Context context) {
        ViewOpcoesValoracao_ instance = new ViewOpcoesValoracao_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewOpcoesValoracao build(Context context, AttributeSet attrs) {
        ViewOpcoesValoracao_ instance = new ViewOpcoesValoracao_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The private notifier takes the registration, and the shared static slot is then
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        // The guard prevents a second inflation and a second round of listener wiring.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.opcoes_valoracao, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        this.content = ((LinearLayout) hasViews.internalFindViewById(R.id.content));
        // Each field is looked up by its snake_case id, for example ckUrgencia by
        // R.id.ck_urgencia. A missing id leaves the field null.
        this.ckUrgencia = ((CheckBox) hasViews.internalFindViewById(R.id.ck_urgencia));
        this.ckAcomodacao = ((CheckBox) hasViews.internalFindViewById(R.id.ck_acomodacao));
        this.ckCriancas = ((CheckBox) hasViews.internalFindViewById(R.id.ck_criancas));
        this.ckMesmaVia = ((CheckBox) hasViews.internalFindViewById(R.id.ck_mesma_via));
        this.ckDiffVias = ((CheckBox) hasViews.internalFindViewById(R.id.ck_diff_vias));
        // The five row views are local because they are needed only to attach click handlers.
        View view_rl_emergencia = hasViews.internalFindViewById(R.id.rl_emergencia);
        View view_rl_acomodacao = hasViews.internalFindViewById(R.id.rl_acomodacao);
        View view_op_criancas = hasViews.internalFindViewById(R.id.op_criancas);
        View view_op_mesma_via = hasViews.internalFindViewById(R.id.op_mesma_via);
        View view_op_diff_vias = hasViews.internalFindViewById(R.id.op_diff_vias);
        // The rl_emergencia, rl_acomodacao and op_criancas rows go to checksNaLinha, which
        // switches on the clicked view's id. op_mesma_via and op_diff_vias go to click.
        if (view_rl_emergencia!= null) {
            view_rl_emergencia.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    // The row view itself is passed on, so view.getId() in checksNaLinha is the
                    // row id its switch expects.
                    ViewOpcoesValoracao_.this.checksNaLinha(view);
                }

            }
            );
        }
        if (view_rl_acomodacao!= null) {
            view_rl_acomodacao.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    ViewOpcoesValoracao_.this.checksNaLinha(view);
                }

            }
            );
        }
        if (view_op_criancas!= null) {
            view_op_criancas.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    ViewOpcoesValoracao_.this.checksNaLinha(view);
                }

            }
            );
        }
        if (view_op_mesma_via!= null) {
            view_op_mesma_via.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    // click compares the id against op_mesma_via and op_diff_vias to choose the
                    // true or false argument for showListaProcedimentos.
                    ViewOpcoesValoracao_.this.click(view);
                }

            }
            );
        }
        if (view_op_diff_vias!= null) {
            view_op_diff_vias.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    ViewOpcoesValoracao_.this.click(view);
                }

            }
            );
        }
        // init in ViewOpcoesValoracao has an empty body, so nothing else is set up here, and the
        // checkbox listeners wait for bind.
        init();
    }

}
