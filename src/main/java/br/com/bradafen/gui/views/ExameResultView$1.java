/*
 * WebChromeClient for the laudo web view of ExameResultView: once the reported load progress
 * reaches 100, it dismisses the owner's Utils dialog and makes webViewLaudo visible.
 */
package br.com.bradafen.gui.views;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ExameResultView$1 extends WebChromeClient {
    final ExameResultView owner;

    ExameResultView$1(ExameResultView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        if (progress == 100) {
            this.owner.utils.removeDialog();
            this.owner.webViewLaudo.setVisibility(View.VISIBLE);
        }

    }
}
