/*
 * Builds the login screen on top of LoginActivity. onCreate wires the injected helpers, copies
 * launch extras into fields and inflates actv_login, and the setContentView override then fires
 * onViewChanged, which binds the views, attaches click handlers and runs the base setup.
 * Credential login validates the two fields and hands them to the shared BackgroundWebService with
 * this activity as handler. Help and register taps prefer actions stored in the local Realm app
 * info before falling back to local screens. setIntent and onSaveInstanceState keep the extras and
 * the orientation flag current across new intents and recreation, and LoginIntentBuilder_ launches
 * the screen from a fragment, an activity or a plain context.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.utils.SyncUtils;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onCreate makes it the current one so listeners registered
     * during setup attach here, and every setContentView overload calls it so onViewChanged runs
     * once views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Entry point for callers: returns a builder whose intent targets LoginActivity_, which the
     * caller fills with extras and starts.
     */
    public static LoginIntentBuilder_ intent(Context context) {
        return new LoginIntentBuilder_(context);
    }

    /**
     * Order matters: the notifier swap and init_ run before super.onCreate so injected fields and
     * extras are ready when the base class starts. The previous notifier is put back before
     * setContentView, and that call, going through the override below, is what triggers
     * onViewChanged.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_login);
    }

    /**
     * Registers this activity with the current notifier, fills the injected singletons, then reads
     * extras; the orientation flag is only restored when the activity is being recreated, so on a
     * first launch it keeps its default.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        authTask = BackgroundWebService.getInstance_(this);
        endPointPrefs = EndPointPrefsCripto_.getInstance_(this);
        readExtras();
        if (savedInstanceState != null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
    }

    /**
     * Copies each launch extra that is present into its field; keys missing from the bundle leave
     * the field as it was, and a null bundle changes nothing. Serializable extras are cast, so a
     * value of another type under companyInfo or actionFromPush throws ClassCastException.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("hasBack")) {
                isStandalone = extras_.getBoolean("hasBack");
            }
            if (extras_.containsKey("companyInfo")) {
                companyInfo = ((CompanyInfo) extras_.getSerializable("companyInfo"));
            }
            if (extras_.containsKey("isFromError")) {
                fromPush = extras_.getBoolean("isFromError");
            }
            if (extras_.containsKey("actionFromPush")) {
                pushAction = ((ActionDTO) extras_.getSerializable("actionFromPush"));
            }
            if (extras_.containsKey("alarmeId")) {
                extraCode = extras_.getInt("alarmeId");
            }
            if (extras_.containsKey("descricao")) {
                pushMessage = extras_.getString("descricao");
            }
            if (extras_.containsKey("appCompanyIdPush")) {
                pushCompanyId = extras_.getString("appCompanyIdPush");
            }
            if (extras_.containsKey("isMensagem")) {
                isMessage = extras_.getBoolean("isMensagem");
            }
            if (extras_.containsKey("callLoginIntegraton")) {
                callLoginIntegration = extras_.getBoolean("callLoginIntegraton");
            }
            if (extras_.containsKey("goToMenu")) {
                isFromNotification = extras_.getBoolean("goToMenu");
            }
            if (extras_.containsKey("showVersionMessage")) {
                isFromLogout = extras_.getBoolean("showVersionMessage");
            }
        }
    }

    /**
     * Generic lookup used by onViewChanged; the cast is unchecked, so asking for the wrong view
     * type only fails where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Each overload notifies after the layout is set, so the fields bound in onViewChanged are
     * rebound whenever the content view is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Re-reads extras so a later setIntent updates the same fields; keys absent from the new
     * intent keep their old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Saves the orientation flag so init_ can restore it when the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    /**
     * Binds views and wires the screen each time the notifier fires; a lookup returns null when
     * the layout lacks the id, and click listeners are attached only to views that were found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        loginField = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_login));
        passwordField = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_password));
        mnemonicField = ((EditTextPlus) hasViews.internalFindViewById(R.id.et_mnemonico));
        govbrAuthLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.govbr_auth));
        loginInputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.til_usuario));
        passwordInputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.til_senha));
        signInLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.tv_mudar_url));
        forgotPasswordLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_usuario));
        registerLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_senha));
        helpLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_esqueci_minha_senha));
        titleLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_lable_carregando));
        termsLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.msg_politica));
        subtitleLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.desc_auth_govbr));
        footerLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.govbr_saiba_mais));
        versionLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.header_left_text_icon));
        copyrightLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.header_left_label));
        loadingContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_loading_container));
        formLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_recupera_senha));
        buttonsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_mnemonico));
        rootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout));
        loadingOverlay = ((FrameLayout) hasViews.internalFindViewById(R.id.fl));
        btnAccess = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_cadastrar));
        btnRegister = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_login));
        btnSignUp = ((ButtonPlus) hasViews.internalFindViewById(R.id.ll_back));
        btnContinue = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_govbr));
        logoView = ((ImageView) hasViews.internalFindViewById(R.id.logo_app));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.logo_rodape));
        backgroundView = ((ImageView) hasViews.internalFindViewById(R.id.banner_rodape));
        loadingView = ((LoaderView) hasViews.internalFindViewById(R.id.viewloading));
        titleText = ((TextViewPlus) hasViews.internalFindViewById(R.id.lable_powered_by));
        // The view bound to bt_login runs the credential login.
        if (btnRegister != null) {
            btnRegister.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Clears the gov.br request flag before a password attempt, and stops early
                    // with an error dialog when there is no connection.
                    govbrRequested = false;
                    if (!util.hasInternetConnection()) {
                        Utils.errorMessage(LoginActivity_.this, "", getString(R.string.msg_erro),
                                getString(R.string.msg_aparelho_sem_conexao),
                                getString(R.string.bt_ok), "", false);
                        return;
                    }
                    // Disables the label that opens MudarURL2Activity_ and clears the auto-login
                    // flag before validation starts.
                    signInLabel.setEnabled(false);
                    autoLoginStarted = false;
                    // Login field: user name on the manager flavour, e-mail otherwise
                    int loginError = 0;
                    // Both operands are fixed literals that differ, so the e-mail branch runs:
                    // empty input gives msg_informe_email, text that fails isEmailValid after
                    // trimming gives msg_erro_email_invalido, and 0 means no error.
                    if ("clinicApp".equalsIgnoreCase("adminApp")) {
                        if (TextUtils.isEmpty(loginField.getText().toString())) {
                            loginError = R.string.msg_informe_usuario;
                        }
                    } else if (TextUtils.isEmpty(loginField.getText().toString())) {
                        loginError = R.string.msg_informe_email;
                    } else if (!util.isEmailValid(loginField.getText().toString().trim())) {
                        loginError = R.string.msg_erro_email_invalido;
                    }
                    if (loginError != 0) {
                        loginField.setError(getString(loginError));
                        loginField.requestFocus();
                        return;
                    }
                    // An empty password stops the attempt here; only emptiness is checked, with no
                    // length or format rule.
                    if (TextUtils.isEmpty(passwordField.getText().toString())) {
                        passwordInputLayout.setPasswordVisibilityToggleEnabled(false);
                        passwordField.setError(getString(R.string.msg_informe_senha));
                        passwordField.requestFocus();
                        return;
                    }
                    // The handler is set before login so the web-service replies go to this
                    // activity. Both credentials are trimmed, and the mnemonic is sent as an empty
                    // string when that field is absent from the layout.
                    authTask.setHandler(LoginActivity_.this);
                    String login = loginField.getText().toString().trim();
                    String password = passwordField.getText().toString().trim();
                    String mnemonic = mnemonicField != null ? mnemonicField.getText().toString().trim() : "";
                    // The loading state is shown before the request, which passes the literal
                    // password as the third argument and an empty last argument.
                    showLoading(true);
                    if (util.hasInternetConnection()) {
                        authTask.login(login, password, "password", mnemonic, "");
                    }
                }

            }
            );
        }
        // Password recovery checks three sources in order: the recovery action in the Realm app
        // info stored under a fixed id, then recoveryPasswordAction from the base class, then the
        // local EsqueciSenhaActivity_ screen.
        if (helpLabel != null) {
            helpLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppInfoDTO appInfo = new AppInfoRealm()
                            .getAppInfoById(FrameworkApp.getRealm(LoginActivity_.this), "32898B38-205D-48F9-902D-B9521D6F7D80");
                    if (appInfo != null && appInfo.getRecoveryPassword() != null) {
                        // Before the stored action runs, AppConfig.current is replaced with fixed
                        // colours, so whatever reads AppConfig.current afterwards sees those
                        // values.
                        CompanyInfo info = new CompanyInfo();
                        info.setColor("#2494d8");
                        info.setColorBase("#2494d8");
                        info.setColorBaseFont("#FFFFFF");
                        AppConfig.current = info;
                        appInfo.getRecoveryPassword().getListener(LoginActivity_.this, null).onClick(null);
                        return;
                    }
                    if (recoveryPasswordAction != null) {
                        recoveryPasswordAction.getListener(LoginActivity_.this, null).onClick(null);
                        return;
                    }
                    app.openActivity(LoginActivity_.this, EsqueciSenhaActivity_.class);
                }

            }
            );
        }
        // Opens MudarURL2Activity_ for a result with request code 100; 67108864 is a single Intent
        // flag bit, 1 << 26.
        if (signInLabel != null) {
            signInLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LoginActivity_.this, MudarURL2Activity_.class);
                    intent.addFlags(67108864);
                    startActivityForResult(intent, 100);
                }

            }
            );
        }
        // Hands the gov.br sign-in to startGovbrAuth with no connection or field checks here.
        if (btnContinue != null) {
            btnContinue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.startGovbrAuth();
                }

            }
            );
        }
        // The view bound to bt_cadastrar follows the same three-step order as recovery, using the
        // register action: stored app info first with the fixed colours, then registerAction, then
        // CadastroActivity_ with editMode set to N.
        if (btnAccess != null) {
            btnAccess.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppInfoDTO appInfo = new AppInfoRealm()
                            .getAppInfoById(FrameworkApp.getRealm(LoginActivity_.this), "32898B38-205D-48F9-902D-B9521D6F7D80");
                    if (appInfo != null && appInfo.getRegister() != null) {
                        CompanyInfo info = new CompanyInfo();
                        info.setColor("#2494d8");
                        info.setColorBase("#2494d8");
                        info.setColorBaseFont("#FFFFFF");
                        AppConfig.current = info;
                        appInfo.getRegister().getListener(LoginActivity_.this, null).onClick(null);
                        return;
                    }
                    if (registerAction != null) {
                        registerAction.getListener(LoginActivity_.this, null).onClick(null);
                        return;
                    }
                    Intent intent = new Intent(LoginActivity_.this, CadastroActivity_.class);
                    intent.putExtra("editMode", "N");
                    startActivity(intent);
                }

            }
            );
        }
        // The view bound to ll_back only goes back; it is made visible below only when
        // isStandalone is true.
        if (btnSignUp != null) {
            btnSignUp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onBackPressed();
                }

            }
            );
        }
        if (termsLabel != null) {
            termsLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Taps are ignored while isPolicyOpen is true. The flag only changes here, set
                    // from openTermsOfUse(). When a cached copy was shown it is cleared at once;
                    // otherwise the app info that holds the policy address is downloaded.
                    if (util.hasInternetConnection()) {
                        if (!isPolicyOpen) {
                            isPolicyOpen = openTermsOfUse();
                            if (!isPolicyOpen) {
                                fetchAppInfo();
                                return;
                            }
                            isPolicyOpen = false;
                        }
                    } else {
                        // Without a connection only the message is shown, and isPolicyOpen keeps
                        // its value.
                        showNoConnectionMessage();
                    }
                }

            }
            );
        }
        // Shared setup from the base class runs only after all listeners are attached; the steps
        // after it style and fill the form.
        baseInit();
        // The literals differ, so the white background (-1 is ARGB 0xFFFFFFFF) and the alternate
        // logo are not applied.
        if ("clinicApp".equalsIgnoreCase("cityEdition")) {
            rootLayout.setBackgroundColor(-1);
            logoView.setImageResource(R.drawable.logo_app_niteroi);
        }
        // Resets the shared static counter and the in-progress flag each time the views are bound.
        LoginActivity.counter = 0;
        loginInProgress = false;
        loginField.getBackground()
                .setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        passwordField.getBackground()
                .setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        // 33 combines the text input class (1) with the e-mail address variation (32), matching
        // the e-mail validation in the login handler.
        loginField.setInputType(33);
        loginField.addTextChangedListener(new LoginActivity$4(this));
        passwordField.addTextChangedListener(new LoginActivity$5(this));
        rootLayout.setOnTouchListener(new LoginActivity$6(this));
        // Publishes this instance through the static LoginActivity.instance, overwritten on every
        // bind.
        LoginActivity.instance = this;
        app.trackScreen(R.string.Login);
        logoView.setOnTouchListener(new LoginActivity$3(this));
        // contains runs on a literal that lacks utilityEdition, so the back button becomes visible
        // (0) only when isStandalone, read from the hasBack extra, is true.
        if (isStandalone || "clinicApp".contains("utilityEdition")) {
            btnSignUp.setVisibility(0);
        }
        // 8 removes these three views from the layout.
        iconView.setVisibility(8);
        titleText.setVisibility(8);
        backgroundView.setVisibility(8);
        // The logout, deleted-account and registration flags come straight from the intent rather
        // than through readExtras, each defaulting to false; fillFields receives logout,
        // registration and the password-changed logout flag in that order.
        boolean logout = getIntent().getBooleanExtra("logout", false);
        boolean deleteAccount = getIntent().getBooleanExtra("delAccount", false);
        boolean fromRegister = getIntent().getBooleanExtra("cadastro", false);
        String message = getIntent().getStringExtra("message");
        super.fillFields(logout, fromRegister, getIntent().getBooleanExtra("logoutSenhaTrocada", false));
        // On account deletion a success dialog shows the intent message, or msg_sua_conta_apagada
        // when none was passed.
        if (deleteAccount) {
            String text = message == null ? getString(R.string.msg_sua_conta_apagada) : message;
            Utils.successMessage(getApplicationContext(), null, "", text,
                    getString(R.string.bt_ok), "", false, null);
        }
        // Auto-login is attempted only after fillFields has run.
        super.autoLogin();
        FrameworkApp frameworkApp = app;
        // When SyncUtils says a sync is due, the application object becomes the task runner's
        // handler before fetchAppInfo, so the result goes to the app rather than to this screen.
        if (SyncUtils.shouldSync(frameworkApp.getApplicationContext())) {
            frameworkApp.taskRunner.setHandler(frameworkApp);
            frameworkApp.taskRunner.fetchAppInfo();
        }
    }

    /**
     * Intent builder for LoginActivity_; the two fragment fields decide which component starts the
     * activity for a result.
     */
    public final static class LoginIntentBuilder_
        extends ActivityIntentBuilder<LoginIntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public LoginIntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        /**
         * Chooses the starter in order: support fragment, platform fragment, then an Activity
         * context; the support-fragment call omits lastOptions. A non-Activity context cannot
         * receive results, so it starts the activity plainly and requestCode is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
