/*
 * Binds the views of layout bibs2 to the fields of SelecionarProcedimentosActivity and wires its
 * click handlers, and offers static builders that start this screen. In onCreate it makes its own
 * OnViewChangedNotifier current, registers itself on it through init_, runs the parent onCreate,
 * puts the previous notifier back and then sets the layout. Every setContentView overload notifies
 * that notifier, which calls onViewChanged. That method looks up each view, attaches listeners
 * that forward to the parent's handlers, and finally calls the parent's init(). IntentBuilder_
 * launches the screen from a Context, a framework Fragment or a support Fragment.
 */
package br.com.bradafen.tabelas.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.tabelas.tools.ToolsData;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelecionarProcedimentosActivity_ extends SelecionarProcedimentosActivity implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; only listeners registered while it was the current notifier receive
     * the calls made from setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Each overload only wraps its argument in an IntentBuilder_; the fragment forms keep the
     * fragment so that a result started with startForResult comes back to it.
     */
    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(((android.app.Fragment) (fragment)));
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * registerOnViewChangedListener adds this activity to whichever notifier is current, so it
     * must run after onCreate has made onViewChangedNotifier_ current.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final < T extends View > T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The notifier is swapped in before init_ and super.onCreate and restored afterwards, so
        // registrations made during creation land on this instance's notifier; the layout is set
        // after the restore, which still reaches this listener because it is already registered.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(br.com.bradafen.medicos.R.layout.bibs2);
    }

    @Override
    public final void setContentView(View view) {
        // The notification comes after super.setContentView so the views it looks up already
        // exist.
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout has no view with that id, which leaves the
        // matching field null.
        linear = ((LinearLayout) hasViews.internalFindViewById(R.id.linear));
        list = ((ListView) hasViews.internalFindViewById(R.id.list));
        noResults = ((TextView) hasViews.internalFindViewById(R.id.noResults));
        textPath = ((TextView) hasViews.internalFindViewById(R.id.textPath));
        llTextPath = ((LinearLayout) hasViews.internalFindViewById(R.id.llTextPath));
        tv_pesquisa = ((SearchView) hasViews.internalFindViewById(R.id.tv_pesquisa));
        barraPesquisa = ((RelativeLayout) hasViews.internalFindViewById(R.id.barra_pesquisa));
        tabs = ((RadioGroup) hasViews.internalFindViewById(R.id.tabs));
        header = ((AppHeader) hasViews.internalFindViewById(R.id.header));
        View view_bt_ok = hasViews.internalFindViewById(R.id.bt_ok);
        View view_bt_cancel = hasViews.internalFindViewById(R.id.bt_cancel);
        View view_tab_todos = hasViews.internalFindViewById(R.id.tab_todos);
        View view_tab_selecionados = hasViews.internalFindViewById(R.id.tab_selecionados);
        View view_bt_back = hasViews.internalFindViewById(R.id.bt_back);
        // Listeners are attached only to views that were found, so a layout without one of these
        // ids does not crash here.
        if (llTextPath != null) {
            llTextPath.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SelecionarProcedimentosActivity_.this.onClickBackText();
                }
            });
        }
        if (view_bt_ok != null) {
            view_bt_ok.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SelecionarProcedimentosActivity_.this.onClickOk();
                }
            });
        }
        if (view_bt_cancel != null) {
            view_bt_cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SelecionarProcedimentosActivity_.this.onClickCancelar();
                }
            });
        }
        if (view_tab_todos != null) {
            view_tab_todos.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // Both tabs forward the clicked view itself, so swichTab can tell the two tabs
                    // apart by that view.
                    SelecionarProcedimentosActivity_.this.swichTab(view);
                }
            });
        }
        if (view_tab_selecionados != null) {
            view_tab_selecionados.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SelecionarProcedimentosActivity_.this.swichTab(view);
                }
            });
        }
        if (view_bt_back != null) {
            view_bt_back.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SelecionarProcedimentosActivity_.this.back();
                }
            });
        }
        if (list != null) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The item at the clicked position is cast to ToolsData, so the list's adapter
                    // must hold ToolsData items or the click throws a ClassCastException.
                    SelecionarProcedimentosActivity_.this.onItemClickLista(((ToolsData) (((adapterView).getAdapter()).getItem(i))));
                }
            });
        }
        // init() runs last, once every field and listener is in place.
        init();
    }

    /**
     * Builds the launch intent for this class and starts it from whatever kind of caller created
     * the builder.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder< SelecionarProcedimentosActivity_.IntentBuilder_ > {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so the
            // result is routed to it.
            super(fragment.getActivity(), SelecionarProcedimentosActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(Context context) {
            super(context, SelecionarProcedimentosActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SelecionarProcedimentosActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then framework fragment, then an Activity context;
            // the support fragment call passes no lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if ((context) instanceof Activity) {
                        Activity activity = ((Activity)(context));
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the screen
                        // is started plainly and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter is built on the same context used to start the
            // screen.
            return new PostActivityStarter(context);
        }

    }

}
