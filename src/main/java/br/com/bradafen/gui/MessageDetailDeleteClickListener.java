/*
 * Dialog button listener that starts deleting the shown message. It opens an "Excluindo" dialog
 * and asks messageTask to delete a one-element list holding the message id. A "deletado" response
 * is handled in the activity's onConnectionSuccess, which removes the local copy and finishes.
 */
package br.com.bradafen.gui;

import android.content.DialogInterface;

import java.util.ArrayList;

final class MessageDetailDeleteClickListener implements DialogInterface.OnClickListener {

    final MessageDetailActivity activity;

    MessageDetailDeleteClickListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface pInterface, int pInt) {
        activity.util.showDialog("Excluindo", new MessageDetailDialogCancelListener(activity));
        ArrayList<String> idMensagem = new ArrayList<>();
        idMensagem.add(activity.message.getId());

        activity.messageTask.deleteMessages(idMensagem, "");
    }
}
