/*
 * Closes the change-password screen by finishing its activity when the listened view is clicked.
 */
package br.com.bradafen.gui;

import android.view.View;

final class ChangePasswordActivity$2 implements View.OnClickListener {
    final ChangePasswordActivity activity;

    ChangePasswordActivity$2(ChangePasswordActivity paramChangePasswordActivity) {
        this.activity = paramChangePasswordActivity;
    }

    public final void onClick(View paramView) {
        this.activity.finish();
    }
}
