/*
 * Text view that applies the app's base font from the font_name resource, then switches to the
 * font named by the first TextViewPlus styleable attribute when that name is non-empty. It
 * implements View.OnClickListener with an empty handler and keeps a checked flag that only
 * setChecked writes; neither changes how this class draws.
 */
package br.com.bradafen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import br.com.bradafen.AppResources.StyleableAttrs;
import br.com.bradafen.fonts.FontUtils;
import br.com.bradafen.medicos.R;

public class TextViewPlus extends AppCompatTextView implements View.OnClickListener {

    private boolean checked;

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.TextViewPlus, 0, 0);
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

    @Override
    public void onClick(View view) {
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
