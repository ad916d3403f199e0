/*
 * Keeps each bitmap the drawing view renders after a path in the static DrawActivity.lastDrawing,
 * which is what later gets saved and returned; creation errors are ignored.
 */
package br.com.bradafen.gui;

import android.graphics.Bitmap;

import br.com.bradafen.framework.view.drawview.FreeDrawView;

final class DrawActivity$5 implements
        FreeDrawView.DrawCreatorListener {
    final DrawActivity activity;

    DrawActivity$5(DrawActivity activity) {
        this.activity = activity;

    }

    public final void onDrawCreationError() {
    }

    public final void onDrawCreated(Bitmap draw) {
        DrawActivity.lastDrawing = draw;
    }
}
