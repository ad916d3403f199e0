/*
 * Screen for the push notification prompt that handles the result of a push registration request.
 * On success it stores the registration id and the acceptedNotifications flag, marks the decrypted
 * stored user as registered for push and opens NewMenuPrincipalActivity_. The error callbacks
 * close the progress dialog and show a message chosen by status code.
 */
package br.com.bradafen.gui;

import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.RegisterUserPushResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.actv_notificacao_popup)
public class NotificacaoPopupActivity extends BaseActivity implements ConnectionHandler {


    /**************** views **************/

    @ViewById
    TextViewPlus messageText;

    /************** binder *******************/

    @Bean
    ApiService taskRunner;

    /*********** variables ****************/

    String message;
    /**
     * Saved to prefs as the user's notification choice when a RegisterUserPushResponseDTO arrives.
     */
    boolean acceptedNotifications;

    /**
     * The empty override turns off the back button on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDialogCanceled() {

    }

    @Override
    public void onNoConnection() {
        // Dismisses the progress dialog before showing the no-connection error.
        util.removeDialog();
        String titulo = getString(R.string.msg_erro);
        String botao = getString(R.string.bt_ok);
        String msg = getString(R.string.msg_aparelho_sem_conexao);
        Utils.errorMessage(this, "", titulo, msg, botao, "" , false);
    }

    @Override
    public void onConnectionSuccess(int i, int responseCode, Object response) {


        // Both 200 and 201 count as success. The id is saved only when the response is a
        // RegisterUserPushResponseDTO, but the menu opens in either case.
        if (responseCode == 200 || responseCode == 201) {

            if (response instanceof RegisterUserPushResponseDTO) {
                RegisterUserPushResponseDTO dto = (RegisterUserPushResponseDTO) response;
                prefs.setRegistrationId(dto.getRegistrationId());
                prefs.setAceitouReceberNotificacoes(acceptedNotifications);
            }
            try {
                // A decryption failure is swallowed and leaves that preference unset, and
                // navigation still goes ahead.
                prefs.setUserRegisteredForPushNotification(CryptoUtils.decryptWithDefaultKey(prefs.getUsuario()));
            } catch (Exception ignored) {

            }
             app.openActivity(this , NewMenuPrincipalActivity_.class);

        }
        // Status 0 shows the notifications popup message instead of navigating.
        if (responseCode == 0) {
            String titulo = getString(R.string.msg_erro);
            String botao = getString(R.string.bt_ok);
            String msg = getString(R.string.msg_popup_notificacoes);
            Utils.errorMessage(this, "", titulo, msg, botao, "", false);
        }
        // The dialog is removed for every status, after any navigation or message.
        util.removeDialog();
    }


    @Override
    public void onConnectionError(int i,
                                  int responseCode,
                                  Object response) {

        util.removeDialog();
        String botao;
        String titulo;
        String msg;

        switch (responseCode) {
            case 400:
                // A 400 response must be a JSON string whose "message" field is shown; a null body
                // shows the generic error, while a non-String body or JSON without "message"
                // throws into the catch and shows nothing.
                try {
                    String content = (String) response;
                    if (content != null) {
                        JSONObject jsonObject = new JSONObject(content);
                        String message1 = jsonObject.getString("message");
                        titulo = getString(R.string.msg_erro);
                        botao = getString(R.string.bt_ok);
                        msg = message1;
                        Utils.errorMessage(this, "", titulo, msg, botao, "", false);
                    } else {
                        msg = getString(R.string.msg_erro_generico);
                        titulo = getString(R.string.msg_erro);
                        botao = getString(R.string.bt_ok);
                        Utils.errorMessage(this, "", titulo, msg, botao, "", false);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
                break;

            // Shows the session-expired message, then logs out with no intent parameters.
            case 401:
                titulo = getString(R.string.msg_erro);
                botao = getString(R.string.bt_ok);
                msg = getString(R.string.msg_sessao_expirada);
                Utils.errorMessage(this, "", titulo, msg, botao, "" , false);
                app.logout(new IntentParam[0]);
                break;

            // 500 and every other status show the same no-connection message.
            case 500:
                titulo = getString(R.string.msg_erro);
                botao = getString(R.string.bt_ok);
                msg = getString(R.string.msg_aparelho_sem_conexao);
                Utils.errorMessage(this, "", titulo, msg, botao, "" , false);
                break;

            default:
                titulo = getString(R.string.msg_erro);
                botao = getString(R.string.bt_ok);
                msg = getString(R.string.msg_aparelho_sem_conexao);
                Utils.errorMessage(this, "", titulo, msg, botao, "", false);
                break;
        }
    }


    @Override
    public void showLoading(boolean loading) {

    }
}
