/*
 * Colour-picker listener that turns the picked ARGB int into an uppercase hex string with a
 * leading #. It stores the string in the static currentColor, which the activity saves with its
 * state, and applies it to the drawing view's paint.
 */
package br.com.bradafen.gui;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.view.colorpicker.OnColorChangedListener;

final class SignatureActivity$1 implements OnColorChangedListener {

    final SignatureActivity activity;

    SignatureActivity$1(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onColorChanged(int i) {
        new StringBuilder("Selected color ").append(Integer.toHexString(i));
        // Opaque red 0xFFFF0000 gives "ffff0000", stored as "#FFFF0000". toHexString drops leading
        // zeros, so a fully transparent colour yields fewer than eight digits.
        String upperCase = Integer.toHexString(i).toUpperCase();
        SignatureActivity.currentColor = "#" + upperCase;
        this.activity.drawView.setPaintColor(Utils.parseColor("#" + upperCase));
    }
}
