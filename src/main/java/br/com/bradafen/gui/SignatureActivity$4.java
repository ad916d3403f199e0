/*
 * Seek bar listener that applies each progress value to the drawing view as brush width in dp. It
 * copies the value to the static brushWidth, which onSaveInstanceState writes out. Touch start and
 * stop are ignored.
 */
package br.com.bradafen.gui;

import android.widget.SeekBar;

final class SignatureActivity$4 implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final SignatureActivity activity;

    SignatureActivity$4(SignatureActivity signatureactivity)
    {
        activity = signatureactivity;
    }

    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        activity.drawView.setPaintWidthDp(i);
        SignatureActivity.brushWidth = i;
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
