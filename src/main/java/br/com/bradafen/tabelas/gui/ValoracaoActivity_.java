/*
 * Subclass that builds the screen at run time. It injects the app, preference and utility
 * instances, inflates actv_valoracao, looks up every annotated view by id and wires the click
 * handlers, and only after that does it run baseInit and init. An OnViewChangedNotifier links
 * layout and wiring: every setContentView overload fires it, and onViewChanged does the lookups.
 * The nested IntentBuilder_ starts this activity from a Context, a platform Fragment or a support
 * Fragment.
 */
package br.com.bradafen.tabelas.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.app.ActivityCompat;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.tabelas.gui.views.GenericDetailView;
import br.com.bradafen.tabelas.gui.views.ViewOpcoesValoracao;
import br.com.bradafen.tabelas.gui.views.ViewValoracao;
import br.com.bradafen.widgets.ButtonPlus;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValoracaoActivity_ extends ValoracaoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onCreate makes it the current one only while init_
     * registers listeners.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ValoracaoActivity_() {
    }

    /**
     * Runs before super.onCreate, so the injected fields and the restored flag are already set
     * when the base class is created.
     */
    private void init_(Bundle savedInstanceState) {
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A fresh start has no bundle, so the flag keeps its current value.
        if (savedInstanceState == null) {
            return;
        }
        fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping this notifier in makes registerOnViewChangedListener in init_ attach the
        // activity to its own notifier. Putting the previous notifier back afterwards leaves the
        // shared current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChanged, so init runs at the end of onCreate with all views
        // looked up and the intent extras available.
        setContentView(R.layout.actv_valoracao);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the content is set, so the view lookups in onViewChanged
        // see the new hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id. The listener blocks below check for
        // that, but init in the superclass dereferences several of these views directly.
        viewValoracao = ((ViewValoracao) hasViews.internalFindViewById(R.id.view_valoracao));
        viewOpValoracao = ((ViewOpcoesValoracao) hasViews.internalFindViewById(R.id.view_op_valoracao));
        textDetalhamento = ((TextView) hasViews.internalFindViewById(R.id.textDetalhamento));
        genericDetailView = ((GenericDetailView) hasViews.internalFindViewById(R.id.generic_detail_view));
        textPath = ((TextView) hasViews.internalFindViewById(R.id.textPath));
        valorCodigo = ((TextView) hasViews.internalFindViewById(R.id.valorCodigo));
        valorProcedimento = ((TextView) hasViews.internalFindViewById(R.id.valorProcedimento));
        viewSwitcher = ((ViewSwitcher) hasViews.internalFindViewById(R.id.view_switcher));
        header = ((AppHeader) hasViews.internalFindViewById(R.id.header));
        btnValorPorte = ((ButtonPlus) hasViews.internalFindViewById(R.id.btn_valor_porte));
        btOpcoes = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_opcoes));
        btConfirmar = ((Button) hasViews.internalFindViewById(R.id.bt_confirmar));
        btCancelar = ((Button) hasViews.internalFindViewById(R.id.bt_cancelar));
        View view_bt_back = hasViews.internalFindViewById(R.id.bt_back);
        if (btnValorPorte != null) {
            btnValorPorte.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ValoracaoActivity_.this.valorPorte();
                }
            });
        }
        if (btOpcoes != null) {
            btOpcoes.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ValoracaoActivity_.this.opcoesValoracao();
                }
            });
        }
        if (btConfirmar!= null) {
            btConfirmar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ValoracaoActivity_.this.confirmar();
                }
            });
        }
        if (btCancelar!= null) {
            btCancelar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ValoracaoActivity_.this.cancelar();
                }
            });
        }
        // bt_back is only given a listener; no field keeps it.
        if (view_bt_back!= null) {
            view_bt_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ValoracaoActivity_.this.back();
                }
            });
        }
        // baseInit runs before init, and both run only after every field above is set and the
        // listeners are attached.
        baseInit();
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that restoreSavedInstanceState_ reads, so the flag survives
        // recreation such as a rotation.
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ValoracaoActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, by whichever constructor was used; both
         * null means a plain Context start.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ValoracaoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from getActivity(), so the fragment must be attached when the
            // builder is created or the context is null.
            super(fragment.getActivity(), ValoracaoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ValoracaoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is chosen in this order: support fragment, then platform fragment,
            // then an Activity context. The support fragment path ignores lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context can only use startActivity, so requestCode is
                        // dropped and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
