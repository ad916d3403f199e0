/*
 * Login screen that signs the user in through ApiService, either with username and password or
 * with a gov.br authorization code. The activity registers itself as the connection handler and
 * receives every result in onConnectionSuccess or onConnectionError. autoLogin picks the start
 * path: go straight to the main menu with a stored refresh token, start gov.br auth, or move
 * credentials out of the deprecated prefs and log in with them. On success, tokens and user data
 * go to prefs and the user moves to NewMenuPrincipalActivity_, while app-info replies are
 * persisted through storeAppInfo. showLoading locks the form, and its loading flag and 30-second
 * timeout are shared with onBackPressed and the callbacks.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.services.FormRetornoInterface;
import br.com.bradafen.forms.ws.FormDinamicoDTO;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.textfield.TextInputLayout;

import java.net.ProtocolException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(br.com.bradafen.medicos.R.layout.actv_login)
public class LoginActivity extends BaseActivity implements FormRetornoInterface, ConnectionHandler {
    /**
     * Static handle returned by getInstance.
     */
    static LoginActivity instance;
    public static int counter = 0;
    /**
     * Read by finishActivity, which casts it to Activity, so it must hold an Activity and not be
     * null when that method runs.
     */
    static Context activityContext;
    @ViewById
    ButtonPlus btnAccess, btnRegister, btnSignUp, btnContinue;
    @ViewById
    ImageView logoView, iconView, backgroundView;
    @ViewById
    TextViewPlus signInLabel, forgotPasswordLabel, registerLabel, helpLabel, titleLabel, termsLabel, subtitleLabel, footerLabel, titleText;
    @ViewById
    public TextViewPlus versionLabel, copyrightLabel;
    @ViewById(br.com.bradafen.medicos.R.id.et_login)
    EditTextPlus loginField;
    @ViewById(br.com.bradafen.medicos.R.id.et_password)
    EditTextPlus passwordField;

    /**
     * When false, onBackPressed also calls finish after the default back handling.
     */
    @Extra
    boolean isStandalone;

    @Extra
    CompanyInfo companyInfo;
    @Extra
    boolean fromPush;
    @Extra
    ActionDTO pushAction;
    @Extra
    int extraCode;
    @Extra
    String pushMessage, pushCompanyId;
    @Extra
    boolean isMessage, callLoginIntegration, isFromNotification, isFromLogout;

    @Bean
    ApiService authTask;

    /**
     * Call cancelled by onBackPressed while loading and by the fallback branch of
     * onConnectionError.
     */
    Call<?> authCall;

    @ViewById
    LinearLayout formLayout;

    @ViewById
    RelativeLayout rootLayout;

    boolean isPolicyOpen = false;

    @ViewById
    FrameLayout loadingOverlay;

    @ViewById(br.com.bradafen.medicos.R.id.et_mnemonico)
    EditTextPlus mnemonicField;

    ActionDTO recoveryPasswordAction;

    ActionDTO registerAction;

    /***
     * Quando verdadeiro, o login bem-sucedido ativa a autenticação gov.br
     */
    boolean govbrRequested;

    boolean loginInProgress;

    @ViewById
    TextInputLayout loginInputLayout, passwordInputLayout;

    @ViewById
    LinearLayout loadingContainer;

    @ViewById(br.com.bradafen.medicos.R.id.govbr_auth)
    LinearLayout govbrAuthLayout;

    @ViewById
    LinearLayout buttonsLayout;

    @ViewById
    LoaderView loadingView;

    /**
     * True from showLoading(true) until showLoading(false); onBackPressed reads it to choose
     * between cancelling the request and leaving the screen.
     */
    boolean loading = false;
    /**
     * Touch counter kept by the touch listener: it goes up by one per touch, becomes 0 when the
     * hidden label is revealed, and resetTapCount clears it after 3 seconds without touches.
     */
    int tapCount = 0;

    Handler loadingHandler = new Handler();
    /**
     * Posted 30 seconds ahead by showLoading(true) and removed by showLoading(false). If no
     * callback arrives in time, it unlocks the form on its own.
     */
    private Runnable loadingTimeout = new Runnable() {
        @Override
        public void run() {
            try {
                showLoading(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Handler tapHandler = new Handler();
    /**
     * Posted and re-posted by the touch listener, so it runs only after 3 seconds pass with no new
     * touch.
     */
    Runnable resetTapCount = new Runnable() {
        @Override
        public void run() {
            try {
                tapCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static LoginActivity getInstance() {
        return instance;
    }

    private static int requestFlags;

    /**
     * Finishes whatever Activity activityContext refers to, independent of which instance calls
     * it.
     */
    public static void finishActivity() {
        Activity a = (Activity) (activityContext);
        a.finish();
    }

    /**
     * Asks the input method service to hide the keyboard attached to the view's window token, with
     * no flags.
     */
    public static void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Makes the deprecated-prefs login in autoLogin run at most once, including on the recursive
     * call it makes at its end.
     */
    private boolean autoLoginDone;

    @Bean
    public EndPointPrefsCripto endPointPrefs;

    boolean autoLoginStarted;
    /**
     * Three paths, checked in order. First, a logged-in state with a non-empty refresh token.
     * Second, an active gov.br session, which starts gov.br auth. Third, username and password
     * left in the deprecated prefs, which are copied into prefs and used to log in.
     */
    final void autoLogin(){
        String token = prefs.getRefresh_token();
        if(prefs.isLogado() && token != null && !token.isEmpty()){
            try {
                // Opening from a notification, a login integration or a push skips navigation, but
                // the method still returns without trying the other paths.
                if(!this.isFromNotification && !this.callLoginIntegration && !this.fromPush){
                    prefs.setFirstAccess(false);
                    autoLoginStarted = true;

                    IntentParam pushActionParam = new IntentParam("actionFromPush", pushAction);
                    IntentParam companyMessage = new IntentParam("isMensagem", this.isMessage);
                    IntentParam pushCompanyId = new IntentParam("appCompanyIdPush", this.pushCompanyId);

                    // isAutomatico TRUE tells the menu this entry came from a stored session; the
                    // push action, message flag and company id are forwarded unchanged.
                    app.navigateTo(this, NewMenuPrincipalActivity_.class, new IntentParam("isAutomatico", Boolean.TRUE) , pushActionParam, companyMessage, pushCompanyId);
                }
                return;
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        } else if (prefs.isAuthGovbrActive()){
            startGovbrAuth();
            return;
        }
        // The username null check guards only that getter. senha().get() is dereferenced directly,
        // and any exception it throws is swallowed by the catch below.
        if(this.prefsdeprecated.username().get() != null && !prefsdeprecated.username().get().equals("") && !prefsdeprecated.senha().get().equals("") && prefsdeprecated.isLogado().get() && !autoLoginDone) {
            try{
                prefs.setUsuario(prefsdeprecated.usuario().get());
                prefs.setSenha(prefsdeprecated.senha().get());

                govbrRequested = false;

                if(util.hasInternetConnection()) {
                    signInLabel.setEnabled(false);

                    loginInProgress = false;

                    authTask.setHandler(this);
                    showLoading(true);
                    if(util.hasInternetConnection()){
                        // Stored credentials are kept encrypted with the default key and are
                        // decrypted only at send time. The call uses grant type "password", the
                        // stored mnemonic and an empty last argument.
                        authTask.login(CryptoUtils.decryptWithDefaultKey(prefs.getUsuario()), CryptoUtils.decryptWithDefaultKey(prefs.getSenha()), "password", prefs.getMnemonico(), "");
                    }
                }
                // Marking done before recursing lets the second call check the refresh-token and
                // gov.br paths again without logging in a second time.
                autoLoginDone = true;
                autoLogin();
            } catch (Exception e){
            }
        }

    }

    /**
     * The three flags are independent blocks applied in order, so a later one overwrites the
     * fields set by an earlier one. For example, with limparSenha and
     * limparCamposPosAlteracaoSenha both true, the password is first cleared and then refilled
     * with the decrypted stored password. Any exception silently skips the remaining blocks.
     */
    final void fillFields(boolean limparSenha, boolean apenasPreencherCampos, boolean limparCamposPosAlteracaoSenha) {
        try {
            if (limparSenha) {
                if (!prefs.getUsuario().isEmpty()) loginField.setText(CryptoUtils.decryptWithDefaultKey(prefs.getUsuario()));
                passwordField.setText("");

                // After a logout while offline, the screen is left through onBackPressed.
                if(!CommonHelper.isNetworkConnected(this)) onBackPressed();
            }

            if (apenasPreencherCampos) {
                loginField.setText(CryptoUtils.decryptWithDefaultKey(prefs.getUsuario()));
                prefs.setSenha("");
                passwordField.setText("");
            }

            if (limparCamposPosAlteracaoSenha) {
                loginField.setText(CryptoUtils.decryptWithDefaultKey(prefs.getUsuario()));
                passwordField.setText(CryptoUtils.decryptWithDefaultKey(prefs.getSenha()));
                prefs.setMnemonico(null);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Runs on the btnSignIn click and from autoLogin. Request code 46178 is the one
     * onActivityResult checks to pick up the returned authorization code.
     */
    @Click(br.com.bradafen.medicos.R.id.btnSignIn)
    public final void startGovbrAuth(){
        Intent i = new Intent(this, GovBrAuthActivity_.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(i, 46178);
    }

    /**
     * The reply arrives in onConnectionSuccess as an AppInfoDTO and is saved there; when offline
     * nothing is requested.
     */
    final void fetchAppInfo(){
        if (util.hasInternetConnection()) {
            authTask.setHandler(this);
            authTask.fetchAppInfo();
        }
    }

    /**
     * Request 100 re-fetches app info only when the returned intent reports ChangedUrl as true; a
     * null intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) { // trocou a url
            if (data != null) {
                if (data.getBooleanExtra("ChangedUrl", false)) {
                    fetchAppInfo();
                }
            }

        }
        // retorno da autenticação gov.br
        if(requestCode == 46178 && resultCode == RESULT_OK){
            // btnContinue stays disabled until onConnectionSuccess or onConnectionError re-enables
            // it at its end.
            btnContinue.setEnabled(false);

            String authCode = data.getStringExtra("code");

            showLoading(true);

            authTask.setHandler(this);

            // Cleared before the gov.br login, so this success does not set the gov.br-active
            // preference in onConnectionSuccess.
            govbrRequested = false;

            authTask.loginGovbr(authCode);
        }
    }

    /**
     * Required by FormRetornoInterface; this screen does nothing with it.
     */
    @Override
    public void enviarForm(FormDinamicoDTO form, String id, Activity activity, boolean buscaPontos, String pontosCartao) {

    }

    /**
     * While a request is loading, back only cancels authCall and the screen stays open; otherwise
     * the default back runs and, unless standalone, the activity is also finished.
     */
    @Override
    public void onBackPressed(){
        if(!loading){
            super.onBackPressed();
            if(!isStandalone) finish();
        }else{
            ApiService.cancelCall(authCall);
        }
    }

    /**
     * The error shown depends on retCode and on the runtime type of obj, and each branch ends by
     * resetting govbrRequested and re-enabling btnContinue.
     */
    @Override
    public void onConnectionError(int reqCode, int retCode, Object obj) {
        showLoading(false);
        GenericResponseDTO genericResponseDTO = null;
        String errorTitle = "", errorText = "";
        AutenticacaoResponseGenericDTO errorObject = null;
        try{
            // The instanceof checks leave each reference null unless obj is that exact kind of
            // response, which is what the per-status branches test.
            errorObject = (obj instanceof AutenticacaoResponseGenericDTO) ? (AutenticacaoResponseGenericDTO) obj : null;
            genericResponseDTO = (obj instanceof GenericResponseDTO) ? (GenericResponseDTO) obj : null;
        } catch (Exception e){
        }
        // retCode 0 means no HTTP status came back. Only a timeout or IllegalStateException shows
        // a message there; any other failure closes the loader silently.
        if (retCode == 0){
            if (obj instanceof SocketTimeoutException || obj instanceof IllegalStateException) {
                errorText = getString(br.com.bradafen.medicos.R.string.msg_demora_servidor);
                Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), errorText, getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
            }
        } else {
            // Any HTTP error status wipes the stored username and password before the message is
            // shown.
            prefs.setUsername("");
            prefs.setSenha("");

            // Status 400 and 401 prefer the server message with its actions, and 401 then falls
            // back to error_description. Statuses 413 and 498 use error_description whenever the
            // response object exists. Every other case shows the generic error.
            switch (retCode) {
                case 400:
                    if(genericResponseDTO != null)
                        Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), genericResponseDTO.message, getString(br.com.bradafen.medicos.R.string.bt_ok), "", false, genericResponseDTO.actions);
                    else Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), getString(br.com.bradafen.medicos.R.string.msg_erro_generico), getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                    break;
                case 401:
                    try {
                        if(genericResponseDTO != null)
                            Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), genericResponseDTO.message, getString(br.com.bradafen.medicos.R.string.bt_ok), "", false, genericResponseDTO.actions);
                        else if(errorObject != null && errorObject.error_description != null && !errorObject.error_description.isEmpty())
                            Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), errorObject.error_description, getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                        else Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), getString(br.com.bradafen.medicos.R.string.msg_erro_generico), getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                    } catch (Exception e){
                        e.printStackTrace();
                        Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro),  getString(br.com.bradafen.medicos.R.string.msg_erro_generico), getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                    }
                    break;
                case 411:
                    try {
                        Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), getString(br.com.bradafen.medicos.R.string.msg_erro_generico), getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                    } catch (Exception e){
                        e.printStackTrace();
                        Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro),  getString(br.com.bradafen.medicos.R.string.msg_erro_generico), getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                    }
                    break;
                case 413:
                    try {
                        if(errorObject != null){
                            Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), errorObject.error_description, getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                        } else Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), getString(br.com.bradafen.medicos.R.string.msg_erro_generico), getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                    } catch (Exception e){
                        e.printStackTrace();
                        Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro),  getString(br.com.bradafen.medicos.R.string.msg_erro_generico), getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                    }
                    break;
                case 498:
                    try {
                        if(errorObject != null){
                            Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), errorObject.error_description, getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                        } else Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), getString(br.com.bradafen.medicos.R.string.msg_erro_generico), getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                    } catch (Exception e){
                        e.printStackTrace();
                        Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro),  getString(br.com.bradafen.medicos.R.string.msg_erro_generico), getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                    }
                    break;
                default :
                    // This check does not end the branch. For example, a SocketTimeoutException
                    // with retCode 500 shows the slow-server message, then also reaches the else
                    // below, which cancels authCall and shows the generic error.
                    if (obj instanceof SocketTimeoutException || obj instanceof IllegalStateException) {
                        errorText = getString(br.com.bradafen.medicos.R.string.msg_demora_servidor);
                        Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), errorText, getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                    }

                    if (obj instanceof ProtocolException){
                        errorTitle = getString(br.com.bradafen.medicos.R.string.invalid_certificate);
                        errorText = getString(br.com.bradafen.medicos.R.string.msg_erro_certificado);
                        Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), errorText, getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                    } else if (obj instanceof SSLPeerUnverifiedException){
                        errorTitle = "";
                        errorText = getString(br.com.bradafen.medicos.R.string.msg_erro_certificado);
                        Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), errorText, getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                    } else {
                        ApiService.cancelCall(authCall);
                        Utils.errorMessage(this, errorTitle, getString(br.com.bradafen.medicos.R.string.msg_erro), getString(br.com.bradafen.medicos.R.string.msg_erro_generico), getString(br.com.bradafen.medicos.R.string.bt_ok), "", false);
                    }
                    break;
            }
        }
        // Runs after every branch, so a failed attempt never leaves the gov.br flag set or
        // btnContinue disabled.
        govbrRequested = false;
        btnContinue.setEnabled(true);
    }

    /**
     * Only status 200 is processed; other success codes just re-enable the controls.
     */
    @Override
    public void onConnectionSuccess(int requestCode, int statusCode, Object body) {
        // Disabled while the reply is handled; each exit path enables it again.
        signInLabel.setEnabled(false);
        try{
            if (statusCode == 200) {

                if(body instanceof AutenticacaoResponseGenericDTO){
                    AutenticacaoResponseGenericDTO response = (AutenticacaoResponseGenericDTO) body;

                    // The full auth reply is handed to FrameworkApp first, so the user id compared
                    // below is already the one from this login.
                    FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) body);

                    try{
                        prefs.setUserId(response.userId);
                        prefs.setToken(response.access_token);

                        prefs.setLogado(true);
                        prefs.setFirstAccess(true);

                        // With a refresh token, the stored username, password and mnemonic are
                        // cleared, because the token path in autoLogin no longer needs them.
                        // Without one, the typed credentials are saved encrypted for the next run,
                        // while the mnemonic is stored as typed.
                        if(response.refresh_token != null && !response.refresh_token.isEmpty()){
                            prefs.setUsuario("");
                            prefs.setSenha("");
                            prefs.setMnemonico("");
                        } else{
                            prefs.setUsuario(CryptoUtils.encryptWithDefaultKey(loginField.getText().toString().toString().trim()));
                            prefs.setUsername(CryptoUtils.encryptWithDefaultKey(loginField.getText().toString().toString().trim()));
                            prefs.setSenha(CryptoUtils.encryptWithDefaultKey(passwordField.getText().toString().trim()));
                            prefs.setMnemonico(mnemonicField != null ? mnemonicField.getText().toString().trim() : "");
                        }
                        // Logging in as a different user than last time records the new id and
                        // resets notification consent.
                        if(!prefs.getUltimoProntuario().equals(FrameworkApp.getCurrentUserId())) {
                            prefs.setUltimoProntuario(FrameworkApp.getCurrentUserId());
                            prefs.setAceitouReceberNotificacoes(false);
                        }
                    } catch (NullPointerException npe){
                        // Failures while saving data show only a toast; navigation to the menu
                        // still goes ahead below.
                        util.showToast(getString(br.com.bradafen.medicos.R.string.msg_erro_identificar_user), true);
                    } catch (Exception e){
                        util.showToast(getString(br.com.bradafen.medicos.R.string.msg_erro_generico), true);
                    }

                    IntentParam pushActionParam = new IntentParam("actionFromPush", pushAction);
                    IntentParam pushInfoParam = new IntentParam("appCompanyIdPush", this.pushCompanyId);
                    IntentParam callInt = new IntentParam("callLoginIntegraton", this.callLoginIntegration);

                    IntentParam companyToken = new IntentParam( "companyToken", (response.client_access_token));
                    IntentParam companyRefreshToken = new IntentParam( "companyRefreshToken", (response.client_refresh_token));

                    showLoading(false);

                    // Marks gov.br as active so autoLogin can start gov.br auth on a later launch
                    // when no refresh token applies.
                    if(govbrRequested){
                        prefs.setAuthGovbrActive(true);
                    }

                    // Nulling the deprecated username makes the migration condition in autoLogin
                    // false from now on.
                    try{
                        prefsdeprecated.usuario().put(null);
                        prefsdeprecated.senha().put(null);
                        prefsdeprecated.username().put(null);
                    } catch (Exception e){}

                    // isAutomatico FALSE marks a login made on this screen. The company access and
                    // refresh tokens from the reply travel with the push data.
                    app.navigateTo(this, NewMenuPrincipalActivity_.class, new IntentParam("isAutomatico", Boolean.FALSE), pushActionParam, pushInfoParam, callInt, companyToken, companyRefreshToken );

                } else if(body instanceof AppInfoDTO){
                    // Reply to fetchAppInfo; it is saved and the user stays on this screen.
                    storeAppInfo(this, (AppInfoDTO) body);

                }

                signInLabel.setEnabled(true);
            }
            signInLabel.setEnabled(true);
        }catch (Exception e) {
            // Any unexpected failure unlocks the form and shows the generic error instead of
            // leaving the loader up.
            showLoading(false);
            util.showToast(getString(br.com.bradafen.medicos.R.string.msg_erro_generico), true);
            signInLabel.setEnabled(true);
        }
        // Re-enables the button disabled while a gov.br login was in progress.
        btnContinue.setEnabled(true);
    }


    /** Stores the app's info as the server sent it (also the result of FrameworkApp's app info sync). */
    public static void storeAppInfo(Context context, AppInfoDTO appInfo) {
        // salva em disco
        AppInfoRealm realm = new AppInfoRealm( );

        // Each DTO field is copied one-to-one onto a new AppInfoRealm, which is then handed to
        // insertOrUpdate with the app's Realm.
        realm.realmSet$id(appInfo.getId());
        realm.realmSet$name(appInfo.getName());
        realm.realmSet$type(appInfo.getType());
        realm.realmSet$labelAddApp(appInfo.getLabelAddApp());
        realm.realmSet$labelChooseApps(appInfo.getLabelChooseApps());
        realm.realmSet$deleteAccountEnabled(appInfo.getDeleteAccountEnabled());
        realm.realmSet$enable(appInfo.isEnable());
        realm.realmSet$enableShare(appInfo.isEnableShare());
        realm.realmSet$hasUsername(appInfo.isHasUsername());
        realm.realmSet$urlUseTerm(appInfo.getUrlUseTerm());
        realm.realmSet$webSocketUrl(appInfo.getWebSocketUrl());

        realm.insertOrUpdate(FrameworkApp.getRealm(context));
    }

    /**
     * Closing the dialog unlocks the form.
     */
    @Override
    public void onDialogCanceled() {
        showLoading(false);
    }

    /**
     * Shows the no-connection toast and removes the current dialog.
     */
    @Override
    public void onNoConnection() {
        util.showToast(getString(br.com.bradafen.medicos.R.string.msg_aparelho_sem_conexao), false);
        util.removeDialog();
    }

    /**
     * Looks up the stored app info by a fixed id. It returns false when there is no record or the
     * terms URL is null or empty. A URL ending in .pdf opens in PDFActivity_ and any other in
     * TermoDeUsoActivity_; true means one of them was started. An exception shows the terms error
     * and returns false.
     */
    final boolean openTermsOfUse() {
        boolean retorno = false;
        try {
            AppInfoRealm realmHandler = new AppInfoRealm();
            AppInfoDTO info = realmHandler.getAppInfoById(FrameworkApp.getRealm(this),
                    "32898B38-205D-48F9-902D-B9521D6F7D80");

            if (info != null) {
                if (info.getUrlUseTerm() == null ||
                        info.getUrlUseTerm().isEmpty()) return false;

                String url = info.getUrlUseTerm();

                if (url.endsWith(".pdf")) {
                    PDFActivity_.newIntentBuilder(this)
                            .setPdfUrl(url)
                            .setTitlePdf(getString(br.com.bradafen.medicos.R.string.termo_de_uso))
                            .setCompanyInfo(AppConfig.current)
                            .start();
                } else {
                    TermoDeUsoActivity_.intent(this).termsUrl(url).start();
                }
                retorno = true;
            }
        }catch(Exception e){
            e.printStackTrace();
            showTermsError();
        }
        return retorno;
    }

    /**
     * Throws on every call, whatever view is passed.
     */
    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }

    /**
     * Exibe a mensagem de erro ao abrir o termo de uso.
     */
    final void showTermsError(){
        Utils.errorMessage(LoginActivity.this, "", getString(br.com.bradafen.medicos.R.string.msg_erro), getString(br.com.bradafen.medicos.R.string.msg_no_connection_termos), getString(br.com.bradafen.medicos.R.string.bt_ok), "", false, new ActionDTO[0]);
    }

    /**
     * Refills the fields from the logout and logoutSenhaTrocada extras of the launching intent,
     * with the fill-only block always off.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        fillFields(getIntent().getBooleanExtra("logout", false), false, getIntent().getBooleanExtra("logoutSenhaTrocada", false));
    }

    /**
     * Showing sets loading, shows the overlay and dims and disables the form, and arms the
     * 30-second timeout. Hiding reverses these and also enables signInLabel. removeCallbacks drops
     * every pending post of the timeout, so repeated shows are all cancelled by one hide.
     */
    @Override
    public void showLoading(boolean show) {
        if (show) {
            loading = true;

            loadingContainer.setVisibility(View.VISIBLE);

            loadingOverlay.setVisibility(View.VISIBLE);

            loadingOverlay.setBackgroundColor(getResources().getColor(br.com.bradafen.medicos.R.color.loading_background_color));

            // On a light verde_04, the loader gets an empty colour string. On a dark one, it is
            // white and the title text turns white.
            if(!util.isColorDark(getResources().getColor(br.com.bradafen.medicos.R.color.verde_04))){
                Utils.loadingBackgroundColor(this, loadingView, "");
            } else {
                Utils.loadingBackgroundColor(this, loadingView, "#FFFFFF");
                titleLabel.setTextColor(getResources().getColor(br.com.bradafen.medicos.R.color.white));
            }

            loadingView.setVisibility(View.VISIBLE);

            btnAccess.setAlpha(0.45f);
            btnRegister.setAlpha(0.45f);
            helpLabel.setAlpha(0.6f);
            loginField.setAlpha(0.6f);
            passwordField.setAlpha(0.6f);

            btnAccess.setEnabled(false);
            btnRegister.setEnabled(false);
            loginField.setEnabled(false);
            passwordField.setEnabled(false);
            helpLabel.setEnabled(false);

            loadingHandler.postDelayed(loadingTimeout, 30000);

        } else {
            loading = false;

            loadingContainer.setVisibility(View.GONE);

            loadingOverlay.setVisibility(View.GONE);

            btnAccess.setEnabled(true);
            btnAccess.setAlpha(1f);
            btnRegister.setAlpha(1f);
            btnRegister.setEnabled(true);
            loginField.setEnabled(true);
            loginField.setAlpha(1f);
            passwordField.setEnabled(true);
            passwordField.setAlpha(1f);
            helpLabel.setEnabled(true);
            signInLabel.setEnabled(true);
            helpLabel.setAlpha(1f);

            loadingHandler.removeCallbacks(loadingTimeout);
        }
    }

}
