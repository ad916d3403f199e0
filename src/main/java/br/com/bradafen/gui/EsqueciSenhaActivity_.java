/*
 * Runs the password recovery screen. It puts helpers into inherited fields, inflates the layout
 * and, once the views are bound, checks the e-mail field and sends a recovery request through the
 * background web service. onCreate swaps in this activity's notifier before registering
 * onViewChanged, so the setContentView call at its end binds the views, attaches the listeners and
 * sets up the header. The reply comes back to this activity, which becomes the service handler in
 * onViewChanged. showLoading and actionNoEmail are inherited.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.EsqueciSenhaRequestDTO;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EsqueciSenhaActivity_
        extends ForgotPasswordActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Each setContentView override fires this notifier, which runs onViewChanged.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes the registration below attach to this screen; the
        // earlier notifier comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        // apiService must exist before onViewChanged, which uses it for the request and the
        // handler.
        apiService = BackgroundWebService.getInstance_(this);
        // Restores the orientation flag for a recreated instance; a fresh start keeps the
        // inherited value.
        if (savedInstanceState != null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged through the notifier, so every injected field above must
        // already be set.
        setContentView(R.layout.actv_esqueci_senha);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headerView = (AppHeader) hasViews.internalFindViewById(R.id.header);
        emailField = (EditTextPlus) hasViews.internalFindViewById(R.id.et_email);
        descriptionView = (TextViewPlus) hasViews.internalFindViewById(R.id.header_subtitle);
        emailLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.til_email);
        submitButton = (ButtonPlus) hasViews.internalFindViewById(R.id.bt_enviar);
        overlayFrame = (FrameLayout) hasViews.internalFindViewById(R.id.fl);
        overlayLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_loading_container);
        loadingView = (LoaderView) hasViews.internalFindViewById(R.id.viewloading);
        helpView = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_esqueci_senha);
        backView = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_lable_sem_email);
        underlineView = hasViews.internalFindViewById(R.id.view_email);
        View view_ = hasViews.internalFindViewById(R.id.bt_cancelar);
        View view1 = hasViews.internalFindViewById(R.id.header_left_text_icon);
        // The cancel button and the header's left text icon both just close the screen.
        if (view_ != null) {
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the no-email label passes the tapped view to actionNoEmail.
                    actionNoEmail(view);
                }
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no connection, no check runs and an error dialog with the offline
                    // message appears instead.
                    if (util.hasInternetConnection()) {
                        boolean valid;
                        // There are three outcomes: empty text marks the field as empty, text that
                        // fails Utils.isValidEmail marks it as invalid, and only a passing address
                        // goes on. Both error cases move focus back to the field.
                        if (TextUtils.isEmpty(emailField.getText().toString())) {
                            emailField.setError(getString(R.string.msg_campo_email_vazio));
                            emailField.requestFocus();
                            valid = false;
                        } else if (Utils.isValidEmail(emailField.getText().toString())) {
                            valid = true;
                        } else {
                            emailField.setError(getString(R.string.msg_erro_email_nao_valido));
                            emailField.requestFocus();
                            valid = false;
                        }
                        if (valid) {
                            // The overlay takes the loading color and the button stops accepting
                            // clicks, so a second tap cannot send a duplicate request while one is
                            // pending.
                            overlayFrame.setBackgroundColor(getResources()
                                    .getColor(R.color.loading_background_color));
                            if (submitButton != null) {
                                submitButton.setClickable(false);
                            }
                            // The request carries the field text exactly as typed, and the reply
                            // goes to the handler set further down.
                            EsqueciSenhaRequestDTO request = new EsqueciSenhaRequestDTO();
                            request.setEmail(emailField.getText().toString());
                            showLoading(true);
                            apiService.recoverPassword(request, "");
                        }
                    } else {
                        Utils.errorMessage(EsqueciSenhaActivity_.this, "", getString(R.string.msg_erro),
                                getString(R.string.msg_aparelho_sem_conexao),
                                getString(R.string.bt_ok), "", false);
                    }
                }
            });
        }
        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        baseInit();
        app.trackScreenById(R.string.EsqueciSenha);
        // The header uses fixed colors rather than AppConfig, and it hides the left image icon in
        // favor of the chevron text.
        descriptionView.setVisibility(View.GONE);
        headerView.titleText.setText(getString(R.string.lb_recuperar_acesso));
        headerView.titleText.setTextColor(Utils.parseColor("#FFFFFF"));
        headerView.leftActionText.setText(getString(R.string.icon_chevron_thin_left));
        headerView.setBackgroundColor("#2494d8");
        headerView.leftActionText.setTextColor(Utils.parseColor("#FFFFFF"));
        headerView.leftActionText.setVisibility(View.VISIBLE);
        headerView.leftIcon.setVisibility(View.GONE);

        // This activity becomes the receiver of apiService replies; it is set while views are
        // bound, before any tap can reach the submit listener.
        apiService.setHandler(this);

        // Any edit clears the error shown by the TextInputLayout wrapper.
        emailField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                emailLayout.setError(null);
            }
        });
    }

    /**
     * Each variant notifies after the new content is set, so views are rebound on every layout
     * change.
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
