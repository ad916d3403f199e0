/*
 * Password recovery screen that reacts to request outcomes through ConnectionHandler callbacks and
 * switches a loading overlay on and off. showLoading(true) shows the overlay, disables the email
 * field and makes the submit button unclickable, and showLoading(false) undoes all three.
 * onConnectionSuccess and onConnectionError both call showLoading(false) before showing a success
 * message or an error dialog. onNoConnection shows a toast and removes the dialog. The bt_action
 * handler builds a "link" ActionDTO and fires its listener on the clicked view.
 */
package br.com.bradafen.gui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.EsqueciSenhaResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_esqueci_senha)
public class ForgotPasswordActivity extends BaseActivity implements ConnectionHandler {

    @ViewById
    AppHeader headerView;

    @ViewById
    EditTextPlus emailField;

    @ViewById
    TextViewPlus descriptionView;

    @ViewById
    TextInputLayout emailLayout;

    @ViewById
    ButtonPlus submitButton;

    @ViewById
    FrameLayout overlayFrame;

    @ViewById
    LinearLayout overlayLayout;

    @ViewById
    LoaderView loadingView;

    @ViewById
    TextViewPlus helpView;

    @ViewById
    TextViewPlus backView;

    @ViewById
    View underlineView;

    @Bean
    ApiService apiService;

    @Click(R.id.bt_action)
    public void actionNoEmail(View v){
        try{
            String base_url = "";
            if(base_url.isEmpty()){
                return;
            }
            // The single "url" parameter carries the link target for the action. Any exception
            // from building or firing it is only logged.
            ParameterDTO[] lst = {
                    new ParameterDTO("url", base_url)
            };
            ActionDTO action = new ActionDTO("link", lst, null, getString(R.string.app_name), 0, null, 1, 1);

            action.getListener(this, null).onClick(v);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onDialogCanceled() {

    }

    @Override
    @SuppressWarnings("HardCodeText")
    public void onNoConnection() {
        util.showToast(getString(R.string.msg_aparelho_sem_conexao), false);
        util.removeDialog();
    }

    @Override
    public void onConnectionError(int pRequestId, int pStatusCode, Object pResponse) {

        // The button is re-enabled here with the same null check used wherever it is touched;
        // showLoading(false) below repeats this.
        if (submitButton != null) {
            submitButton.setClickable(true);
        }

        showLoading(false);

        String error = getString(R.string.msg_erro_generico);

        int msgTitle = R.string.msg_erro;

        // A 400 response is cast to EsqueciSenhaResponseDTO, and its message is shown instead of
        // the generic text. If that body is null, no dialog appears, and the early return still
        // skips the generic one.
        if (pStatusCode == 400) {
            EsqueciSenhaResponseDTO recoveryResponse = (EsqueciSenhaResponseDTO) pResponse;

            if (recoveryResponse != null) {
                Utils.errorMessage(this, "", getString(msgTitle), recoveryResponse.message, getString(R.string.bt_ok), "", false);
            }
            return;
        }

        Utils.errorMessage(this, "", getString(msgTitle), error, getString(R.string.bt_ok), "", false);

    }

    @Override
    public void onConnectionSuccess(int pRequestId, int pStatusCode, Object pResponse) {

        try {
            showLoading(false);

            Utils.successMessage(this, "", getString(R.string.msg_sucesso), getString(R.string.msg_sucesso_recuperar_senha), getString(R.string.bt_ok), "", false, null);

            // Everything here is inside one try, so an exception from the message call skips
            // finish and leaves the screen open.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading(boolean pLoading) {
        if (pLoading) {
            overlayLayout.setVisibility(View.VISIBLE);
            overlayFrame.setVisibility(View.VISIBLE);
            // Formats the resource color as "#RRGGBB" by masking off the alpha byte, e.g.
            // 0xFF2E7D32 becomes "#2E7D32". That string is then parsed back to test whether the
            // color is dark.
            String color = String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.verde_04));
            if (loadingView != null) {
                // Only a light color changes the loader background through
                // Utils.loadingBackgroundColor; a dark color leaves the loader as it is.
                if (!util.isColorDark(Utils.parseColor(color)))
                    Utils.loadingBackgroundColor(this, loadingView, "");
            }

            emailField.setEnabled(false);
            if (submitButton != null) {
                submitButton.setClickable(false);
            }

        } else {
            overlayLayout.setVisibility(View.GONE);
            overlayFrame.setVisibility(View.GONE);
            emailField.setEnabled(true);
            if (submitButton != null) {
                submitButton.setClickable(true);
            }
        }
    }
}
