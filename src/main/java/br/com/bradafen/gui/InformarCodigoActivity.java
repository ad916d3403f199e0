/*
 * Drives the step where a user enters a verification code during account registration. Each
 * request goes through the injected ApiService, and its outcome comes back through the
 * ConnectionHandler callbacks. The success callback chains the stages: a confirm response leads
 * either to returning a result or to starting the account registration. A final-registration
 * response opens the activation popup with the stored email. A resend of the code is triggered
 * only from onActivityResult, after the launched screen reports acceptance. The DTO fields hold
 * the latest request and response of each stage, so later calls can reuse them.
 */
package br.com.bradafen.gui;

import android.content.Intent;

import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.InfoDevice;
import br.com.bradafen.framework.model.ResponseDTO;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.DeviceDTO;
import br.com.bradafen.model.ws.CadastroConfirmRequestDTO;
import br.com.bradafen.model.ws.CadastroConfirmResponseDTO;
import br.com.bradafen.model.ws.CadastroFinalResponseDTO;
import br.com.bradafen.model.ws.CadastroVerifyRequestDTO;
import br.com.bradafen.model.ws.CadastroVerifyResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EActivity(R.layout.actv_informar_codigo)
public class InformarCodigoActivity extends BaseActivity implements ConnectionHandler {

    @ViewById
    AppHeader header;
    @ViewById
    TextViewPlus messageText;
    @ViewById
    EditTextPlus codeInput;

    /**
     * Results of calls made through this service are delivered to this activity's
     * onConnectionSuccess, onConnectionError or onNoConnection.
     */
    @Bean
    ApiService connectionTask;

    /**
     * Kept so that a resend can repeat the same verify request; if it is null, onActivityResult
     * sends an empty request instead.
     */
    CadastroVerifyRequestDTO verifyRequest;
    CadastroVerifyResponseDTO verifyResponse;
    CadastroConfirmRequestDTO confirmRequest;
    CadastroConfirmResponseDTO confirmResponse;
    CadastroFinalResponseDTO finalResponse;
    String email;
    String resendAccepted;
    String pendingCode;
    /**
     * When true, a successful confirmation ends this screen with result code 100 instead of going
     * on to registerAccount.
     */
    boolean returnResult;

    @Override
    public void showLoading(boolean show) {

    }

    @Override
    public void onDialogCanceled() {

    }

    @Override
    public void onConnectionError(int reqcode, int code, Object entity) {
        util.removeDialog();
        // For 403, the on-screen message comes from verifyResponse when the entity is a
        // final-registration DTO, and otherwise from the entity read as a ResponseDTO.
        switch (code) {
            case 403:
                util.showToast("Código reenviado com sucesso", false);
                if (entity instanceof CadastroFinalResponseDTO) {
                    messageText.setText(verifyResponse.getMessage());
                } else {
                    ResponseDTO responseDTO = (ResponseDTO) entity;
                    messageText.setText(responseDTO.message);
                }
                break;
            case 412:
                app.navigateTo(this, CodigoInvalidoActivity_.class);
                break;
            default:
                // The cast sits inside the try, so an entity that is not a ResponseDTO falls back
                // to the generic error toast. A null entity shows no toast at all.
                try {
                    ResponseDTO result = (ResponseDTO) entity;
                    if (result != null)
                        util.showToast(result.message, false);
                } catch (Exception e) {
                    util.showToast(getString(R.string.msg_erro_generico), false);
                }
                break;
        }
    }

    @Override
    public void onConnectionSuccess(int reqcode, int code, Object entity) {
        util.removeDialog();

        // Only code 200 is acted on in each branch; other success codes are ignored. The confirm
        // branch returns early, while the verify and final branches are separate checks.
        if (entity instanceof CadastroConfirmResponseDTO) {
            confirmResponse = (CadastroConfirmResponseDTO) entity;
            switch (code) {
                case 200:
                    if (returnResult) {
                        setResult(100);
                        finish();
                    } else {
                        util.showDialog("Cadastrando...");
                        // Passes whatever final-registration response this activity currently
                        // holds. That field is assigned only when a CadastroFinalResponseDTO
                        // arrives below.
                        connectionTask.registerAccount(finalResponse);
                    }
                    break;
            }
            return;
        }

        if (entity instanceof CadastroVerifyResponseDTO) {
            verifyResponse = (CadastroVerifyResponseDTO) entity;
            switch (code) {
                case 200:

                    util.showToast("Código reenviado com sucesso", false);
                    break;
            }
        }

        if (entity instanceof CadastroFinalResponseDTO) {
            finalResponse = (CadastroFinalResponseDTO) entity;
            switch (code) {
                case 200:

                    Intent intent = new Intent(this, PopupAtivacaoActivity_.class);
                    // The popup reads the address under the extra key "email".
                    intent.putExtra("email", email);
                    startActivity(intent);

                    finish();
                    break;
            }
        }
    }

    @Override
    public void onNoConnection() {
        util.showToast(getString(R.string.msg_aparelho_sem_conexao), false);
        util.removeDialog();
    }

    /**
     * Builds a new DeviceDTO on each call, copying six values from the app's device info: brand,
     * model, OS, OS version, device id and IP address.
     */
    public final DeviceDTO buildDeviceDto() {
        InfoDevice dataDevice = app.getDeviceInfo();
        DeviceDTO dto = new DeviceDTO();
        dto.setBrand(dataDevice.getBrand());
        dto.setModel(dataDevice.getModel());
        dto.setOs(dataDevice.getOs());
        dto.setOsVersion(dataDevice.getOsVersion());
        dto.setId(dataDevice.getDeviceId());
        dto.setIp(dataDevice.getIpAddress());
        return dto;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK is handled. The result must carry "isAceitoReenvio"
        // equal to "S" before the code is requested again.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data.hasExtra("isAceitoReenvio")) {
                resendAccepted = data.getStringExtra("isAceitoReenvio");
                if (resendAccepted.equals("S")) {
                    util.showDialog("Reenviando código...");
                    connectionTask.verifyAccount((verifyRequest != null) ? verifyRequest : new CadastroVerifyRequestDTO());
                }
            }
        }
    }
}
