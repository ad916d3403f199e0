/*
 * Click handler that ends the call for the activity's session through its ApiService, but only if
 * one was injected. It then clears MainMenuActivity.callReceived and finishes the activity.
 */
package br.com.bradafen.gui;

import android.view.View;

final class FileOpenActivity$2
        implements View.OnClickListener {

    final FileOpenActivity activity;

    @Override
    public final void onClick(View view){
        if ( this.activity.taskManager != null)
        {
            this.activity.taskManager.endCall(activity.sessionId, true);
        }
        br.com.bradafen.gui.MainMenuActivity.callReceived = false;
        this.activity.finish();
    }

    FileOpenActivity$2(FileOpenActivity fileopenactivity){
        activity = fileopenactivity;
    }
}
