/*
 * Completion callback for the Firebase instance-id request that turns the device token into a push
 * registration. On success the token is saved in prefs. When the token is not empty, it is packed
 * into a RegisterUserRequestDTO with the decrypted stored user key, one fixed tag and the app
 * version, then sent through the activity's ApiService. The reply reaches
 * MainMenuActivity.onConnectionSuccess, which stores the registration id. A failed task returns
 * without saving or sending anything.
 */
package br.com.bradafen.gui;

import android.content.pm.PackageInfo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.RegisterUserRequestDTO;
import br.com.bradafen.utils.CryptoUtils;

/**
 * A classe recebe o token do firebase
 * e registra o aparelho para notificações.
 */
final class FirebaseTokenListener implements OnCompleteListener<InstanceIdResult> {

    final MainMenuActivity activity;

    FirebaseTokenListener(MainMenuActivity mainMenuActivity) {
        activity = mainMenuActivity;
    }

    @Override
    public final void onComplete(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            task.getException();
            return;
        }
        String mToken = task.getResult().getToken();
        // Salva o token
        activity.prefs.setFirebaseMessageToken(mToken);
        // The registered-user marker is cleared before sending. MainMenuActivity sets it back to
        // the decrypted user name only when a RegisterUserPushResponseDTO arrives.
        activity.prefs.setUserRegisteredForPushNotification("");

        // Se o token não for vazio
        if (!mToken.equals("")) {
            // Envia para o API
            try {
                // The activity must be set as handler before registerPushNotification is called,
                // so that the reply reaches its connection callbacks.
                activity.apiTask.setHandler(activity);
                RegisterUserRequestDTO rDev = new RegisterUserRequestDTO();
                rDev.setHandle(mToken);
                rDev.setPlatformId(4);
                rDev.setEnablePushNotification(true);
                String key = "";
                // Without a stored user the request carries an empty key.
                if (!activity.prefs.getUsuario().isEmpty()) {
                    key = CryptoUtils.decryptWithDefaultKey(
                            activity.prefs.getUsuario());
                }
                rDev.setUserKey(key);
                rDev.setTags(new String[] { "BradafenMedicos" });

                try {
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    String version = pInfo.versionName;
                    // Every letter a is removed from the version name, so 1.4a becomes 1.4. Any
                    // failure while reading the package info sends an empty version instead.
                    version = version.replace("a", "");
                    rDev.setVersion(version);
                } catch (Exception e) {
                    rDev.setVersion("");
                }
                // Coloca o nome do app encodado
                activity.encodedAppName = Utils.encodeBase64(activity.getString(R.string.app_name));
                // Envia para o API o token //
                activity.apiTask.registerPushNotification(
                        rDev, activity.encodedAppName);
                // Both consent flags are set once registerPushNotification returns without
                // throwing. An exception anywhere in the block skips them.
                activity.prefs.setAceitouReceberNotificacoes(true);
                activity.prefs.setRespondeuNotificacoes(true);
            } catch (Exception e) {
                new StringBuilder("Erro ao registar notification: ").append(e.getMessage());
            }
        }
    }

}
