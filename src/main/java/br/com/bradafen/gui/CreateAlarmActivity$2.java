/*
 * Click handler for cancel: it closes CreateAlarmActivity without setting a result, so the caller
 * receives RESULT_CANCELED unless a result was set earlier.
 */
package br.com.bradafen.gui;

import android.view.View;

final class CreateAlarmActivity$2 implements
        View.OnClickListener {
    final CreateAlarmActivity activity;

    CreateAlarmActivity$2(CreateAlarmActivity activity) {
        this.activity = activity;

    }

    public final void onClick(View v) {
        activity.finish();

    }
}
