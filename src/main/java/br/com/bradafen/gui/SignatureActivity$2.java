/*
 * Listener on the drawing view. Starting a stroke hides the width bar, colour picker and signature
 * image. Each finished path requests a screenshot, which SignatureActivity$5 stores as the current
 * signature bitmap.
 */
package br.com.bradafen.gui;

import android.view.View;

import br.com.bradafen.framework.view.drawview.PathDrawnListener;

final class SignatureActivity$2 implements PathDrawnListener {

    final SignatureActivity activity;

    SignatureActivity$2(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNewPathDrawn() {
        this.activity.drawView.getDrawScreenshot(new SignatureActivity$5(this.activity));
    }

    @Override
    public final void onPathStart() {
        this.activity.widthSeekBar.setVisibility(View.GONE);
        this.activity.colorPicker.setVisibility(View.GONE);
        this.activity.signatureImage.setVisibility(View.GONE);
    }
}
