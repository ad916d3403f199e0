/*
 * Colour-picker listener that turns the picked ARGB int into uppercase hex with a leading "#". For
 * example, 0xFFFF0000 becomes "#FFFF0000". The result is stored in the static
 * DrawActivity.brushColor, which is saved in the instance state, and is applied to the drawing
 * view's paint.
 */
package br.com.bradafen.gui;

import br.com.bradafen.framework.view.colorpicker.OnColorChangedListener;
import br.com.bradafen.utils.CommonHelper;

final class DrawActivity$1 implements
        OnColorChangedListener {
    final DrawActivity activity;

    DrawActivity$1(DrawActivity activity) {
        this.activity = activity;

    }

    public final void onColorChanged(int color) {
        new StringBuilder("Selected color ").append(Integer.toHexString(color));

        String hex = Integer.toHexString(color).toUpperCase();

        DrawActivity.brushColor = ("#" + (hex));

        activity.drawView.setPaintColor(CommonHelper.parseHexColor("#" + (hex)));
    }
}
