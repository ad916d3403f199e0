/*
 * Handles taps on the secondary button by matching the activity's secondaryCode extra. Most
 * matches close the screen, some after opening mail, settings, downloads or the store. Codes
 * shared with the primary button can act differently here: 468 only finishes, and 999 logs out
 * without finishing.
 */
package br.com.bradafen.gui;

import android.os.Build;
import android.view.View;

import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.utils.Utils;

final class MessageActivity$2 implements View.OnClickListener {
    final MessageActivity activity;

    MessageActivity$2(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (this.activity.secondaryCode ==  456) {
            // For an open-video-call action, MainMenuActivity.callReceived is cleared before the
            // task closes. A null action skips the name check.
            if (this.activity.action != null) {
                if (this.activity.action.getName().equalsIgnoreCase("open-video-call")) {
                    MainMenuActivity.callReceived = false;
                }
            }
            // finishAndRemoveTask needs API 21; older devices only finish.
            if (Build.VERSION.SDK_INT >= 21) {
                this.activity.finishAndRemoveTask();
            } else {
                this.activity.finish();
            }
        }
        if (this.activity.secondaryCode ==  321) {
            if (Build.VERSION.SDK_INT >= 21) {
                this.activity.finishAndRemoveTask();
            } else {
                this.activity.finish();
            }
        }
        if (this.activity.secondaryCode ==  123) {
            Utils.abrirEmailInbox(this.activity);
            this.activity.finish();
        }
        if (this.activity.secondaryCode ==  999) {
            this.activity.app.logout(new IntentParam[] {
                new IntentParam("isFromError", Boolean.TRUE)
            });
        }
        if (this.activity.secondaryCode ==  753) {
            Utils.abrirEmailInbox(this.activity);
            this.activity.finish();
        }
        if (this.activity.secondaryCode ==  671) {
            Utils.openSettings(this.activity);
            this.activity.finish();
        }
        if (this.activity.secondaryCode ==  859) {
            Utils.goToStore(this.activity);
            // As with the primary button, mode 1 also closes the login screen.
            if (this.activity.mode == 1) {
                LoginActivity_.finishActivity();
            }
            this.activity.finish();
        }
        if (this.activity.secondaryCode ==  469) {
            this.activity.openDownloads();
        }
        if (this.activity.secondaryCode ==  7832) {
            // -1 is Activity.RESULT_OK for the calling screen.
            this.activity.setResult(-1);
            this.activity.finish();
        }
        if (this.activity.secondaryCode ==  468) {
            this.activity.finish();
        }
    }
}
