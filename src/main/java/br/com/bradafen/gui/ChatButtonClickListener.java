/*
 * Click handler that calls showFragment with the chat fragment, which shows the chat, hides the
 * video fragment and hides the header view.
 */
package br.com.bradafen.gui;

import android.view.View;

final class ChatButtonClickListener implements View.OnClickListener {
    final VideoCallActivity activity;
    
    ChatButtonClickListener(final VideoCallActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.showFragment(this.activity.chatFragment);
    }
}
