/*
 * Text watcher tied to a LocaisLoginActivity that turns on the password visibility toggle of its
 * userInputLayout in each callback; the after-change callback does so behind a comparison of the
 * Editable with an empty string. The text and ranges passed in are never read.
 */
package br.com.bradafen.gui;

import android.text.Editable;
import android.text.TextWatcher;

final class LocaisLoginActivity$2 implements TextWatcher
{

            public final void afterTextChanged(Editable editable)
            {
                if(!editable.equals(""))
                    activity.userInputLayout.setPasswordVisibilityToggleEnabled(true);
            }

            public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
            {
                activity.userInputLayout.setPasswordVisibilityToggleEnabled(true);
            }

            public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
            {
                activity.userInputLayout.setPasswordVisibilityToggleEnabled(true);
            }
    /**
     * Holds the activity whose userInputLayout every callback changes.
     */
    final LocaisLoginActivity activity;

    LocaisLoginActivity$2(LocaisLoginActivity ativty)
    {
        activity = ativty;
    }
}
