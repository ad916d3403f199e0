/*
 * Runs the change-password screen. validatePasswords checks the three fields locally, buildRequest
 * packs them with the stored user id, and ApiService replies through the ConnectionHandler
 * callbacks. A 401 or 498 reply starts re-authentication, and when the re-login reply reaches
 * onConnectionSuccess, the change request is sent again from the current field contents. A 200
 * reply of any other type stores the new password encrypted, shows a success message and closes
 * the screen. retryCount is shared by both re-authentication paths, and every callback ends the
 * loading state set by showLoading.
 */
package br.com.bradafen.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.TrocarSenhaRequestDTO;
import br.com.bradafen.model.ws.TrocarSenhaResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_trocar_senha)
public class ChangePasswordActivity extends BaseActivity implements ConnectionHandler {

    @ViewById
    View titleView;
    @ViewById
    View contentView;
    @ViewById
    View footerView;
    @ViewById
    TextInputEditText oldPasswordField;
    @ViewById
    TextInputEditText newPasswordField;
    @ViewById
    TextInputEditText confirmPasswordField;
    @ViewById
    AppHeader formView;
    @ViewById
    ImageView logoView;
    @ViewById
    TextInputLayout oldPasswordLayout;
    @ViewById
    TextInputLayout newPasswordLayout;
    @ViewById
    TextInputLayout confirmPasswordLayout;

    @ViewById
    ButtonPlus submitButton;
    @ViewById
    FrameLayout loadingOverlay;
    @ViewById
    TextViewPlus loadingText;
    @ViewById
    LinearLayout loadingLayout;
    @ViewById
    LoaderView loadingDialog;
    /**
     * Read from the starting intent. Its id is part of the preferences file name used for a 498
     * re-login, so it must be present before such a reply.
     */
    @Extra
    CompanyInfo companyInfo;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    LinearLayout listContainer;
    /**
     * Network client shared by the change request and the re-login calls. onConnectionError points
     * its handler back at this activity before a re-login.
     */
    @Bean
    ApiService authTask;
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    boolean[] flags = new boolean[7];
    /**
     * Count of re-authentication attempts. The 401 path replaces it with app.retryAuthentication's
     * return value, and the 498 path adds one per re-login sent.
     */
    int retryCount;
    String token;

    /**
     * The minimum length is 6: a 5-character password is rejected and a 6-character one passes.
     */
    private static boolean isShortPassword(String paramString) {
        return paramString.length() < 6;
    }

    /**
     * Reads the fields as typed, without trimming, so leading or trailing spaces go into the
     * request.
     */
    final TrocarSenhaRequestDTO buildRequest() {
        TrocarSenhaRequestDTO res = new TrocarSenhaRequestDTO();
        res.userid = prefs.getUserId();
        res.oldPassword = oldPasswordField.getText().toString();
        res.newPassword = newPasswordField.getText().toString();
        res.confirmPassword = confirmPasswordField.getText().toString();
        return res;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which puts its message on that
     * field's layout and focuses the field. For example, old "abc123", new "xyz789" and confirm
     * "xyz78" pass the empty and length checks but fail the match check on the confirm field.
     */
    final boolean validatePasswords() {
        if (TextUtils.isEmpty(oldPasswordField.getText().toString())) {
            oldPasswordLayout.setError(getString(R.string.msg_erro_senha_vazia));
            oldPasswordField.requestFocus();
            return false;
        }
        if (isShortPassword(oldPasswordField.getText().toString())) {
            oldPasswordLayout.setError(getString(R.string.msg_erro_minimo_caracteres));
            oldPasswordField.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(newPasswordField.getText().toString())) {
            newPasswordLayout.setError(getString(R.string.msg_erro_nova_senha_vazia));
            newPasswordField.requestFocus();
            return false;
        }
        if (isShortPassword(newPasswordField.getText().toString())) {
            newPasswordLayout.setError(getString(R.string.msg_erro_minimo_caracteres));
            newPasswordField.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(confirmPasswordField.getText().toString())) {
            confirmPasswordLayout.setError(getString(R.string.msg_erro_confirma_senha_vazia));
            confirmPasswordField.requestFocus();
            return false;
        }
        // Exact, case-sensitive comparison without trimming, so a trailing space makes the two
        // differ.
        if (!confirmPasswordField.getText().toString().equals(newPasswordField.getText().toString())) {
            confirmPasswordLayout.setError(getString(R.string.msg_erro_senha_diferente));
            confirmPasswordField.requestFocus();
            return false;
        }
        // The new password must differ from the old one typed in the form.
        if (oldPasswordField.getText().toString().equals(newPasswordField.getText().toString())) {
            newPasswordLayout.setError(getString(R.string.msg_erro_senha_igual_anterior));
            newPasswordField.requestFocus();
            return false;
        }

        try {
            // The password is kept only when the login gave no refresh token; otherwise the server
            // checks the old password.
            String oldPasswordPlainText = CryptoUtils.decryptWithDefaultKey(prefs.getSenha());
            // An empty stored value skips the comparison; otherwise the typed old password must
            // equal the decrypted stored one.
            if (prefs.getSenha().isEmpty() || oldPasswordField.getText().toString().equals(oldPasswordPlainText)) {
            } else {
                oldPasswordLayout.setError("Senha informada diferente da senha atual correta.");
                oldPasswordField.requestFocus();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onConnectionError(int requestCode, int responseCode, Object data) {
        showLoading(false);
        switch (responseCode) {
            case 401:
                retryCount = app.retryAuthentication(this, authTask, retryCount, null);
                break;
            case 498:
                // Gives up after two re-logins. Starting from 0, the first two 498 replies send a
                // re-login (retryCount 1, then 2), and the third clears the stored password, logs
                // out and reports the failure, if no 401 changed the count in between.
                if (retryCount >= 2) {
                    prefs.setSenha("");
                    app.logout(new IntentParam[0]);
                    Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.falha_autenticacao), getString(R.string.bt_ok), "", false);
                } else {
                    // Saved credentials live in a private preferences file named by the user id
                    // followed by the company id, and are stored encrypted.
                    SharedPreferences autoSave = getSharedPreferences(FrameworkApp.userData.getUserId() + companyInfo.getId(), Context.MODE_PRIVATE);
                    try {
                        authTask.setHandler(this);
                        // Password accounts log in again with the saved user and password, and
                        // other accounts with the saved PIN and an empty password. Both send the
                        // saved refresh token.
                        if (AppConfig.current.getAuthType().equals("password")) {
                            authTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(autoSave.getString("usuario", "")), CryptoUtils.decryptWithDefaultKey(autoSave.getString("senha", "")), AppConfig.current.getId(), true, token, "", autoSave.getString("refresh_token", ""));
                        } else {
                            authTask.registerLocalLogin(CryptoUtils.decryptWithDefaultKey(autoSave.getString("pin", "")), "", AppConfig.current.getId(), true, token, "", autoSave.getString("refresh_token", ""));
                        }
                        // Counted only when the re-login call was made without an exception.
                        retryCount++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 400:
                // Logs out once the app-wide login attempt counter reaches 2, but still shows the
                // error below.
                if (FrameworkApp.loginAttempts >= 2) {
                    app.logout(new IntentParam[0]);
                }
                // data must be a TrocarSenhaResponseDTO or null; any other type makes the cast
                // throw, and null skips the message.
                TrocarSenhaResponseDTO error = (TrocarSenhaResponseDTO) data;
                if (error != null) {
                    Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
                }
                break;
        }
    }

    @Override
    public void onConnectionSuccess(int requestCode, int responseCode, Object connection) {
        showLoading(false);
        try {
            // Runs for every successful reply, before its type is checked. Encryption errors are
            // only logged.
            prefs.setSenha(CryptoUtils.encryptWithDefaultKey(newPasswordField.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            if (!(connection instanceof AutenticacaoResponseGenericDTO) && !(connection instanceof RegistrarLoginLocalResponseDTO)) {
                // Only a 200 reply closes the screen; other success codes leave the form open with
                // no message.
                if (responseCode == 200) {
                    prefs.setSenha(CryptoUtils.encryptWithDefaultKey(newPasswordField.getText().toString().trim()));
                    Utils.successMessage(this, "", getString(R.string.msg_sucesso),
                            getString(R.string.msg_sucesso_senha_alterada), getString(R.string.bt_ok), "", false, null);
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (connection instanceof AutenticacaoResponseGenericDTO) {
            // The auth data is saved before the change request is sent again from the current
            // fields.
            FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) connection);
            try {
                authTask.changePassword(prefs.getUserId(), buildRequest(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (connection instanceof RegistrarLoginLocalResponseDTO) {
            RegistrarLoginLocalResponseDTO dto = (RegistrarLoginLocalResponseDTO) connection;
            if (dto != null) {
                try {
                    SharedPreferences.Editor editor = ((SharedPreferences) null).edit();
                    String accessToken = (dto).getAccess_token();
                    editor.putString("CompanyToken", accessToken);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sent even when the step above fails, since that step's exceptions are caught.
            authTask.changePassword(prefs.getUserId(), buildRequest(), "");
        }
    }

    @Override
    public void onNoConnection() {
        util.removeDialog();
        showLoading(false);
        Utils.errorMessage(this, "", getString(R.string.msg_erro),
                getString(R.string.msg_aparelho_sem_conexao), getString(R.string.bt_ok), "", false);
    }

    @Override
    public void onDialogCanceled() {
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            // On a dark brand colour the loader gets a white background and white text. Otherwise
            // it is called with no colour, and the text colour is left as it is.
            if (util.isColorDark(getResources().getColor(R.color.verde_04))) {
                Utils.loadingBackgroundColor(this, loadingDialog, "#FFFFFF");
                loadingText.setTextColor(getResources().getColor(R.color.white));
            } else {
                Utils.loadingBackgroundColor(this, loadingDialog, "");
            }
            loadingOverlay.setVisibility(View.VISIBLE);
            loadingDialog.setVisibility(View.VISIBLE);
            loadingOverlay.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
        } else {
            loadingLayout.setVisibility(View.GONE);
            loadingOverlay.setVisibility(View.GONE);
            loadingDialog.setVisibility(View.GONE);
        }
        oldPasswordField.setEnabled(!show);
        newPasswordField.setEnabled(!show);
        confirmPasswordField.setEnabled(!show);
        submitButton.setClickable(!show);
    }

}
