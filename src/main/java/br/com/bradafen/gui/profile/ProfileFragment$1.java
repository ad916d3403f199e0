/*
 * Listens for check changes on the notification switch and, only when the device has no internet
 * connection, calls the fragment's toggleNotifications, which inverts both the switch and the
 * stored preference.
 */
package br.com.bradafen.gui.profile;

import android.widget.CompoundButton;

final class ProfileFragment$1 implements CompoundButton.OnCheckedChangeListener {

    private final ProfileFragment profile;

    ProfileFragment$1(final ProfileFragment fragment) {

        profile = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (!profile.utils.hasInternetConnection()) {
            profile.toggleNotifications();
        }
    }
}
