/*
 * Password text watcher for a CadastroActivity. Before each edit it clears the error on
 * passwordLayout. On each change it records in passwordEmpty whether the field is now empty and
 * sets the text size to match.
 */
package br.com.bradafen.gui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

final class CadastroActivity$2 implements TextWatcher {

    final CadastroActivity this$0;

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int i, int j, int k) {
        // Clearing here makes an error set by validateForm disappear as soon as the user edits the
        // password.
        this$0.passwordLayout.setError(null);
        this$0.passwordLayout.setErrorEnabled(false);
    }

    @Override
    public final void onTextChanged(CharSequence s, int i, int j, int k) {
        // smaller text while the field is empty
        if (s.length() == 0) {
            this$0.passwordEmpty = true;
            // The empty size is in dip, which ignores the user's font scale; typed text uses sp,
            // which follows it.
            this$0.passwordField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        } else {
            this$0.passwordEmpty = false;
            this$0.passwordField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        }
    }

    CadastroActivity$2(CadastroActivity this$0) {
        this.this$0 = this$0;
    }
}
