/*
 * Drawing listener. When a stroke starts, it hides the width and colour controls and the drawArea
 * image. When a path is finished, it requests a snapshot of the canvas, which DrawActivity$5
 * stores as lastDrawing.
 */
package br.com.bradafen.gui;

import android.view.View;

import br.com.bradafen.framework.view.drawview.PathDrawnListener;

final class DrawActivity$2 implements
        PathDrawnListener {
    final DrawActivity activity;

    DrawActivity$2(DrawActivity activity) {
        this.activity = activity;

    }

    public final void onNewPathDrawn() {
        activity.drawView.getDrawScreenshot(new DrawActivity$5(activity));
    }

    public final void onPathStart() {
        activity.hideControls();
        activity.drawArea.setVisibility(View.GONE);

    }
}
