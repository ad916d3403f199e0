/*
 * Auto-complete text field that applies a custom font named in its XML attributes. It reads the
 * first entry of the EditTextPlus styleable set and applies the font only when the name is
 * non-empty. Recycling is in finally, so the TypedArray is released even if applying the font
 * throws.
 */
package br.com.bradafen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import br.com.bradafen.AppResources.StyleableAttrs;
import br.com.bradafen.fonts.FontUtils;

public class AutocompleteTextPlus extends AutoCompleteTextView {

    public AutocompleteTextPlus(Context context, AttributeSet attrs) {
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
