/*
 * Touch listener behind a hidden tap gesture on the login screen. Each touch restarts a 3-second
 * timer that clears the activity's tapCount. Once seven touches have landed with under 3 seconds
 * between them, the eighth touch shows signInLabel and restarts the count. It returns false so the
 * touch is not consumed.
 */
package br.com.bradafen.gui;

import android.view.MotionEvent;
import android.view.View;

final class LoginActivity$3 implements View.OnTouchListener {
    final br.com.bradafen.gui.LoginActivity activity;

    LoginActivity$3(br.com.bradafen.gui.LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.tapHandler.removeCallbacks(this.activity.resetTapCount);
        this.activity.tapHandler.postDelayed(this.activity.resetTapCount, 3000L);
        if(this.activity.tapCount == 7){
            this.activity.signInLabel.setVisibility(View.VISIBLE);
            this.activity.tapCount = 0;
        } else {
            this.activity.tapCount++;
        }
        return false;
    }
}
