/*
 * TextWatcher for the password field that enables the visibility toggle on passwordInputLayout. It
 * runs from each of the three callbacks, so the toggle is switched on before, during and after
 * each edit of the text.
 */
package br.com.bradafen.gui;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginActivity$5 implements TextWatcher {
    final br.com.bradafen.gui.LoginActivity activity;

    LoginActivity$5(br.com.bradafen.gui.LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable.equals("")) {
        } else {
            activity.passwordInputLayout.setPasswordVisibilityToggleEnabled(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        this.activity.passwordInputLayout.setPasswordVisibilityToggleEnabled(true);
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        this.activity.passwordInputLayout.setPasswordVisibilityToggleEnabled(true);
    }
}
