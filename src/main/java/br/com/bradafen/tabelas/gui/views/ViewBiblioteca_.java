/*
 * Extends ViewBiblioteca to inflate the bibs layout into itself, look up its list, texts,
 * favourite checkbox and detail view, and attach click handlers. Both constructors run init_,
 * which registers with a private notifier and assigns app and util from the FrameworkApp_ and
 * Utils_ singletons. onFinishInflate inflates once, and the notifier then calls onViewChanged.
 * That method assigns the fields, wires the listeners and finally calls the superclass's init().
 * Taps on llTextPath, textDetalhamento and back all call back(), and tapping a list row passes the
 * adapter's item to onItemClickLista.
 */
package br.com.bradafen.tabelas.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.ToolsData;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewBiblioteca_
    extends ViewBiblioteca
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewBiblioteca_(Context context) {
        super(context);
        init_();
    }

    /**
     * This is the constructor LayoutInflater uses for a view declared in XML, and the inflater
     * then calls onFinishInflate itself.
     */
    public ViewBiblioteca_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewBiblioteca build(Context context) {
        ViewBiblioteca_ instance = new ViewBiblioteca_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewBiblioteca build(Context context, AttributeSet attrs) {
        ViewBiblioteca_ instance = new ViewBiblioteca_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app and util are assigned here, before inflation, so they are already set when
        // onViewChanged and init() run.
        app = FrameworkApp_.getInstance();
        util = Utils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        // Inflation happens only on the first call, so a repeated onFinishInflate does not
        // duplicate the layout's children or re-attach listeners.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.bibs, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        this.content = ((LinearLayout) hasViews.internalFindViewById(R.id.content));
        this.list = ((ListView) hasViews.internalFindViewById(R.id.list));
        this.noResults = ((TextView) hasViews.internalFindViewById(R.id.noResults));
        this.textPath = ((TextView) hasViews.internalFindViewById(R.id.textPath));
        this.llTextPath = ((LinearLayout) hasViews.internalFindViewById(R.id.llTextPath));
        this.textDetalhamento = ((TextView) hasViews.internalFindViewById(R.id.textDetalhamento));
        this.ckFavorito = ((CheckBox) hasViews.internalFindViewById(R.id.ck_favorito));
        this.genericDetailView = ((br.com.bradafen.tabelas.gui.views.GenericDetailView) hasViews.internalFindViewById(R.id.generic_detail_view));
        // back is held only as a local View, since it is needed just to attach a click listener.
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Each listener is attached only if the layout contains that id. A layout without one of
        // these views skips that handler instead of failing.
        if (llTextPath!= null) {
            llTextPath.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    ViewBiblioteca_.this.back();
                }

            }
            );
        }
        if (textDetalhamento!= null) {
            textDetalhamento.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    ViewBiblioteca_.this.back();
                }

            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    ViewBiblioteca_.this.back();
                }

            }
            );
        }
        if (list!= null) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The adapter in use must return ToolsData items for this cast to succeed. The
                    // item comes from the adapter by position, not from the clicked view.
                    ViewBiblioteca_.this.onItemClickLista(((ToolsData) adapterView.getAdapter().getItem(position)));
                }

            }
            );
        }
        // init() runs last, after every field and listener is in place.
        init();
    }

}
