/*
 * Shows one company's settings, lets the user turn its push notifications on or off or remove the
 * company, and hands the outcome back to the caller. Each server call goes through pushTask, and
 * its reply arrives in onConnectionSuccess or onConnectionError, which read the static
 * pendingAction code set just before the call to know what the reply answers. Enabling push runs a
 * device registration (8845) and then a per-company update (6541); disabling runs an
 * unregistration (7162) and then the same update; removal (9874) deletes the local record and
 * blanks the saved credentials.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.RegisterUserPushResponseDTO;
import br.com.bradafen.model.RegisterUserRequestDTO;
import br.com.bradafen.model.realmobjects.LocaisUsuarioRealm;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.ListaLocaisResponseDTO;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_locais_configuracao)
public class LocalSettingsActivity extends BaseActivity implements ConnectionHandler
{

    @ViewById(R.id.credenciais_acesso)
    LinearLayout credentialsLayout;
    @ViewById(R.id.pg_titulo)
    TextViewPlus titleView;

    /**
     * Company being configured, passed in as an Intent extra; its id, colour and auth type are
     * read without null checks, so it must be set before any handler runs.
     */
    @Extra
    CompanyInfo companyInfo;

    /**
     * When true, DeleteLocalConfirmListener shows a toast and sends no removal request.
     */
    @Extra
    boolean blockDelete;

    @Extra
    boolean fromList;
    /**
     * Push state for this company, false until a reply sets it; registerCompanyPush sends it,
     * refreshPushState draws the switch from it and both result paths copy it into the Intent.
     */
    boolean pushEnabled;

    /**
     * Code of the request in flight, set right before each pushTask call and read when its reply
     * arrives. Being static it is shared by every instance of this activity, and a newer call
     * replaces the code of one still pending.
     */
    static int pendingAction;
    @Bean
    ApiService pushTask;

    @Bean
    Utils utils;

    @ViewById
    AppHeader statusView;

    @ViewById
    LoaderView loadingIndicator;

    @ViewById
    LinearLayout progressLayout;

    @ViewById
    LinearLayout contentLayout;

    @ViewById
    TextViewPlus titleLabel;

    @ViewById
    TextViewPlus nameLabel;

    @ViewById
    TextViewPlus descriptionLabel;

    @ViewById
    TextViewPlus loadingTextView;

    @ViewById
    FrameLayout loadingOverlay;

    @ViewById
    Switch pushSwitch;

    /**
     * Re-login attempts after a 498 reply; at 2 or more the user is logged out instead. A 401
     * replaces it with what app.retryAuthentication returns, and an authentication reply in the
     * success handler resets it to 0.
     */
    int retryCount;
    RegisterUserRequestDTO registerRequest;
    /**
     * Sent as is when re-logging in, and Base64-encoded into encodedToken before each push call.
     */
    String token;
    String encodedToken;
    /**
     * When not null and not empty after the 6541 reply, the user's locales are fetched again under
     * code 8422.
     */
    String pendingToken;


    private io.realm.Realm realmInstance;

    /**
     * Sends pushEnabled for this company under code 6541, so the reply reaches the per-company
     * update branch; callers set pushEnabled first, as the 7162 and 8845 branches do.
     */
    private void registerCompanyPush()
    {
        showLoading(true);

        RegisterUserRequestDTO req = new RegisterUserRequestDTO();
        req.setAppCompanyId(companyInfo.getId());
        req.setEnablePushNotification(pushEnabled);

        pendingAction = 6541;
        pushTask.updateLocalPushRegistration(req, "");
    }

    /**
     * Tints thumb and track with the company colour when on, or a light grey thumb over a black
     * track when off; MULTIPLY mixes the colour with the drawable's own pixels.
     */
    void applySwitchColors(boolean enabled)
    {
        if (Build.VERSION.SDK_INT >= 16)
        {
            int thumbColor;
            int trackColor;

            if (enabled)
            {
                thumbColor = Utils.parseColor(companyInfo.getColor());
                trackColor = thumbColor;
            }
            else
            {
                thumbColor = Color.argb(255, 236, 236, 236);
                trackColor = Color.argb(255, 0, 0, 0);
            }

            // A missing thumb or track drawable throws here; the stack trace is printed and the
            // method returns.
            try
            {
                pushSwitch.getThumbDrawable().setColorFilter(thumbColor, PorterDuff.Mode.MULTIPLY);
                pushSwitch.getTrackDrawable().setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY);
            } catch (NullPointerException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the switch from pushEnabled, not from what the user touched, so it also undoes a flip
     * the server never confirmed; it toasts the new state and re-enables the switch that
     * PushSwitchTouchListener disabled while the request ran.
     */
    public final void refreshPushState()
    {
        try
        {
            if (!pushEnabled)
            {
                pushSwitch.setChecked(false);
                applySwitchColors(false);

                utils.showToast(getString(R.string.msg_notificoes_desabilitadas), false);
            }
            else
            {
                pushSwitch.setChecked(true);
                applySwitchColors(true);

                utils.showToast(getString(R.string.msg_notificoes_habilitadas), false);
            }

            pushSwitch.setEnabled(true);
        } catch (Exception exception)
        {
        }
    }

    /**
     * Returns RESULT_OK with the company id; the push extra is put only when push is on, so a
     * missing extra means off.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent();

        if (pushEnabled)
        {
            intent.putExtra("push", pushEnabled);
        }

        intent.putExtra("id", companyInfo.getId());
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Handles failed replies by taskId after hiding the loader and re-enabling the switch: 401
     * hands re-authentication to the app, 498 retries the company login, 500 shows the server's
     * message and closes, any other code shows a generic error and closes.
     */
    @Override
    public void onConnectionError(int originalTaskId, int taskId,
                                  Object result) {
        showLoading(false);
        pushSwitch.setEnabled(true);

        // This test sits outside the chain below, so a 400 also ends in the generic error and
        // finish.
        if(taskId == 400 && FrameworkApp.loginAttempts >= 2){
            app.logout(new IntentParam[0]);
        }


        if (taskId == 401)
        {
            retryCount = app.retryAuthentication(this, pushTask, retryCount,
                    getString(R.string.msg_login_automatico));
        }
        else if (taskId == 498)
        {
            // Example: starting from 0, the first two 498 replies resend the login and raise
            // retryCount to 1 and then 2; a third logs out and shows an error.
            if (retryCount >= 2)
            {
                app.logout(new IntentParam[0]);

                Utils.errorMessage(
                        this,
                        "",
                    getString(R.string.msg_erro),
                    getString(R.string.msg_login_automatico),
                    getString(R.string.bt_ok),
                        "",
                        false
                );
            }
            else
            {
                try
                {
                    pushTask.setHandler(this);
                    // Per-company preferences, named from the user id followed by the company id;
                    // the delete branch blanks credentials in the same file.
                    SharedPreferences prefCompany = getSharedPreferences(FrameworkApp.userData.getUserId() + companyInfo.getId(), 0);

                    // Password companies log in with the stored user name and password, decrypted
                    // with the default key; any other auth type sends the company's stored pin
                    // with an empty second value. Both pass the saved refresh token.
                    if (companyInfo.getAuthType().equals("password"))
                    {
                        pushTask.registerLocalLogin(
                                CryptoUtils.decryptWithDefaultKey(prefs.getUsuario()),
                                CryptoUtils.decryptWithDefaultKey(prefs.getSenha()),
                                companyInfo.getId(), true, token, "",
                                prefCompany.getString("refresh_token", ""));
                    }
                    else
                    {
                        pushTask.registerLocalLogin(
                                CryptoUtils.decryptWithDefaultKey(prefCompany.getString("pin", "")),
                                "",
                                companyInfo.getId(), true, token, "",
                                prefCompany.getString("refresh_token", ""));
                    }

                    retryCount++;
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

        }
        else if (taskId == 500)
        {
            GenericResponseDTO error = (GenericResponseDTO) result;

            String msg = error.message;

            Utils.errorMessage(
                    this,
                    "",
                getString(R.string.msg_erro),
                msg,
                    getString(R.string.bt_ok),
                    "",
                    false
            );

            finish();
        }
        else
        {
            Utils.errorMessage(
                    this,
                    "",
                getString(R.string.msg_erro),
                getString(R.string.msg_erro_generico),
                getString(R.string.bt_ok),
                    "",
                    false
            );

            finish();
        }

    }

    /**
     * Dispatches 200 replies on pendingAction, and on a 204 only redraws the switch.
     * showLoading(false) at the end runs for every reply, including branches that have just
     * started another request.
     */
    @Override
    public void onConnectionSuccess(int originalTaskId, int taskId,
                                    Object result) {

        if (taskId == 200)
        {

            int type = pendingAction;
            // Push unregistered on the device: disable it for this company
            if (type == 7162)
            {
                pushEnabled = false;
                registerCompanyPush();
            }
            // Action to activate push notification in the device
            else if (type == 8845)
            {
                if (result instanceof RegisterUserPushResponseDTO)
                {
                    // pushEnabled is set before registerCompanyPush because that call sends the
                    // field; the returned registration id is saved for a later unregistration.
                    pushEnabled = true;
                    registerCompanyPush();

                    RegisterUserPushResponseDTO response = (RegisterUserPushResponseDTO) result;
                    prefs.setRegistrationId(response.getRegistrationId());
                }
            }
            // Action to activate or deactivate a push notification in the server
            else if (type == 6541)
            {
                // Reload the user's locales when a token is pending
                if (pendingToken != null && !pendingToken.equals(""))
                {
                    pendingAction = 8422;
                    showLoading(true);
                    pushTask.fetchUserLocales(LocalSettingsActivity.this, null, "");
                }

                // Runs whether or not the reload starts, so the switch shows the state just sent
                // to the server.
                refreshPushState();
            }
            // Action to retrieve local push notification status
            else if (type == 8422)
            {
                if (result instanceof ListaLocaisResponseDTO)
                {
                    ArrayList<ListaLocaisResponseDTO> lstPlacesServ = (ArrayList<ListaLocaisResponseDTO>) result;

                    for (ListaLocaisResponseDTO local : lstPlacesServ)
                    {
                        ListagemLocaisUsuarioResponseDTO dto = local.getAppCompany();

                        if (dto.getId().equals(companyInfo.getId()))
                        {
                            // Only the entry whose id matches this company takes the local
                            // pushEnabled and redraws the switch; a list without it leaves the
                            // switch unchanged.
                            dto.setEnablePushNotification(pushEnabled);
                            refreshPushState();
                        }
                    }
                }
            }
            // Delete
            else if (type == 9874)
            {
                // The server removal is done; the local record is deleted for this user and
                // company, and if deleteLocal returns false nothing further happens.
                LocaisUsuarioRealm localRealm = new LocaisUsuarioRealm();
                realmInstance = FrameworkApp.getRealm(this);

                if (localRealm.deleteLocal(realmInstance, companyInfo.getId(), FrameworkApp.userData.getUserId()))
                {
                    try
                    {
                        // Code 6846 is set only here, so the caller can tell a removal from a
                        // normal RESULT_OK return.
                        setResult(6846);
                        SharedPreferences prefsLocal = getSharedPreferences(FrameworkApp.userData.getUserId() + companyInfo.getId(), 0);
                        SharedPreferences.Editor editor = prefsLocal.edit();

                        editor.putString("usuario", "");
                        editor.putString("senha", "");

                        // commit writes synchronously, so the blanked user name and password are
                        // stored before the message and finish.
                        editor.commit();

                        Utils.successMessage(
                                LocalSettingsActivity.this,
                                "",
                            getString(R.string.msg_sucesso),
                            getString(R.string.msg_instituicao_removida_sucesso),
                            getString(R.string.bt_ok),
                                "",
                                false,
                                null
                        );

                        finish();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                if (type != 6541)
                {
                    if (result instanceof AutenticacaoResponseGenericDTO)
                    {
                        try
                        {
                            AutenticacaoResponseGenericDTO response = (AutenticacaoResponseGenericDTO) result;

                            // The authentication reply is saved, then the removal is sent under
                            // code 9874 and the retry counter is reset.
                            FrameworkApp.saveAuthData(response);

                            pendingAction = 9874;
                            showLoading(true);

                            pushTask.removeLocalToUser(companyInfo.getId(),"");
                            retryCount = 0;
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (result instanceof RegistrarLoginLocalResponseDTO)
                    {
                        RegistrarLoginLocalResponseDTO response = (RegistrarLoginLocalResponseDTO) result;

                        if (response != null)
                        {
                            try
                            {
                                SharedPreferences.Editor editor = ((SharedPreferences) null).edit();

                                editor.putString("CompanyToken", response.getAccess_token());
                                editor.commit();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        if (taskId == 204)
        {
            refreshPushState();
        }

        showLoading(false);
    }

    /**
     * With no network the loader is hidden, an error dialog is shown and the screen closes.
     */
    @Override
    public void onNoConnection() {
        showLoading(false);

        Utils.errorMessage(
                this,
                "",
             getString(R.string.msg_erro),
                    getString(R.string.msg_aparelho_sem_conexao),
                      getString(R.string.bt_ok),
                "",
                false
        );

        finish();
    }

    @Override
    public void onDialogCanceled() {

    }

    /**
     * Shows or hides the overlay and progress layout together. When utils.isColorDark holds for
     * the company colour the text is white; otherwise the text and the loader view both take the
     * company colour.
     */
    @Override
    public void showLoading(boolean show) {

        if (show)
        {
            loadingOverlay.setVisibility(View.VISIBLE);
            loadingOverlay.setBackgroundColor(getResources().getColor(R.color.loading_background_color));

            if (utils.isColorDark(Utils.parseColor(companyInfo.getColor())))
            {
                loadingTextView.setTextColor(getResources().getColor(R.color.white));
            }
            else
            {
                loadingTextView.setTextColor(Utils.parseColor(companyInfo.getColor()));
                Utils.loadingBackgroundColor(this, loadingIndicator, companyInfo.getColor());
            }
        }
        else
        {
            loadingOverlay.setVisibility(View.GONE);
        }

        int visibility = show ? View.VISIBLE : View.GONE;
        progressLayout.setVisibility(visibility);
    }

}
