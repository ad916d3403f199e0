/*
 * Click listener that opens AddLocaisActivity_ from a MeusLocaisActivity for result with request
 * code 321, the code that activity's onActivityResult checks before reloading its list.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.view.View;

final class AddLocalClickListener implements View.OnClickListener {

    final MeusLocaisActivity activity;

    AddLocalClickListener(MeusLocaisActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent insereLocalIntent = new Intent(activity.getApplicationContext(), AddLocaisActivity_.class);
        activity.startActivityForResult(insereLocalIntent, 321);
    }
}
