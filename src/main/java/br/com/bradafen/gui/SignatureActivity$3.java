/*
 * Undo and redo count listener whose callbacks are empty, so changes in either count cause no
 * action in the activity.
 */
package br.com.bradafen.gui;

import br.com.bradafen.framework.view.drawview.PathRedoUndoCountChangeListener;

final class SignatureActivity$3 implements PathRedoUndoCountChangeListener
{
    final SignatureActivity activity;

    SignatureActivity$3(SignatureActivity signatureactivity)
    {
        activity = signatureactivity;
    }

    public final void onRedoCountChanged(int i)
    {
    }

    public final void onUndoCountChanged(int i)
    {
    }
}
