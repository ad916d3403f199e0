/*
 * Cancel callback attached to the "Excluindo" dialog in MessageDetailDeleteClickListener; it does
 * nothing when that dialog is cancelled.
 */
package br.com.bradafen.gui;

import br.com.bradafen.framework.utils.OnDialogCanceledListener;

final class MessageDetailDialogCancelListener implements OnDialogCanceledListener {

    final MessageDetailActivity activity;

    MessageDetailDialogCancelListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDialogCanceled() {

    }
}
