/*
 * Concrete form of ViewSelecionarProcedimentos that inflates the bibs2 layout into itself, binds
 * the fields to view ids, wires clicks to the parent's handlers and then calls init. Construction
 * registers this object with its own notifier and injects Utils. onFinishInflate inflates once and
 * fires that notifier, which leads to onViewChanged. The build factories call onFinishInflate
 * directly, so instances made in code are ready on return, while XML inflation reaches the same
 * path through the platform's own onFinishInflate call.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.ToolsData;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewSelecionarProcedimentos_ extends ViewSelecionarProcedimentos implements HasViews, OnViewChangedListener {
    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewSelecionarProcedimentos_(Context context) {
        super(context);
        init_();
    }

    public ViewSelecionarProcedimentos_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Use this from code instead of the constructor, since the constructor alone never inflates
     * the layout.
     */
    public static ViewSelecionarProcedimentos build(Context context) {
        ViewSelecionarProcedimentos_ instance_ = new ViewSelecionarProcedimentos_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ViewSelecionarProcedimentos build(Context context, AttributeSet attrs) {
        ViewSelecionarProcedimentos_ instance_ = new ViewSelecionarProcedimentos_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    /**
     * Swaps in this instance's notifier so the listener registration lands there, then restores
     * the previous notifier so other views keep theirs.
     */
    private void init_() {
		OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        util = Utils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as parent, so the children attach to it directly.
            inflate(getContext(), R.layout.bibs2, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        linear = ((LinearLayout) hasViews.internalFindViewById(R.id.linear));
        list = ((ListView) hasViews.internalFindViewById(R.id.list));
        noResults = ((TextView) hasViews.internalFindViewById(R.id.noResults));
        textPath = ((TextView) hasViews.internalFindViewById(R.id.textPath));
        llTextPath = ((LinearLayout) hasViews.internalFindViewById(R.id.llTextPath));
        tv_pesquisa = ((SearchView) hasViews.internalFindViewById(R.id.tv_pesquisa));
        tabTodos = ((RadioButton) hasViews.internalFindViewById(R.id.tab_todos));
        tabSelecionados = ((RadioButton) hasViews.internalFindViewById(R.id.tab_selecionados));
        View view_bt_ok = hasViews.internalFindViewById(R.id.bt_ok);
        View view_bt_cancelar = hasViews.internalFindViewById(R.id.bt_cancelar);
        View view_bt_pesquisar = hasViews.internalFindViewById(R.id.bt_pesquisar);
        // Each listener is attached only if its view exists in the layout.
        if (llTextPath!= null) {
            llTextPath.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewSelecionarProcedimentos_.this.onClickBackText();
                }
            }
            );
        }
        if (view_bt_ok!= null) {
            view_bt_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewSelecionarProcedimentos_.this.onClickOk();
                }
            }
            );
        }
        if (view_bt_cancelar!= null) {
            view_bt_cancelar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewSelecionarProcedimentos_.this.onClickCancelar();
                }
            }
            );
        }
        if (view_bt_pesquisar!= null) {
            view_bt_pesquisar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewSelecionarProcedimentos_.this.pesquisar();
                }
            }
            );
        }
        if (list!= null) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View adapter_1, int p1, long p2) {
                    // The item comes from whichever adapter the list holds at click time, so both
                    // adapters must hold ToolsData.
                    ViewSelecionarProcedimentos_.this.onItemClickLista(((ToolsData)(adapter.getAdapter().getItem(p1))));
                }
            }
            );
        }
        // init runs last, after every field and listener is set, because it uses list, noResults
        // and the search field.
        init();
    }

}
