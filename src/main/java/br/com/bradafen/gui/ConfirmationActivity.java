/*
 * An AndroidAnnotations confirmation screen that shows a loading overlay tinted with the company
 * colour and reacts to failed requests from its ApiService bean according to the status code.
 * Errors are shown through MensagemActivity_, using a set of extras prepared at the start of
 * onConnectionError. A 401 is handed to the app's retryAuthentication. A 498 re-registers the
 * local login from stored, encrypted credentials until a retry limit is reached. Any other code
 * blanks the stored credentials for the current user and company. The loginAttempts field carries
 * the retry count from one callback to the next on this instance.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.ws.TrocarSenhaResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_confimation_fba)
public class ConfirmationActivity extends BaseActivity implements ConnectionHandler {

    @Extra
    CompanyInfo companyInfo;

    @Extra
    String title;

    @Extra
    String previousActivity;

    @Extra
    boolean isFormsAndNps;

    @Extra
    int typeOperation;

    @ViewById
    AppHeader header;

    @ViewById
    ImageView headerLeftIcon;

    @ViewById
    ButtonPlus confirmButton;

    @ViewById
    ButtonPlus cancelButton;

    @ViewById
    ButtonPlus infoButton;

    @ViewById
    RelativeLayout tokenLayout;

    @ViewById
    RelativeLayout passwordLayout;

    @ViewById
    RelativeLayout loginLayout;

    @ViewById
    RelativeLayout localsLoginLayout;

    @ViewById
    TextInputLayout showPasswordLayout;

    @ViewById
    TextViewPlus titleText;

    @ViewById
    TextViewPlus messageText;

    @Bean
    ApiService loginTask;

    /**
     * Sent as the verification argument of registerLocalLogin when a 498 triggers a re-login.
     */
    String verificationCode;

    @ViewById
    LinearLayout popupContainer;

    @ViewById
    LinearLayout bottomContainer;

    @Bean
    Utils utils;

    @ViewById
    FrameLayout loadingFrame;

    @ViewById
    LinearLayout loadingLayout;

    @Bean
    public EndPointPrefsCripto prefs;

    @Extra
    String formId;

    @Extra
    String serviceId;

    @Extra
    String valuesToEdit;

    @Extra
    String attendanceId;

    @Extra
    String statusAttendance;

    /**
     * Per-instance retry counter: 498 handling increments it, and 401 handling replaces it with
     * the value that retryAuthentication returns.
     */
    int loginAttempts;

    @ViewById
    LoaderView backgroundView;

    /**
     * Shows or hides both loading layers together and blocks or unblocks confirmButton clicks, so
     * no second confirm is sent while one is pending. Showing also colours the background loader
     * and the message text from companyInfo, so companyInfo must be non-null at that point.
     */
    @Override
    public void showLoading(boolean show) {
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingFrame.setVisibility(View.VISIBLE);
            if(backgroundView != null){
                Utils.loadingBackgroundColor(this, backgroundView, !companyInfo.getColor().equals("") ? companyInfo.getColor() : "");
            }

            messageText.setTextColor(Utils.parseColor(companyInfo.getColor()));

            loadingFrame.setVisibility(View.VISIBLE);
            confirmButton.setClickable(false);
        } else {
            loadingLayout.setVisibility(View.GONE);
            loadingFrame.setVisibility(View.GONE);

            confirmButton.setClickable(true);
        }
    }

    @Override
    public void onConnectionSuccess(int statusCode, int requestCode, Object source) {
    }

    /**
     * The parameters arrive as requestCode then statusCode, the reverse of onConnectionSuccess.
     * The error intent is built once, and each branch fills in "mensagem" before starting it where
     * it reports an error.
     */
    @Override
    public void onConnectionError(int requestCode, int statusCode, Object source) {

        Intent intent = new Intent(this, MensagemActivity_.class);

        intent.putExtra("titulo", getString(R.string.msg_erro));
        intent.putExtra("textoEsquerdo", "");
        intent.putExtra("textoDireito", getString(R.string.bt_ok));
        intent.putExtra("typeMessage", "error");
        intent.putExtra("icon", "e954");
        intent.putExtra("action_direito", 456);

        // Reads the app-wide FrameworkApp.loginAttempts, not this instance's field. After logout,
        // execution still falls through to the status branches below.
        if(statusCode == 400 && FrameworkApp.loginAttempts >= 2) {
            app.logout(new IntentParam[0]);
        }

        if (statusCode == 401) {

            // The app runs the retry itself and returns the updated count, which is stored for the
            // next failure.
            loginAttempts = app.retryAuthentication(
                    this,
                    loginTask,
                    loginAttempts,
                    getString(R.string.login_local_falha));

        } else if(statusCode == 411) {

            // Uses the server's message when the payload is a TrocarSenhaResponseDTO; otherwise it
            // shows fixed text.
            if (source instanceof TrocarSenhaResponseDTO) {
                intent.putExtra("mensagem", ((TrocarSenhaResponseDTO) source).message);
            } else {
                intent.putExtra("mensagem", "Token inválido");
            }

            startActivity(intent);
            showLoading(false);

        } else if(statusCode == 498) {

            // Trace: the first 498 sees 0 and retries (count becomes 1), the second sees 1 and
            // retries (2), and the third sees 2 and logs out with the failure message.
            if (loginAttempts >= 2) {
                app.logout(new IntentParam[0]);
                intent.putExtra("mensagem", getString(R.string.login_local_falha));
                startActivity(intent);
                return;
            }

            try {

                loginTask.setHandler(this);

                // For password auth, the stored user and password are sent. For any other auth
                // type, the PIN goes in the first credential slot and the second is empty. Null
                // preferences become "" before decryption.
                if (companyInfo.getAuthType().equals("password")) {
                    loginTask.registerLocalLogin(
                            CryptoUtils.decryptWithDefaultKey(prefs.getUsuario() != null ? prefs.getUsuario() : ""),
                            CryptoUtils.decryptWithDefaultKey(prefs.getSenha() != null ? prefs.getSenha() : ""),
                            companyInfo.getId(),
                            true,
                            verificationCode,
                            "",
                            prefs.getRefresh_token());
                } else {
                    loginTask.registerLocalLogin(
                            CryptoUtils.decryptWithDefaultKey(prefs.getPin() != null ? prefs.getPin() : ""),
                            "",
                            companyInfo.getId(),
                            true,
                            verificationCode,
                            "",
                            prefs.getRefresh_token());
                }

                // Incremented only when registerLocalLogin returns normally; an exception is
                // printed and the count stays the same.
                loginAttempts++;

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            try {

                // This local SharedPreferences shadows the prefs field. Its file name is the user
                // id concatenated with the company id, so the keys blanked below belong to that
                // user/company pair only.
                SharedPreferences prefs = getSharedPreferences(FrameworkApp.userData.getUserId() + companyInfo.getId(), MODE_PRIVATE);

                SharedPreferences.Editor edit = prefs.edit();

                edit.putString("CompanyToken", "");
                edit.putString("pin", "");
                edit.putString("usuario", "");
                edit.putString("senha", "");
                edit.putString("companyId", "");

                // commit writes synchronously, so the blanked values are stored before the message
                // screen opens.
                edit.commit();

                intent.putExtra("mensagem", getString(R.string.login_local_falha));
                startActivity(intent);
                showLoading(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDialogCanceled() {

    }
    /**
     * Shows the same error screen layout as onConnectionError, with the no-connection text.
     */
    @Override
    public void onNoConnection() {
        Intent intent = new Intent(this, MensagemActivity_.class);

        intent.putExtra("titulo", getString(R.string.msg_erro));
        intent.putExtra("typeMessage", "error");
        intent.putExtra("icon", "e954");
        intent.putExtra("mensagem", getString(R.string.msg_aparelho_sem_conexao));
        intent.putExtra("textoEsquerdo", "");
        intent.putExtra("textoDireito", getString(R.string.bt_ok));
        intent.putExtra("action_direito", 456);

        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 576 closes this screen; results for other request codes
        // are ignored.
        if (requestCode == 576) {
            finish();
        }
    }

}
