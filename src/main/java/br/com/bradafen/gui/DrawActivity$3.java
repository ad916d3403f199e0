/*
 * Undo/redo count listener whose callbacks are empty, so a change in either count leaves the
 * drawing screen's UI as it is.
 */
package br.com.bradafen.gui;

import br.com.bradafen.framework.view.drawview.PathRedoUndoCountChangeListener;

final class DrawActivity$3 implements
        PathRedoUndoCountChangeListener {
    final DrawActivity activity;

    DrawActivity$3(DrawActivity activity) {
        this.activity = activity;

    }

    public final void onRedoCountChanged(int count) {
    }

    public final void onUndoCountChanged(int count) {
    }
}
