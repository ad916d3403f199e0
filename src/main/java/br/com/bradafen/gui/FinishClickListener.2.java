/*
 * Click listener that closes its MeusLocaisActivity by calling finish, which in that activity
 * first stops location updates.
 */
package br.com.bradafen.gui;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    final MeusLocaisActivity activity;

    FinishClickListener(MeusLocaisActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
