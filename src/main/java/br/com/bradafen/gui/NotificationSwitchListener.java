/*
 * Listens to the notification switch in SettingsActivity. When the new checked state differs from
 * notificationsEnabled, it shows two dialogs in turn; when they match, it does nothing.
 */
package br.com.bradafen.gui;

import android.widget.CompoundButton;

import br.com.bradafen.medicos.R;

final class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;
    
    NotificationSwitchListener(final SettingsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        if (this.activity.notificationsEnabled != b) {
            this.activity.util.showDialog(this.activity.getString(R.string.msg_config_notificacoes));
            this.activity.util.showDialog(this.activity.getString(R.string.msg_alterando_configuracoes));
        }
    }
}
