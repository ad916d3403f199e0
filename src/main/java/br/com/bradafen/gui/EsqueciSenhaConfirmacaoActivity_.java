/*
 * Shows the confirmation after a password recovery request. It puts helpers into inherited fields,
 * inflates the layout and, once the views are bound, sets the header title and the check view's
 * text. The OK button closes the screen. onCreate installs this activity's notifier so that
 * setContentView triggers onViewChanged.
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
import br.com.bradafen.widgets.TextViewPlus;
import br.com.bradafen.gui.views.AppHeader;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EsqueciSenhaConfirmacaoActivity_
        extends ForgotPasswordConfirmActivity
        implements HasViews, OnViewChangedListener {

    /**
     * The setContentView overrides fire this notifier to run onViewChanged.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration below attaches to this notifier; the previous one is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        // Only a recreated instance restores the orientation flag.
        if (savedInstanceState != null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here runs onViewChanged, so the injected fields above must be set first.
        setContentView(R.layout.actv_esqueci_senha_confirmacao);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headerView = (AppHeader) hasViews.internalFindViewById(R.id.header);
        messageView = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_check);
        View view_ = hasViews.internalFindViewById(R.id.bt_ok);
        // The null check covers a layout without the OK button id.
        if (view_ != null) {
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // baseInit runs after the views are bound and before the header fields are changed.
        baseInit();

        headerView.titleText.setText(getString(R.string.EsqueciSenha));
        messageView.setText("\ue903");
    }

    /**
     * Each variant notifies after the new content is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

}
