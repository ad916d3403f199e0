/*
 * Two-button prompt on ResendPasswordActivity that asks whether to resend the password. Each
 * button stores "S" or "N" in acceptedResend and then calls finishWithResult. onCreate injects
 * app, preferences and utils before super.onCreate, and setContentView then fires the notifier
 * that calls onViewChanged, where the buttons get their handlers. fromScreenOrientationChange is
 * saved and restored across recreation.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Callers that reference this screen get deprecation warnings.
 */
@Deprecated
public final class ConfirmarReenvioSenhaActivity_
    extends ResendPasswordActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ConfirmarReenvioSenhaActivity_() {
    }

    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    public void onCreate(Bundle bundle) {
        // Swapped in until after super.onCreate, so the listener registration below lands on this
        // activity's notifier.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        if (bundle != null) {
            fromScreenOrientationChange = bundle.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Fires onViewChanged once the prompt layout is inflated.
        setContentView(R.layout.actv_confirmar_reenvio_senha);
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    public void onViewChanged(HasViews hasviews) {
        View view = hasviews.internalFindViewById(R.id.bt_nao);
        View view1 = hasviews.internalFindViewById(R.id.bt_sim);
        // The flag is set before finishWithResult so that it sees the chosen answer: "N" declines,
        // "S" accepts.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    acceptedResend = "N";
                    finishWithResult();
                }
            });
        }
        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    acceptedResend = "S";
                    finishWithResult();
                }
            });
        }
        // Runs only after both buttons have their handlers.
        baseInit();
    }

    public void setContentView(int i) {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
