/*
 * Edit text field that applies the font named in the first EditTextPlus styleable attribute and
 * skips null or empty names. The TypedArray is recycled in a finally block, so it is released even
 * when applying the font fails.
 */
package br.com.bradafen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import br.com.bradafen.AppResources.StyleableAttrs;
import br.com.bradafen.fonts.FontUtils;

public class EditTextPlus extends EditText {
    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.EditTextPlus, 0, 0);
        try {
            String fontName = typedArray.getString(0);
            if(fontName != null && (!"".equals(fontName))) {
                FontUtils.applyFont(this, fontName);
            }
        } finally {
            typedArray.recycle();
        }
    }
}
