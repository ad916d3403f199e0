/*
 * Broadcast receiver that reloads the fragment's name, email and photo through loadProfile
 * whenever it receives any broadcast, whatever the intent holds.
 */
package br.com.bradafen.gui.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ProfileFragment$4 extends BroadcastReceiver {

    private final ProfileFragment profile;

    ProfileFragment$4(final ProfileFragment fragment) {

        super();

        profile = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        profile.loadProfile();
    }
}
