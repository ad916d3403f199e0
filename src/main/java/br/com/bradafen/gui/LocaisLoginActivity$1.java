/*
 * Text watcher tied to a LocaisLoginActivity that turns on the password visibility toggle of its
 * passwordInputLayout in all three callbacks, so the toggle is on before, during and after any
 * edit.
 */
package br.com.bradafen.gui;

import android.text.Editable;
import android.text.TextWatcher;

final class LocaisLoginActivity$1 implements TextWatcher
{

            public final void afterTextChanged(Editable editable)
            {
                activity.passwordInputLayout.setPasswordVisibilityToggleEnabled(true);
            }

            public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
            {
                activity.passwordInputLayout.setPasswordVisibilityToggleEnabled(true);
            }

            public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
            {
                activity.passwordInputLayout.setPasswordVisibilityToggleEnabled(true);
            }
    /**
     * Set once by the constructor, and every callback reads the layout through it, so that layout
     * must be injected before text events arrive.
     */
    final LocaisLoginActivity activity;

    LocaisLoginActivity$1(LocaisLoginActivity ativty)
    {
        activity = ativty;
    }
}
