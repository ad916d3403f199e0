/*
 * Runs a login screen that registers credentials for one company, handed in through the launching
 * intent, using either a user and password pair or a single PIN field, depending on the company's
 * auth type. onCreate injects the preferences, utilities and web-service helpers, reads the intent
 * extras and then sets the layout. Setting the layout fires onViewChanged, which binds the views,
 * attaches the click and text listeners, clears any stored session and fills and colors the form
 * from the company data. The login button passes the entered values to the background login task,
 * with this activity registered as its handler.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.textfield.TextInputLayout;

import io.realm.RealmList;

import java.io.IOException;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds views and injected fields for the LocaisLoginActivity base. Every layout
 * change is routed through its own notifier back into onViewChanged.
 */
public final class LocaisLoginActivity_ extends LocaisLoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Private notifier owned by this instance. It is swapped in during onCreate and triggered by
     * each setContentView overload, so only this activity's onViewChanged receives its layout
     * events.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LocaisLoginActivity_()
    {
    }

    /**
     * Copies the optional extras into the inherited fields. Missing keys leave company and
     * extraTag as they were, and with no extras bundle at all nothing changes. Later steps use
     * extraTag being non-null to decide whether to show the cancel button.
     */
    private void readIntentExtras()
    {
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            if(extras.containsKey("companyInfo"))
                company = (CompanyInfo)extras.getSerializable("companyInfo");
            if(extras.containsKey("previousActivity"))
                extraTag = extras.getString("previousActivity");
        }
    }

    /**
     * Saves the orientation flag under the same key that onCreate reads back, so the flag survives
     * the activity being recreated.
     */
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    /**
     * Called once the layout is set. It binds each view by id, then wires the listeners, and only
     * after that applies the company data. The binding must come first because almost every later
     * step dereferences these fields.
     */
    public void onViewChanged(HasViews hasViews)
    {
        passwordField = (EditTextPlus)hasViews.internalFindViewById(R.id.edt_senha);
        userField = (EditTextPlus)hasViews.internalFindViewById(R.id.edt_usuario);
        pinField = (EditTextPlus)hasViews.internalFindViewById(R.id.edt_token);
        progressView = (AppHeader)hasViews.internalFindViewById(R.id.header);
        logoImage = (ImageView)hasViews.internalFindViewById(R.id.header_left_icon);
        loginButton = (ButtonPlus)hasViews.internalFindViewById(R.id.bt_registrar);
        cancelButton = (ButtonPlus)hasViews.internalFindViewById(R.id.bt_cancelar);
        helpButton = (ButtonPlus)hasViews.internalFindViewById(R.id.bt_info);
        userRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_token);
        passwordRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_password);
        pinRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_login);
        companyRow = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_locais_login);
        userInputLayout = (TextInputLayout)hasViews.internalFindViewById(R.id.ti_showpassword);
        passwordInputLayout = (TextInputLayout)hasViews.internalFindViewById(R.id.ti_showtoken);
        messageText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_tittle01);
        titleText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_lable_carregando);
        footerText = (TextViewPlus)hasViews.internalFindViewById(R.id.tvp_title);
        headerLayout = (LinearLayout)hasViews.internalFindViewById(R.id.ll_container_bottom);
        footerLayout = (LinearLayout)hasViews.internalFindViewById(R.id.ll_popup);
        loadingFrame = (FrameLayout)hasViews.internalFindViewById(R.id.fl);
        loadingLayout = (LinearLayout)hasViews.internalFindViewById(R.id.ll_loading_container);
        loadingView = (LoaderView)hasViews.internalFindViewById(R.id.viewloading);
        // Kept as a plain local View because only a click listener is attached to it. When the
        // layout has no such id the lookup gives null and the guard below skips it.
        final View localButtonView = hasViews.internalFindViewById(R.id.btn_cancelar);
        if(logoImage != null)
            logoImage.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    finish();
                }
            });
        // The help action reuses the generic action mechanism. It wraps one "open" ActionDTO in a
        // Realm-backed Item and invokes that action's listener directly, passing a throwaway View
        // as the click source.
        if(helpButton != null)
            helpButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    LocaisLoginActivity_ activity = LocaisLoginActivity_.this;
                    try
                    {
                        // Builds a synthetic "open" action pointing to the login info page and fires it
                        Item item = new Item();
                        RealmList<ActionRealm> actions = new RealmList<>();
                        ParameterDTO parameters[] = new ParameterDTO[1];
                        parameters[0] = new ParameterDTO("", "");
                        ActionDTO action = new ActionDTO("open", parameters, "info/auth/LOGIN", "title", 0, "", 0, 0);
                        actions.add(new ActionRealm(action));
                        item.setActions(actions);
                        item.setDetails(new RealmList<>());
                        ((ActionRealm)item.getActions().first()).getDTO().getListener(activity, item).onClick(new View(activity));
                        // Clears the shared pending action on MainMenuActivity after the help page
                        // has been launched.
                        MainMenuActivity.pendingAction = null;
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        if(cancelButton != null)
            cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    finish();
                }
            });
        // The variable i acts as a validity flag, where 0 means stop and 1 means proceed. A
        // missing connection, or a null utils, shows an error dialog and leaves i at 0, so no
        // request is sent.
        if(loginButton != null)
            loginButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    int i;
                    if(utils == null || !utils.hasInternetConnection())
                    {
                        Utils.errorMessage(LocaisLoginActivity_.this, "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao), getString(R.string.bt_ok), "", false);
                        i = 0;
                    } else
                    {
                        // Visibility 0 is View.VISIBLE. userRow is visible only in the
                        // non-password layout set further down, so in that case only the PIN field
                        // is required. Otherwise the user field and then the password field are
                        // each checked, and the first empty one gets the error and the focus.
                        if(userRow.getVisibility() == 0)
                        {
                            if(TextUtils.isEmpty(pinField.getText().toString()))
                            {
                                i = 0;
                                passwordInputLayout.setPasswordVisibilityToggleEnabled(false);
                                pinField.setError(getString(R.string.msg_token_em_branco));
                                pinField.requestFocus();
                            } else
                            {
                                i = 1;
                            }
                        } else
                        if(TextUtils.isEmpty(userField.getText().toString()))
                        {
                            i = 0;
                            userField.setError(getString(R.string.msg_usuario_instituicao_em_branco));
                            userField.requestFocus();
                        } else
                        if(TextUtils.isEmpty(passwordField.getText().toString()))
                        {
                            i = 0;
                            userInputLayout.setPasswordVisibilityToggleEnabled(false);
                            passwordField.setError(getString(R.string.msg_senha_em_branco));
                            passwordField.requestFocus();
                        } else
                        {
                            i = 1;
                        }
                    }
                    // With valid input the loader is shown first. Either the form is switched back
                    // to registering, or the request is sent.
                    if(i != 0)
                    {
                        loadingFrame.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
                        showLoading(true);
                        // The text "Alterar" acts as a mode marker. In that mode a click relabels
                        // the button to "Registrar". For password companies it also empties the
                        // password field and shows the message text, and no request is sent.
                        if(loginButton != null && loginButton.getText() != null && loginButton.getText().equals("Alterar"))
                        {
                            loginButton.setText("Registrar");
                            if(company != null && company.getAuthType() != null && company.getAuthType().equals("password"))
                            {
                                userInputLayout.setPasswordVisibilityToggleEnabled(true);
                                passwordField.setText("");
                                messageText.setVisibility(0);
                            }
                        } else
                        {
                            // Re-registers this activity as the task's handler before each
                            // request. The password type sends the user field as the login. Any
                            // other type sends the PIN field instead, still together with the
                            // password field, the Base64 localToken and the stored access and
                            // refresh tokens.
                            loginTask.setHandler(LocaisLoginActivity_.this);
                            if(company != null && company.getAuthType() != null && company.getAuthType().equals("password"))
                            {
                                loginTask.registerLocalLogin(userField.getText().toString(), passwordField.getText().toString(), company.getId(), false, localToken, endPointPrefs.getAccess_token(), endPointPrefs.getRefresh_token());
                                return;
                            }
                            loginTask.registerLocalLogin(pinField.getText().toString(), passwordField.getText().toString(), company.getId(), false, localToken, endPointPrefs.getAccess_token(), endPointPrefs.getRefresh_token());
                            return;
                        }
                    }
                }
            });
        if(localButtonView != null)
            localButtonView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    finish();
                }
            });
        // Base initialisation runs only after all views are bound and the click listeners are
        // attached.
        baseInit();
        loginTask.setHandler(this);
        app.trackScreenById(R.string.Credenciamento);
        loginButton.setTextColor(getResources().getColor(R.color.white));
        cancelButton.setTextColor(getResources().getColor(R.color.black_circle));
        helpButton.setTextColor(getResources().getColor(R.color.black_circle));
        // Each text from the auth configuration overrides the layout default only when it is
        // non-null and non-empty. The help button is hidden, with visibility 8 meaning View.GONE,
        // only when a button config exists and reports itself as not visible.
        if(company != null && company.getAuthconfiguration() != null)
        {
            if(company.getAuthconfiguration().getTitle() != null && !company.getAuthconfiguration().getTitle().isEmpty())
                footerText.setText(company.getAuthconfiguration().getTitle());
            if(company.getAuthconfiguration().getText() != null && !company.getAuthconfiguration().getText().isEmpty())
                messageText.setText(company.getAuthconfiguration().getText());
            if(company.getAuthconfiguration().getButton() != null && company.getAuthconfiguration().getButton().getText() != null && !company.getAuthconfiguration().getButton().getText().isEmpty())
                helpButton.setText(company.getAuthconfiguration().getButton().getText());
            if(company.getAuthconfiguration().getButton() != null && !company.getAuthconfiguration().getButton().isVisible())
                helpButton.setVisibility(8);
        }
        try
        {
            // A previous session exists: clear its stored credentials and mark the user as logged out
            if(endPointPrefs.getRefresh_token() != null)
            {
                // These writes blank out the stored user, password and tokens, then store this
                // company's id. Later checks that look for an empty value therefore see the old
                // session as gone.
                endPointPrefs.setUsuario("");
                endPointPrefs.setSenha("");
                endPointPrefs.setAccess_token("");
                endPointPrefs.setUsuario("");
                endPointPrefs.setRefresh_token("");
                endPointPrefs.setCompanyId(company.getId());
                // Mode 0 is Context.MODE_PRIVATE. The preference file is named after the current
                // user id, and isLoggedIn is written with commit, so it is saved synchronously
                // before the form is filled.
                SharedPreferences.Editor editor = getSharedPreferences(FrameworkApp.userData.getUserId(), 0).edit();
                editor.putBoolean("isLoggedIn", false);
                editor.commit();
            }
            loginPrefs = getSharedPreferences(FrameworkApp.userData.getUserId(), 0);
            // The password type shows passwordRow and pinRow and hides userRow. Any other value,
            // including a null authType, shows only userRow. The login button's userRow check
            // depends on exactly this split.
            if(company != null && company.getAuthType() != null && company.getAuthType().equals("password"))
            {
                try
                {
                    userRow.setVisibility(8);
                    passwordRow.setVisibility(0);
                    pinRow.setVisibility(0);
                    loginButton.setText(getString(R.string.lb_validar_credenciais));
                    if(extraTag != null)
                        cancelButton.setVisibility(0);
                    String user = "";
                    // Stored values are decrypted only when non-empty; otherwise the field gets an
                    // empty string. If the reset above ran, these reads return the blanks just
                    // written.
                    if(endPointPrefs.getUsuario() != null && !endPointPrefs.getUsuario().isEmpty())
                        user = CryptoUtils.decryptWithDefaultKey(endPointPrefs.getUsuario());
                    String password = "";
                    if(endPointPrefs.getSenha() != null && !endPointPrefs.getSenha().isEmpty())
                        password = CryptoUtils.decryptWithDefaultKey(endPointPrefs.getSenha());
                    userField.setText(user);
                    passwordField.setText(password);
                }
                catch(Exception ignored) { }
            } else
            {
                try
                {
                    try
                    {
                        userRow.setVisibility(0);
                        passwordRow.setVisibility(8);
                        pinRow.setVisibility(8);
                        loginButton.setText(getString(R.string.lb_validar_credenciais));
                        if(extraTag != null)
                            cancelButton.setVisibility(0);
                        // Restores the saved PIN into pinField. A null or empty stored PIN skips
                        // decryption and leaves the field empty, and any decryption failure is
                        // swallowed so the form still appears.
                        String pin = endPointPrefs.getPin();
                        String decryptedPin = "";
                        if(pin != null && !pin.equals(""))
                            decryptedPin = CryptoUtils.decryptWithDefaultKey(pin);
                        pinField.setText(decryptedPin);
                    }
                    catch(IOException ignored) { }
                }
                catch(Exception ignored) { }
            }
            // The company name encoded in Base64 becomes the localToken that the login button
            // sends. Because it sits inside this try, a null company makes the generic error
            // dialog appear instead.
            localToken = Utils.encodeBase64(company.getName());
        }
        catch(Exception e)
        {
            Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
        }
        try
        {
            // The header takes the company color as its background. Its title comes from the auth
            // configuration when that has a non-empty navigation-bar title; when there is no auth
            // configuration, a string resource is used.
            if(progressView != null)
            {
                progressView.setBackgroundColor(company.getColor());
                if(company.getAuthconfiguration() != null)
                {
                    if(company.getAuthconfiguration().getTitleNavigationBar() != null && !company.getAuthconfiguration().getTitleNavigationBar().isEmpty())
                        progressView.titleText.setText(company.getAuthconfiguration().getTitleNavigationBar());
                } else
                if("bradaFenMedicos".equals("embasaDigital"))
                    progressView.titleText.setText("Credenciais");
                else
                    progressView.titleText.setText(getString(R.string.credencial_title));
                progressView.leftIcon.setImageResource(R.drawable.ic_chevron_left);
                progressView.leftIcon.setVisibility(0);
                progressView.leftIconText.setVisibility(8);
                progressView.leftActionText.setVisibility(8);
                progressView.leftActionText.setText(getString(R.string.icon_chevron_thin_left));
                progressView.dotsText.setVisibility(8);
                try
                {
                    // Font colors fall back to "#FFF" when the company has none. The chevron icon
                    // is then swapped for a text arrow in the same color, and that arrow finishes
                    // the activity just as the header icon does.
                    String colorBaseFont = "#FFF";
                    if(company.getColorBaseFont() != null)
                        colorBaseFont = company.getColorBaseFont();
                    loginButton.setTextColor(Utils.parseColor(colorBaseFont));
                    cancelButton.setTextColor(Utils.parseColor(company.getColorBase()));
                    progressView.leftActionText.setVisibility(0);
                    progressView.leftIcon.setVisibility(8);
                    progressView.leftActionText.setText(getResources().getString(R.string.icon_arrow_left));
                    progressView.leftActionText.setTextColor(Utils.parseColor(colorBaseFont));
                    progressView.titleText.setTextColor(Utils.parseColor(colorBaseFont));
                    progressView.subtitleText.setTextColor(Utils.parseColor(colorBaseFont));
                    progressView.leftActionText.setOnClickListener(new android.view.View.OnClickListener() {

                        public void onClick(View view)
                        {
                            finish();
                        }
                    });
                }
                catch(Exception e)
                {
                    (new StringBuilder()).append("setHeader: ").append(e.getMessage());
                }
            }
            // Applies only to the password auth type. When the field holds exactly 6 characters
            // the login button is disabled, and at any other length it is enabled; for example,
            // typing the 6th character disables it and a 7th enables it again. For other auth
            // types canDidabled keeps its default of false, so the button stays enabled.
            pinField.addTextChangedListener(new TextWatcher() {

                boolean canDidabled;

                public void afterTextChanged(Editable editable)
                {
                    if(editable.length() == 6 && company != null && company.getAuthType() != null && company.getAuthType().equals("password"))
                        canDidabled = true;
                    else
                    if(company != null && company.getAuthType() != null && company.getAuthType().equals("password"))
                        canDidabled = false;
                    // Each watcher has its own canDidabled flag, so the button state follows
                    // whichever watched field changed last.
                    if(canDidabled)
                        loginButton.setEnabled(false);
                    else
                        loginButton.setEnabled(true);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
            });
            // Same 6-character rule as above, applied to passwordField.
            passwordField.addTextChangedListener(new TextWatcher() {

                boolean canDidabled;

                public void afterTextChanged(Editable editable)
                {
                    if(editable.length() == 6 && company != null && company.getAuthType() != null && company.getAuthType().equals("password"))
                        canDidabled = true;
                    else
                    if(company != null && company.getAuthType() != null && company.getAuthType().equals("password"))
                        canDidabled = false;
                    if(canDidabled)
                        loginButton.setEnabled(false);
                    else
                        loginButton.setEnabled(true);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
            });
            // A second watcher on pinField with the same rule. Both run on each edit and reach the
            // same result.
            pinField.addTextChangedListener(new TextWatcher() {

                boolean canDidabled;

                public void afterTextChanged(Editable editable)
                {
                    if(editable.length() == 6 && company != null && company.getAuthType() != null && company.getAuthType().equals("password"))
                        canDidabled = true;
                    else
                    if(company != null && company.getAuthType() != null && company.getAuthType().equals("password"))
                        canDidabled = false;
                    if(canDidabled)
                        loginButton.setEnabled(false);
                    else
                        loginButton.setEnabled(true);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
            });
            try
            {
                // Button styling uses the new company's color when adding a location, otherwise the current one
                CompanyInfo styleCompany;
                // extraTag is matched against "AddLocais" without regard to case. An absent or
                // empty tag falls through to MainMenuActivity.companyInfo; if that is null,
                // getColor throws and the catch below leaves the default button backgrounds.
                if(extraTag != null && !extraTag.isEmpty() && extraTag.equalsIgnoreCase("AddLocais"))
                    styleCompany = company;
                else
                    styleCompany = MainMenuActivity.companyInfo;
                String color = styleCompany.getColor();
                GradientDrawable fillDrawable = new GradientDrawable();
                // Both shapes use a 60-pixel corner radius. The fill and the 3-pixel stroke are
                // colored only when MainMenuActivity.companyInfo is present. The cancel and help
                // buttons share a single stroke drawable instance.
                if(MainMenuActivity.companyInfo != null)
                    fillDrawable.setColor(Utils.parseColor(color));
                fillDrawable.setCornerRadius(60F);
                GradientDrawable strokeDrawable = new GradientDrawable();
                if(MainMenuActivity.companyInfo != null)
                    strokeDrawable.setStroke(3, Utils.parseColor(color));
                strokeDrawable.setCornerRadius(60F);
                // View.setBackground exists only from API 16 on, so older devices keep the
                // layout's default button backgrounds.
                if(Build.VERSION.SDK_INT >= 16)
                {
                    cancelButton.setBackground(strokeDrawable);
                    loginButton.setBackground(fillDrawable);
                    helpButton.setBackground(strokeDrawable);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        catch(Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Order matters here. Dependencies and extras are set before super.onCreate, so the base class
     * already sees company and extraTag. setContentView runs last, and it triggers onViewChanged
     * with all of them in place.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        // Swaps in this activity's notifier for the duration of the setup and restores the
        // previous one right after super.onCreate, so registrations made here do not leak into
        // other activities.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        loginTask = BackgroundWebService.getInstance_(this);
        endPointPrefs = EndPointPrefsCripto_.getInstance_(this);
        utils = Utils_.getInstance_(this);
        // Reads the extras before restoring saved state, so that a rotation restores the flag on
        // top of the freshly read intent data.
        readIntentExtras();
        if(savedInstanceState != null)
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_locais_login);
    }

    /**
     * Each overload calls through to super and then notifies listeners, so replacing the layout
     * rebinds every view and re-runs all of onViewChanged.
     */
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Re-reads the extras whenever a new intent is set, so company and extraTag follow the latest
     * intent. The views already shown are not rebuilt.
     */
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Lookup used by onViewChanged. It delegates to findViewById and returns null for ids that are
     * not in the current layout.
     */
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

}
