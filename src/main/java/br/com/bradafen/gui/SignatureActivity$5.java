/*
 * Receives the screenshot requested after each new path and keeps it as signatureBitmap, which is
 * saved with the instance state. A creation error is ignored, leaving the previous bitmap in
 * place.
 */
package br.com.bradafen.gui;

import android.graphics.Bitmap;

import br.com.bradafen.framework.view.drawview.FreeDrawView;

final class SignatureActivity$5 implements FreeDrawView.DrawCreatorListener
{
    final SignatureActivity activity;

    SignatureActivity$5(SignatureActivity signatureactivity)
    {
        activity = signatureactivity;
    }

    public final void onDrawCreated(Bitmap bitmap)
    {
        activity.signatureBitmap = bitmap;
    }

    public final void onDrawCreationError()
    {
    }
}
