/*
 * Click listener that finishes its SignatureActivity, closing the signature screen without saving
 * anything itself.
 */
package br.com.bradafen.gui;

import android.view.View;

final class SignatureActivity$6 implements View.OnClickListener {

    final SignatureActivity activity;

    SignatureActivity$6(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
