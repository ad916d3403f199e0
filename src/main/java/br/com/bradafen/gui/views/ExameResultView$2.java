/*
 * WebChromeClient for the image web view of ExameResultView: once the reported load progress
 * reaches 100, it dismisses the owner's Utils dialog and makes webViewImagens visible.
 */
package br.com.bradafen.gui.views;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ExameResultView$2 extends WebChromeClient {
    final ExameResultView owner;

    ExameResultView$2(ExameResultView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        if (progress == 100) {
            this.owner.utils.removeDialog();
            this.owner.webViewImagens.setVisibility(View.VISIBLE);
        }

    }
}
