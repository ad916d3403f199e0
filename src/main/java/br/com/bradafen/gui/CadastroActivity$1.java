/*
 * Focus listener that keeps its CadastroActivity; onFocusChange is empty, so attaching it has no
 * effect when focus changes.
 */
package br.com.bradafen.gui;

import android.view.View;

final class CadastroActivity$1 implements View.OnFocusChangeListener {

    final CadastroActivity this$0;

    @Override
    public final void onFocusChange(View v, boolean flag) {
    }

    CadastroActivity$1(CadastroActivity this$0) {
        this.this$0 = this$0;
    }
}
