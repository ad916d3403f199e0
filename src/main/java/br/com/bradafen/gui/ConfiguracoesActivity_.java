/*
 * Settings screen built on SettingsActivity and wired through the AndroidAnnotations view
 * notifier. onCreate fills the injected fields (app, preferences, utils, profile web-service task)
 * before super.onCreate, then setContentView fires the notifier, which calls onViewChanged.
 * onViewChanged binds the views, attaches the change-password, edit-profile, log-out and back
 * handlers, loads the profile and seeds the notification switch from stored preferences. The
 * fromScreenOrientationChange flag is written in onSaveInstanceState and read back in onCreate, so
 * it survives activity recreation.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConfiguracoesActivity_
    extends SettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate and is fired by each setContentView
     * override, so onViewChanged runs only once a layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ConfiguracoesActivity_() {
    }

    /**
     * Lookups go to this activity's own view tree; onViewChanged reaches them through the HasViews
     * interface.
     */
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    public void onCreate(Bundle bundle) {
        // Makes this activity's notifier current and keeps the previous one, which is restored
        // after super.onCreate, so only listeners registered in between attach here.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        // Registers with the notifier made current above; this is how onViewChanged later gets
        // called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        profileTask = BackgroundWebService.getInstance_(this);
        // A null bundle means a fresh start, so the flag keeps its field default.
        if (bundle != null) {
            fromScreenOrientationChange = bundle.getBoolean("fromScreenOrientationChange");
        }
        // Runs after the fields above are set, so the superclass's onCreate can already use them.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Triggers the notifier, so onViewChanged has run by the time this call returns.
        setContentView(R.layout.actv_configuracoes);
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Uses the same key that onCreate reads; the two must match or the flag is lost on
        // recreation.
        bundle.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    public void onViewChanged(HasViews hasviews) {
        // Views are bound first because the handlers and the setup steps below read these fields.
        notificationSwitch = (Switch) hasviews.internalFindViewById(R.id.switch_push);
        nameText = (TextViewPlus) hasviews.internalFindViewById(R.id.tvp_nome);
        emailText = (TextViewPlus) hasviews.internalFindViewById(R.id.tvp_email);
        photoView = (ImageView) hasviews.internalFindViewById(R.id.image_conta);
        photoPlaceholder = (ImageView) hasviews.internalFindViewById(R.id.header_left_icon);
        contentPane = (AppHeader) hasviews.internalFindViewById(R.id.header);
        titleText = (TextViewPlus) hasviews.internalFindViewById(R.id.header_subtitle);
        View view = hasviews.internalFindViewById(R.id.ll_trocar_senha);
        View view1 = hasviews.internalFindViewById(R.id.ll_editar_perfil);
        View view2 = hasviews.internalFindViewById(R.id.ll_desconectar);
        // Each handler is attached only when its view exists in the layout, so a layout without
        // that row still loads.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    app.navigateTo(ConfiguracoesActivity_.this, TrocarSenhaActivity_.class);
                }
            });
        }
        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Opens the profile form in edit mode ("S") with request code 0, so the form's
                    // result comes back to this activity.
                    Intent intent = new Intent(ConfiguracoesActivity_.this, CadastroActivity_.class);
                    intent.putExtra("editMode", "S");
                    startActivityForResult(intent, 0);
                }
            });
        }
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    logout(null, false);
                }
            });
        }
        if (photoPlaceholder != null) {
            photoPlaceholder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        // Runs only after every view field above has been bound.
        baseInit();
        String userId = prefs.getUserId();
        // Without a stored user there is nothing to configure
        if (userId == null || userId.equals("")) {
            app.logout(new IntentParam[0]);
        }
        String string = getString(R.string.menu_configuracoes);
        contentPane.titleText.setText(string);
        // Registers this activity as the task's handler before loadProfile, so profile responses
        // reach it.
        profileTask.setHandler(this);
        userData = FrameworkApp.userData;
        loadProfile();
        // 8 is View.GONE, so the header subtitle takes no space.
        titleText.setVisibility(8);
        // previousNotificationState keeps the stored value while notificationsEnabled follows
        // the switch. The two differ only when the switch state no longer matches the stored one.
        notificationsEnabled = prefs.isAceitouReceberNotificacoes();
        previousNotificationState = notificationsEnabled;
        notificationSwitch.setChecked(notificationsEnabled);
        // Only the field follows the switch here; this listener writes nothing to the stored
        // preference.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notificationsEnabled = isChecked;
            }
        });
    }

    public void setContentView(int i) {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
