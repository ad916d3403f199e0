/*
 * Click listener that finishes its GovBrAuthActivity, setting no result of its own before closing.
 */
package br.com.bradafen.gui;

import android.view.View;

final class GovBrAuthCloseClickListener implements View.OnClickListener {

    final GovBrAuthActivity activity;

    GovBrAuthCloseClickListener(GovBrAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v){
        activity.finish();
    }
}
