/*
 * Shows a popup asking whether the user wants push notifications. onCreate sets up preferences,
 * utilities and the web-service helper, then inflates the layout, which fires onViewChanged to
 * bind the message text and the two buttons. Accepting shows a confirmation, registers the device
 * with the server when a Firebase token is stored, and records the answer. Declining records the
 * answer and closes the screen. The message field ends as the Base64 of the app name and is sent
 * with the registration.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.RegisterUserRequestDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.utils.CryptoUtils;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificacaoPopupActivity_ extends NotificacaoPopupActivity implements HasViews, OnViewChangedListener {
    /**
     * Holds the listener registered in onCreate and is fired by every setContentView overload.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override // org.androidannotations.api.view.HasViews
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current before registering, then restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        this.prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = FrameworkApp_.getInstance();
        this.prefs = AppPrefsCripto_.getInstance_(this);
        this.util = Utils_.getInstance_(this);
        // The same helper later gets this activity as its handler, so responses from
        // registerPushNotification come back here.
        this.taskRunner = BackgroundWebService.getInstance_(this);
        if (savedInstanceState != null) {
            this.fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_notificacao_popup);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
    }

    public void onViewChanged(HasViews hasViews) {
        this.messageText = (TextViewPlus) hasViews.internalFindViewById(R.id.tvp_alarme);
        View btn_ok = hasViews.internalFindViewById(R.id.bt_aceito);
        View btn_nb = hasViews.internalFindViewById(R.id.bt_nao_aceito);
        if (btn_ok != null) {
            btn_ok.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    NotificacaoPopupActivity activity = NotificacaoPopupActivity_.this;
                    activity.acceptedNotifications = true;
                    activity.util.showDialog(activity.getString(R.string.msg_config_notificacoes));
                    // Registers the device for push only when a Firebase token is already known
                    if (!activity.prefs.getFirebaseMessageToken().equals("")) {
                        try {
                            activity.taskRunner.setHandler(activity);
                            // The request carries the stored token, platform id 4, the decrypted
                            // stored user, one tag, and the version with every "a" removed, e.g.
                            // "2.3a" becomes "2.3".
                            RegisterUserRequestDTO dto = new RegisterUserRequestDTO();
                            dto.setHandle(activity.prefs.getFirebaseMessageToken());
                            dto.setPlatformId(4);
                            dto.setUserKey(CryptoUtils.decryptWithDefaultKey(activity.prefs.getUsuario()));
                            dto.setTags(new String[]{"BradafenMedicos"});
                            try {
                                dto.setVersion(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName
                                        .replace("a", ""));
                            } catch (Exception e) {
                                // A failed package lookup sends an empty version instead of
                                // stopping the registration.
                                dto.setVersion("");
                            }
                            activity.taskRunner.registerPushNotification(dto, activity.message);
                            // Accepted and answered are stored only when the request is issued
                            // without throwing.
                            activity.prefs.setAceitouReceberNotificacoes(true);
                            activity.prefs.setRespondeuNotificacoes(true);
                        } catch (Exception e) {
                            new StringBuilder("Erro no sendRegistrationToServer(): ").append(e.getMessage());
                        }
                    }
                    // The answer is recorded even when no token is stored or the registration
                    // throws, so this branch does not depend on the outcome.
                    activity.prefs.setRespondeuNotificacoes(true);
                }
            });
        }
        if (btn_nb != null) {
            btn_nb.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    NotificacaoPopupActivity activity = NotificacaoPopupActivity_.this;
                    activity.prefs.setRespondeuNotificacoes(true);
                    // acceptedNotifications is cleared only when a registration id is stored.
                    // Declining always records the answer and closes the popup.
                    if (!activity.prefs.getRegistrationId().isEmpty()) {
                        activity.acceptedNotifications = false;
                    }
                    activity.finish();
                }
            });
        }
        baseInit();
        // Sets this activity as the helper's handler before any button can be pressed.
        this.taskRunner.setHandler(this);
        this.message = getString(R.string.app_name);
        // Overwrites the plain name with its Base64 form, which is the value passed to
        // registerPushNotification.
        this.message = Utils.encodeBase64(getString(R.string.app_name));
    }

    /**
     * Fires the notifier so onViewChanged binds views after the layout is set.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewChangedNotifier.notifyViewChanged(this);
    }
}
