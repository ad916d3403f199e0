/*
 * Handles the call-ended socket event on the main thread. It marks the call as ended by the remote
 * side, shows the closing confirmation, and sets finishOnResult so that a later non-OK result in
 * onActivityResult still finishes the activity. The remoteEnded flag keeps onStreamDropped from
 * showing the same message a second time.
 */
package br.com.bradafen.gui;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;

import com.github.nkzawa.emitter.Emitter;

// Reacts to the "callEnded" socket event by telling the user the call is over
final class CallEndedListener implements Emitter.Listener {
    final VideoCallActivity activity;
    
    CallEndedListener(final VideoCallActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void call(final Object... array) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                CallEndedListener.this.activity.remoteEnded = true;
                Utils.confimationMessage(CallEndedListener.this.activity, "end__video_call", "", CallEndedListener.this.activity.getString(R.string.msg_chamada_foi_encerrada), CallEndedListener.this.activity.getString(R.string.bt_fechar), null, null, true, false, null, "warning", "EA22");
                CallEndedListener.this.activity.finishOnResult = true;
            }
        });
    }
}
