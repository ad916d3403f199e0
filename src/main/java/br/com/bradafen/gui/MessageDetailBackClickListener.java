/*
 * Click listener that sends a view click to the activity's onBackPressed, so it also sets result
 * code 753 before leaving.
 */
package br.com.bradafen.gui;

import android.view.View;

final class MessageDetailBackClickListener implements View.OnClickListener {

    final MessageDetailActivity activity;

    MessageDetailBackClickListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
