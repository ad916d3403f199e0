/*
 * Posted from onConnected with a 10000 ms delay. When it runs and no subscriber stream is active,
 * it shows the closing message and sets finishOnResult so that onActivityResult finishes the
 * activity. If a subscriber is active, it does nothing.
 */
package br.com.bradafen.gui;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;

// Ends the call when no other participant has joined in time
final class CallTimeoutRunnable implements Runnable {
    final VideoCallActivity activity;
    
    CallTimeoutRunnable(final VideoCallActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        if (!this.activity.subscriberActive) {
            Utils.confimationMessage(this.activity, "end__video_call", "", this.activity.getString(R.string.msg_chamada_encerrada_falta_de_participantes), this.activity.getString(R.string.bt_fechar), null, null, true, false, null, "warning", "EA22");
            this.activity.finishOnResult = true;
        }
    }
}
