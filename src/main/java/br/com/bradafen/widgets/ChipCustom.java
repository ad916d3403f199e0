/*
 * Checkbox styled as a chip: it has no check mark drawable, its text is limited to four lines with
 * an ellipsis at the end, and its margins and padding are fixed. Those margins and padding are raw
 * pixels, so their visible size changes with screen density.
 */
package br.com.bradafen.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

public class ChipCustom extends AppCompatCheckBox {
    int maxLines = 4;

    public ChipCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(maxLines);
        setEllipsize(TextUtils.TruncateAt.END);
        setButtonDrawable(null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 5, 10, 15);
        setPadding(35, 15, 35, 15);
        setLayoutParams(params);

    }

}
