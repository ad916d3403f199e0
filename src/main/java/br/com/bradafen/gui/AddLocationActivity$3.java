/*
 * Click listener that closes the outer AddLocationActivity through its finish(), which runs
 * stopLocationUpdates first.
 */
package br.com.bradafen.gui;

import android.view.View;

final class AddLocationActivity$3 implements View.OnClickListener {
    final AddLocationActivity locationActivity;

    AddLocationActivity$3(AddLocationActivity locationActivity) {
        this.locationActivity = locationActivity;
    }

    @Override
    public void onClick(View v) {
        this.locationActivity.finish();
    }
}
