/*
 * Creates ValorPorteActivity's collaborators, binds its layout views, wires its tab clicks and
 * keeps one flag across recreation; it also offers static builders that start the screen. onCreate
 * makes its own OnViewChangedNotifier current, runs init_ to fill the prefs, app and util fields,
 * register itself and restore saved state, then runs the parent onCreate and restores the previous
 * notifier before setting layout porte. Every setContentView overload notifies that notifier,
 * which calls onViewChanged: it looks up the views, attaches tab listeners, then calls baseInit()
 * and init(). IntentBuilder_ launches the screen from a Context, a framework Fragment or a support
 * Fragment.
 */
package br.com.bradafen.tabelas.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValorPorteActivity_ extends ValorPorteActivity implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; it receives the registration made in init_ and is notified by every
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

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
     * Runs before super.onCreate, so these fields and the restored flag are already set when the
     * parent's onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        prefsdeprecated = new UserPrefs_(this);
        // The registration goes to the notifier that onCreate has just made current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        // On a first launch the bundle is null and the flag keeps its default.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final < T extends View > T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Restoring the previous notifier after creation keeps this instance's registrations off
        // any other notifier; the layout is set afterwards and still reaches this listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(br.com.bradafen.medicos.R.layout.porte);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        // The views are looked up only after super.setContentView has inflated them.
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
        // A lookup yields null when the layout lacks that id, which leaves the field null.
        titulo = ((TextView) hasViews.internalFindViewById(R.id.title_text));
        listaPorte = ((ListView) hasViews.internalFindViewById(R.id.lista_porte));
        header = ((AppHeader) hasViews.internalFindViewById(R.id.header));
        tabPorte = ((RadioButton) hasViews.internalFindViewById(R.id.tab_porte));
        tabUnidadeCo = ((RadioButton) hasViews.internalFindViewById(R.id.tab_unidade_co));
        tabs = ((RadioGroup) hasViews.internalFindViewById(R.id.tabs));
        // Both tabs forward the clicked view to onCheckedChanged, which picks the adapter by that
        // view's id.
        if (tabPorte != null) {
            tabPorte.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    ValorPorteActivity_.this.onCheckedChanged(view);
                }
            });
        }
        if (tabUnidadeCo != null) {
            tabUnidadeCo.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    ValorPorteActivity_.this.onCheckedChanged(view);
                }
            });
        }
        // baseInit() runs before init(), and both only after all fields are bound.
        baseInit();
        init();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that restoreSavedInstanceState_ reads.
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
    }

    /**
     * Builds the launch intent for ValorPorteActivity_ and starts it from whichever kind of caller
     * created the builder.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder< ValorPorteActivity_.IntentBuilder_ > {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity is the context; the fragment is kept so the result returns
            // to it.
            super(fragment.getActivity(), ValorPorteActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(Context context) {
            super(context, ValorPorteActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ValorPorteActivity_.class);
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
                        // A context that is not an Activity cannot get a result, so requestCode is
                        // dropped and the screen is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
