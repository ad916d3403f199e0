/*
 * Sends a form's photos from an IntentService, one at a time, with the ApiService bean reporting
 * back through the ConnectionHandler callbacks. An action method stores the submission's ids and
 * photo list in fields. enviarForm then encodes the photos and calls enviarImagem at the current
 * index. onConnectionSuccess advances indexImagemEnviada until it reaches the total. Errors and
 * lost connections repeat the stage named by requestStageCode after a delay.
 */
package br.com.bradafen.forms.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.bradafen.forms.ws.FormDinamicoDTO;
import br.com.bradafen.forms.ws.FormDinamicoEnvioResponseDTO;
import br.com.bradafen.forms.ws.PhotoRequestDTO;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.task.ApiService;

import io.realm.Realm;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.ServiceAction;

@EIntentService
public class ResponderFormIntentService extends IntentService implements ConnectionHandler {

    /**
     * Delays in milliseconds: 5 s after an error, 20 s after a lost connection.
     */
    private static final int TEMPO_ESPERA_ERRO = 5000;
    private static final int TEMPO_ESPERA_FALHA_CONEXAO = 20000;
    /**
     * Limit on consecutive errors, since onConnectionSuccess resets numTentativas.
     */
    private static final int NUM_LIMITE_TENTATIVAS = 100;
    private static final int NOTIFICATION_ID = 100;
    private static final int REQUEST_CODE_AMOSTRA = 4;
    private static final int REQUEST_CODE_TERCEIRO_PASSO = 3;
    /**
     * Stage code for the photo step, the only case the callback switches handle.
     */
    private static final int REQUEST_CODE_PASSO_IMAGENS = 2;

    private NotificationManager notificationManager;

    private FormDinamicoDTO formDinamicoDTO;

    @Bean
    Utils utils;

    /**
     * Set from the response DTO by actionEnviarForm; actionEnviarFormRealm reuses whatever this
     * instance already holds.
     */
    String scheduleId;
    long contentId;
    String contentKey;
    String userId;
    ArrayList<PhotoRequestDTO> photoList;
    String serviceId;

    int numTentativas;
    int requestStageCode;
    int numTotalImagens;
    /**
     * Index of the current photo; each success moves it forward by one.
     */
    int indexImagemEnviada;

    Realm realm;

    @Bean
    ApiService task;

    public ResponderFormIntentService(){
        // Name given to the IntentService worker thread.
        super("OldResponderFormIntentService");
    }

    /**
     * Any null along getSchedule() or getPhoto() throws and is caught, so enviarForm does not run.
     */
    @ServiceAction
    void actionEnviarForm(FormDinamicoEnvioResponseDTO formDinamicoEnvioResponseDTO, ArrayList<PhotoRequestDTO> photoList, String serviceId, FormDinamicoDTO formulario) {

        this.photoList = photoList;
        this.formDinamicoDTO = formulario;

        numTentativas = 0;
        this.serviceId = serviceId;

        try {
            scheduleId = formDinamicoEnvioResponseDTO.getSchedule().getId();
            contentId = formDinamicoEnvioResponseDTO.getPhoto().getId();
            contentKey = formDinamicoEnvioResponseDTO.getPhoto().getContentKey();
            userId = formDinamicoEnvioResponseDTO.getUserId();

            enviarForm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the photo list is new. contentId and the other ids are what an earlier call left on
     * this instance, or defaults on a new one.
     */
    @ServiceAction
    void actionEnviarFormRealm(final ArrayList<PhotoRequestDTO> photoList){

        Utils.log(Log.DEBUG, "Envio de form recuperado. contentId: "+this.contentId);

        this.photoList = photoList;

        numTentativas = 0;

        scheduleId = scheduleId;
        contentId = contentId;
        contentKey = contentKey;
        userId = userId;

        enviarForm();
    }

    private void enviarForm(){

        for(PhotoRequestDTO foto : photoList) {
            foto.encodeImageToBase64(this);
        }

        numTotalImagens = photoList.size();

        // Registers this instance to receive the task's success, error and no-connection
        // callbacks.
        task.setHandler(this);

        if(numTotalImagens > 0) {
            try {
                enviarImagem();
            } catch (Exception e) {
                // the message is built but not logged
                new StringBuilder("Erro no onConnectionSuccess(): ").append(e.getMessage());
            }
        }
    }

    /**
     * Retries after 20 s without counting an attempt, so lost connections are not bound by
     * NUM_LIMITE_TENTATIVAS.
     */
    @Override
    public void onNoConnection() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        switch (requestStageCode) {
                            case REQUEST_CODE_PASSO_IMAGENS:
                                enviarImagem();
                                break;
                        }
                    }
                },
                ResponderFormIntentService.TEMPO_ESPERA_FALHA_CONEXAO);
    }

    /**
     * Retries after 5 s while the error count stays under 100 and the code is not 404. The 99th
     * consecutive error still retries, the 100th does not, and a 404 stops at once.
     */
    @Override
    public void onConnectionError(int service, final int errorCode, Object data) {
        new StringBuilder("Passo: ").append(requestStageCode).append(" erro: ").append(errorCode);
        numTentativas++;

        if ((numTentativas < ResponderFormIntentService.NUM_LIMITE_TENTATIVAS) && (errorCode != 404)) {
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            switch (requestStageCode) {
                                case REQUEST_CODE_PASSO_IMAGENS:
                                    enviarImagem();
                                    break;
                            }
                        }
                    },
                    ResponderFormIntentService.TEMPO_ESPERA_ERRO);
        }
    }

    @Override
    public void onDialogCanceled() {

    }

    /**
     * With 3 photos, successes at index 0 and 1 send photos 1 and 2. The success at index 2 sets
     * the index to 3 and stops.
     */
    @Override
    public void onConnectionSuccess(int service, int method, Object data) {
        this.numTentativas = 0;
        switch (requestStageCode) {
            case REQUEST_CODE_PASSO_IMAGENS:
                new StringBuilder("Imagem ").append(indexImagemEnviada).append(" sucesso");
                indexImagemEnviada++;

                if(indexImagemEnviada < numTotalImagens) {
                    enviarImagem();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Left empty; ResponderFormIntentService_ overrides it and dispatches by action.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * Marks the photo stage so callbacks return here, and stamps the current photo with contentId.
     * indexImagemEnviada must be below photoList.size().
     */
    private void enviarImagem() {
        new StringBuilder("enviarImagem: ").append(indexImagemEnviada);
        requestStageCode = REQUEST_CODE_PASSO_IMAGENS;

        photoList.get(indexImagemEnviada).setContentId(contentId);
    }

    /**
     * Posts or replaces notification NOTIFICATION_ID. When final_ is true, it is ongoing and its
     * progress bar is cleared. Otherwise it alerts only if not already showing.
     */
    private void notificarProgresso(Context applicationContext, String msg, boolean final_) {

        notificationManager = (NotificationManager) applicationContext.getSystemService(NOTIFICATION_SERVICE);

        String CHANNEL_ID = "1";

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(applicationContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getString(R.string.lb_envio_formulario))
                .setContentText(msg);
        mBuilder.setOngoing(final_);
        mBuilder.setOnlyAlertOnce(!final_);

        // Channels exist only from API 26; earlier versions ignore CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), importance);
            notificationManager.createNotificationChannel(channel);
        }

        if(final_) {
            mBuilder.setProgress(0, 0, false);
        }

        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
