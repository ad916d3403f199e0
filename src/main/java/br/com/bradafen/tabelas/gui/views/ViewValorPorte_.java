/*
 * Inflates R.layout.porte into a ViewValorPorte, looks up the annotated fields by id, wires the
 * back and tab click listeners, and then runs init. Control runs from onFinishInflate through the
 * instance's notifier to onViewChanged, so fields are bound before init uses them. The build
 * methods call onFinishInflate directly because a view created in code never receives that
 * callback from a layout inflater.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewValorPorte_
    extends ViewValorPorte
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against adding the layout's children twice when onFinishInflate is called more than
     * once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewValorPorte_(Context context) {
        super(context);
        init_();
    }

    public ViewValorPorte_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewValorPorte build(Context context) {
        ViewValorPorte_ instance = new ViewValorPorte_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewValorPorte build(Context context, AttributeSet attrs) {
        ViewValorPorte_ instance = new ViewValorPorte_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swapping the shared notifier makes registerOnViewChangedListener attach this view to its
        // own notifier; restoring the previous one keeps other views' registration unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a wrong target type surfaces as ClassCastException at the
        // caller's assignment.
        return ((T) findViewById(id));
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is inflated with this view as parent, so its children attach directly
            // under this RelativeLayout.
            inflate(getContext(), R.layout.porte, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        titulo = ((TextView) hasViews.internalFindViewById(R.id.title_text));
        listaPorte = ((ListView) hasViews.internalFindViewById(R.id.lista_porte));
        header = ((AppHeader) hasViews.internalFindViewById(R.id.header));
        tabPorte = ((RadioButton) hasViews.internalFindViewById(R.id.tab_porte));
        tabUnidadeCo = ((RadioButton) hasViews.internalFindViewById(R.id.tab_unidade_co));
        View view_bt_back = hasViews.internalFindViewById(R.id.bt_back);
        // Views missing from the layout simply get no click listener.
        if (view_bt_back!= null) {
            view_bt_back.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    onClickBack();
                }

            }
            );
        }
        if (tabPorte!= null) {
            tabPorte.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    onCheckedChanged(view);
                }

            }
            );
        }
        if (tabUnidadeCo!= null) {
            tabUnidadeCo.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    onCheckedChanged(view);
                }

            }
            );
        }
        // Called last so init sees every bound field and the click listeners are already in place.
        init();
    }

}
