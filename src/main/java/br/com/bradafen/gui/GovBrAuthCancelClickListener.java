/*
 * Click listener that closes the GovBrAuthActivity it was built with, without setting any result
 * itself.
 */
package br.com.bradafen.gui;

import android.view.View;

final class GovBrAuthCancelClickListener implements View.OnClickListener {

    final GovBrAuthActivity activity;

    GovBrAuthCancelClickListener(GovBrAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v){
        activity.finish();
    }
}
