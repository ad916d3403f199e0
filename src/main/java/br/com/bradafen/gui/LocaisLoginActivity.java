/*
 * Logs the user in locally to the company passed as an extra and receives the results of the
 * ApiService as its ConnectionHandler. An authentication response saves the auth data, then calls
 * registerLocalLogin with either the user and password or the PIN, depending on the company's auth
 * type. The registration response stores tokens and, when no refresh token comes back, the
 * encrypted credentials. It then marks loginPrefs as logged in, opens a success message screen and
 * finishes with a result. Errors retry authentication (401), go to Utils (411), or retry
 * registration from stored credentials (498, capped by FrameworkApp.resultCount). Any other error
 * clears the stored login.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.net.HttpURLConnection;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.profile.MenuFragment2;
import br.com.bradafen.gui.profile.MenuPageFragmentViews;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_locais_login)
public class LocaisLoginActivity extends BaseActivity implements ConnectionHandler {

    @ViewById
    LoaderView loadingView;

    @ViewById
    EditTextPlus passwordField, userField, pinField;

    @ViewById
    AppHeader progressView;

    @ViewById
    ImageView logoImage;

    @ViewById
    ButtonPlus loginButton, cancelButton, helpButton;

    @Bean
    ApiService loginTask;

    @Extra
    CompanyInfo company;

    @ViewById
    RelativeLayout userRow, passwordRow, pinRow, companyRow;

    @ViewById
    TextInputLayout userInputLayout, passwordInputLayout;

    @ViewById
    TextViewPlus messageText, titleText, footerText;

    @ViewById
    LinearLayout headerLayout, footerLayout;

    /**
     * Read with edit() after a successful registration; it must be non-null by then, or the catch
     * below swallows the error and the activity stays open.
     */
    SharedPreferences loginPrefs;
    /**
     * Passed unchanged to every registerLocalLogin call.
     */
    String localToken;

    @Bean
    Utils utils;

    @Bean
    public EndPointPrefsCripto endPointPrefs;

    @ViewById
    FrameLayout loadingFrame;

    @ViewById
    LinearLayout loadingLayout;

    @Extra
    String extraTag;

    @Override
    public void onConnectionSuccess(int requestID, int responseCode, Object obj) {
        Utils.checkFlagCredenciamentoRecente(false);
        // Runs before any check of the response code, so the dialog closes for every success code,
        // including 204 and codes that are otherwise ignored.
        utils.removeDialog();

        // Only a 200 with a body is processed; a 200 with a null body leaves the loader as it was.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            if (obj != null) {
                showLoading(false);
                // The three type checks below are independent ifs, not an else chain, so each
                // matching branch runs.
                if (obj instanceof RegistrarLoginLocalResponseDTO) {
                    RegistrarLoginLocalResponseDTO registrarLoginLocalResponse = (RegistrarLoginLocalResponseDTO) obj;

                    if (registrarLoginLocalResponse != null) {
                        try {
                            // Tokens are stored before the credential decision, so they are kept
                            // even if a later step throws.
                            endPointPrefs.setAccess_token(registrarLoginLocalResponse.getAccess_token());
                            endPointPrefs.setRefresh_token(registrarLoginLocalResponse.getRefresh_token());

                            // Without a refresh token, keep the encrypted credentials to log in again later
                            if (registrarLoginLocalResponse.getRefresh_token() == null || registrarLoginLocalResponse.getRefresh_token().isEmpty()) {
                                // Only the auth type "password" stores user and password; any
                                // other type stores the PIN under both pin and usuario. A null
                                // auth type throws, and the catch skips the rest of this block.
                                if (company.getAuthType().equals("password")) {
                                    endPointPrefs.setUsuario(CryptoUtils.encryptWithDefaultKey(userField.getText().toString()));
                                    endPointPrefs.setSenha(CryptoUtils.encryptWithDefaultKey(passwordField.getText().toString()));

                                } else {
                                    endPointPrefs.setPin(CryptoUtils.encryptWithDefaultKey(pinField.getText().toString()));
                                    endPointPrefs.setUsuario(CryptoUtils.encryptWithDefaultKey(pinField.getText().toString()));
                                }
                            } else {
                                // When a refresh token exists, the stored credentials are blanked
                                // instead.
                                endPointPrefs.setUsuario("");
                                endPointPrefs.setSenha("");
                                endPointPrefs.setPin("");
                            }

                            endPointPrefs.setCompanyId(company.getId());

                            SharedPreferences.Editor editor = loginPrefs.edit();
                            editor.putBoolean("isLoggedIn", true);
                            // commit() writes synchronously, so the flag is on disk before the
                            // next screen starts.
                            editor.commit();

                            Intent intent = new Intent(LocaisLoginActivity.this, MensagemActivity_.class);
                            intent.putExtra("titulo", getString(R.string.msg_sucesso));
                            intent.putExtra("mensagem", getString(R.string.login_local_sucesso));
                            intent.putExtra("textoEsquerdo", "");
                            intent.putExtra("textoDireito", "Ok");
                            intent.putExtra("typeMessage", "sucesso");
                            intent.putExtra("icon", "e042");
                            intent.putExtra("action_direito", 456);
                            startActivity(intent);

                            Intent intentMenu;
                            // The menu screen class chosen by AppConfig.usePagedMenu becomes the
                            // result data returned to the caller.
                            if (AppConfig.usePagedMenu)
                                intentMenu = new Intent(getApplicationContext(), MenuPageFragmentViews.class);
                            else
                                intentMenu = new Intent(getApplicationContext(), MenuFragment2.class);

                            intent.putExtra("isLoggedIn", true);
                            // Only the last setResult before finish() reaches the caller, so the
                            // caller receives code 156 with intentMenu.
                            setResult(64892, intentMenu);
                            setResult(156, intentMenu);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (obj instanceof ListagemResponseGenericDTO) {
                    Utils.successMessage(this, "", getString(R.string.msg_sucesso),
                            getString(R.string.login_local_sucesso), getString(R.string.ok), "", false, null);
                }
                if (obj instanceof AutenticacaoResponseGenericDTO) {
                    AutenticacaoResponseGenericDTO noConnectionContent = (AutenticacaoResponseGenericDTO) obj;

                    // The auth data is saved before the user id and token go into prefs, and
                    // before registration starts.
                    FrameworkApp.saveAuthData(noConnectionContent);

                    try {
                        prefs.setUserId(((AutenticacaoResponseGenericDTO) obj).userId);
                        prefs.setToken(((AutenticacaoResponseGenericDTO) obj).access_token);

                        // Sets this activity as the handler so the registration response comes
                        // back through these same callbacks.
                        loginTask.setHandler(this);

                        if (company.getAuthType().equals("password"))
                            loginTask.registerLocalLogin(userField.getText().toString(), passwordField.getText().toString(), company.getId(), true, localToken, endPointPrefs.getAccess_token(), endPointPrefs.getRefresh_token());
                        else
                            loginTask.registerLocalLogin(pinField.getText().toString(), passwordField.getText().toString(), company.getId(), true, localToken, endPointPrefs.getAccess_token(), endPointPrefs.getRefresh_token());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Resetting the counter after any 200 with a body restores the full 498 retry
                // budget for the next failure.
                FrameworkApp.resultCount = 0;
            }
        }
        // A 204 only hides the loader; nothing is stored.
        if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
            showLoading(false);
        }

    }


    @Override
    public void onDialogCanceled() {


    }

    @Override
    public void showLoading(boolean show) {
        // Showing disables the button and all three fields so they cannot be edited or resubmitted
        // while a request is running; hiding re-enables them.
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingFrame.setVisibility(View.VISIBLE);


            if (loadingView != null) {

                // The default blue is checked first. The company block below sets the title colour
                // again, so a company colour, when present, wins.
                if (!utils.isColorDark(Utils.parseColor("#2494d8")))
                {
                    titleText.setTextColor(Utils.parseColor("#2494d8"));
                    // Uses company without a null check, unlike the block below.
                    Utils.loadingBackgroundColor(this, loadingView, company.getColor());

                } else {

                    titleText.setTextColor(getResources().getColor(R.color.white));
                }


                // Company color, when set, overrides the default loader colors
                if (company != null && company.getColor() != null && !company.getColor().equals("")) {
                    if (!utils.isColorDark(Utils.parseColor(company.getColor())))
                    {
                        titleText.setTextColor(Utils.parseColor(company.getColor()));
                        Utils.loadingBackgroundColor(this, loadingView, company.getColor());

                    } else {

                        titleText.setTextColor(getResources().getColor(R.color.white));

                    }


                } else {
                    // With no company colour, the loader background is set from an empty string.
                    Utils.loadingBackgroundColor(this, loadingView, "");

                }


            }


            loadingFrame.setVisibility(View.VISIBLE);

            loginButton.setClickable(false);
            pinField.setEnabled(false);
            passwordField.setEnabled(false);
            userField.setEnabled(false);

        } else {
            loadingLayout.setVisibility(View.GONE);
            loadingFrame.setVisibility(View.GONE);
            loginButton.setClickable(true);
            pinField.setEnabled(true);
            passwordField.setEnabled(true);
            userField.setEnabled(true);

        }

    }

    @Override
    public void onConnectionError(int requestID, int responseCode, final Object obj) {
        // A 400 after two or more login attempts logs out but does not return. It falls through to
        // the generic cleanup below, so the stored login is also cleared and the failure message
        // shown.
        if ((responseCode == HttpURLConnection.HTTP_BAD_REQUEST) && (FrameworkApp.loginAttempts >= 2)) {
            app.logout();
        }
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // Stores the attempt count that retryAuthentication returns and stops here, leaving
            // the loader as it is.
            FrameworkApp.loginAttempts = app.retryAuthentication(this, loginTask, FrameworkApp.loginAttempts, null);
            return;
        }
        if (responseCode == HttpURLConnection.HTTP_LENGTH_REQUIRED) {
            showLoading(false);
            // The loader is hidden first; Utils.tratamento411 then takes over the handling, and
            // the method returns.
            Utils.tratamento411(this, obj, loginTask, false);
            return;
        }
        // 498: retry the local login with the stored credentials, at most twice
        if (responseCode == 498) {
            // The counter starts at 0: the first 498 retries and sets it to 1, the second retries
            // and sets it to 2, and a third logs out and shows the failure. A successful 200
            // resets it.
            if (FrameworkApp.resultCount >= 2) {
                app.logout();

                Utils.errorMessage(this, "", getString(R.string.msg_erro),
                        getString(R.string.login_local_falha), getString(R.string.bt_ok), "", false);
                return;
            } else {

                try {
                    loginTask.setHandler(this);


                    // The preferences file is named by joining the user id and the company id.
                    // Missing keys read as empty strings before decryption.
                    SharedPreferences sharedPreferences = getSharedPreferences(FrameworkApp.userData.getUserId() + company.getId(), MODE_PRIVATE);

                    if (company.getAuthType().equals("password"))

                        loginTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(sharedPreferences.getString("usuario", "")), CryptoUtils.decryptWithDefaultKey(sharedPreferences.getString("senha", "")), company.getId(), true, localToken, endPointPrefs.getAccess_token(), endPointPrefs.getRefresh_token());

                    else
                        loginTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(sharedPreferences.getString("pin", "")), "", company.getId(), true, localToken, endPointPrefs.getAccess_token(), endPointPrefs.getRefresh_token());

                    // The count grows only if registerLocalLogin returns without throwing, so a
                    // throwing attempt does not use up the budget.
                    FrameworkApp.resultCount++;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The early return keeps the generic cleanup from wiping the credentials this
                // retry needs.
                return;
            }
        }
        try {
            // Access token, PIN, user, password and company id are cleared; the refresh token is
            // not touched here.
            endPointPrefs.setAccess_token("");
            endPointPrefs.setPin("");
            endPointPrefs.setUsuario("");
            endPointPrefs.setSenha("");
            endPointPrefs.setCompanyId("");

            Utils.errorMessage(this, "", getString(R.string.msg_erro),
                    getString(R.string.login_local_falha), getString(R.string.bt_ok), "", false);
            showLoading(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoConnection() {
        // Only shows a message; the loader and the disabled inputs stay as they were.
        Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_aparelho_sem_conexao), getString(R.string.bt_ok), "", false);
    }
}
