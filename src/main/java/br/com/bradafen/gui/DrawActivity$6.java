/*
 * Sends clicks to the activity's onBackPressed, so the drawing is saved and returned exactly as
 * with the system back action.
 */
package br.com.bradafen.gui;

import android.view.View;

final class DrawActivity$6 implements
        View.OnClickListener {
    final DrawActivity activity;

    DrawActivity$6(DrawActivity activity) {
        this.activity = activity;

    }

    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
