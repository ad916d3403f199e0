/*
 * TextWatcher that strips every space from the login field while the user types. When the new text
 * held a space, it writes the stripped text back and puts the cursor at its end.
 */
package br.com.bradafen.gui;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginActivity$4 implements TextWatcher {
    final br.com.bradafen.gui.LoginActivity activity;

    LoginActivity$4(br.com.bradafen.gui.LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String s = charSequence.toString().replaceAll(" ", "");
        // setText fires onTextChanged again, but the second pass finds no spaces, so the
        // comparison fails and the watcher stops instead of looping.
        if(charSequence.toString().equals(s) == false){
            this.activity.loginField.setText(s);
            this.activity.loginField.setSelection(s.length());
        }
    }
}
