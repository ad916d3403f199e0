/*
 * Touch listener that hides the soft keyboard for the touched view's window on each touch. It
 * returns false so the touch still reaches the view's own handling.
 */
package br.com.bradafen.gui;

import android.view.MotionEvent;
import android.view.View;

final class LoginActivity$6 implements View.OnTouchListener {
    final br.com.bradafen.gui.LoginActivity activity;

    LoginActivity$6(br.com.bradafen.gui.LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        this.activity.hideSoftKeyboard(view);

        return false;
    }
}
