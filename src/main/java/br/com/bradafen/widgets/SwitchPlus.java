/*
 * Switch that recolours its thumb each time its checked state is set: the company colour when
 * checked, gray #676767 when not. The colour comes from the static MainMenuActivity.companyInfo,
 * which must be non-null whenever setChecked runs. A null colour leaves the current tint
 * unchanged, and tinting runs only on API 16 and later.
 */
package br.com.bradafen.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Switch;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;

public class SwitchPlus extends Switch {


    public SwitchPlus(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            String color = MainMenuActivity.companyInfo.getColor();
            if (color != null) {

                int thumbColor;
                int trackColor;
                if (checked) {
                    thumbColor = Utils.parseColor(color);
                    trackColor = Utils.parseColor(color);
                } else {
                    thumbColor = Utils.parseColor("#676767");
                    trackColor = Utils.parseColor("#676767");

                }
                try {
                    Drawable thumbDrawable = getThumbDrawable();
                    if (thumbDrawable != null) {
                        // Both filters go to the thumb drawable with MULTIPLY, so the later call
                        // replaces the earlier one. The two colours are always equal, and the
                        // track drawable is left unchanged.
                        thumbDrawable.setColorFilter(thumbColor, PorterDuff.Mode.MULTIPLY);
                        thumbDrawable.setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY);
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
