/*
 * Button that first gets the app's base font from the font_name string resource. It then switches
 * to the font named by the first ButtonPlus styleable attribute, when that attribute is present
 * and non-empty. The TypedArray is recycled in finally, so it is released even if a font call
 * throws.
 */
package br.com.bradafen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import br.com.bradafen.AppResources.StyleableAttrs;
import br.com.bradafen.fonts.FontUtils;
import br.com.bradafen.medicos.R;

public class ButtonPlus extends Button {
    public ButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.ButtonPlus, 0, 0);
        try {
            String baseTextFont = context.getString(R.string.font_name);
            FontUtils.applyFont(this, baseTextFont);

            String font = typedArray.getString(0);
            if (font != null && (!"".equals(font))) {
                FontUtils.applyFont(this, font);
            }
        } finally {
            typedArray.recycle();
        }
    }
}
