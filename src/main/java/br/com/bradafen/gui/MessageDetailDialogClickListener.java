/*
 * Dialog button listener for MessageDetailActivity that keeps a reference to the activity but does
 * nothing when clicked.
 */
package br.com.bradafen.gui;

import android.content.DialogInterface;

final class MessageDetailDialogClickListener implements DialogInterface.OnClickListener {

    final MessageDetailActivity activity;

    MessageDetailDialogClickListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface pInterface, int pInt) {
    }
}
