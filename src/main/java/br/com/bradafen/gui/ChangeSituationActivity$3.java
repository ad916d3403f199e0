/*
 * Click listener that closes ChangeSituationActivity without setting a result, so the caller
 * receives RESULT_CANCELED.
 */
package br.com.bradafen.gui;

import android.view.View;

final class ChangeSituationActivity$3 implements View.OnClickListener {

    final ChangeSituationActivity activity;

    ChangeSituationActivity$3(ChangeSituationActivity changeSituationActivity) {
        this.activity = changeSituationActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
