/*
 * Width-slider listener. Every progress change, from touch or from code, sets the stroke width in
 * dp to the progress value and records it in DrawActivity.brushWidth for saving in the instance
 * state.
 */
package br.com.bradafen.gui;

import android.widget.SeekBar;

final class DrawActivity$4 implements
        SeekBar.OnSeekBarChangeListener {
    final DrawActivity activity;

    DrawActivity$4(DrawActivity activity) {
        this.activity = activity;

    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.drawView.setPaintWidthDp(progress);
        DrawActivity.brushWidth = progress;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
