/*
 * Watches a ForgotPasswordActivity text field and, after each change, switches the submit button
 * between a disabled and an enabled look, also recoloring the underline view. It reads the
 * activity's package-private views directly, so those views must be bound before the first text
 * change.
 */
package br.com.bradafen.gui;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;

final class ForgotPasswordTextWatcher implements TextWatcher {

    final ForgotPasswordActivity activity;

    ForgotPasswordTextWatcher(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {

        // Empty text gives gray text and underline, the disabled background resource and a
        // disabled button.
        if (s.length() == 0) {
            activity.submitButton.setTextColor(activity.getResources().getColor(R.color.gray_9));
            activity.submitButton.setBackgroundResource(R.drawable.bg_button_recuperar_disabled);
            activity.submitButton.setEnabled(false);
            activity.underlineView.setBackgroundColor(activity.getResources().getColor(R.color.gray_9));
        } else {
            // Non-empty text gives a shape with corner radius 60 in a fixed accent color, the same
            // color on the underline, white text and an enabled button. Below Jelly Bean the shape
            // is not applied and the button keeps its previous background.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Utils.parseColor("#2494d8"));
            shape.setCornerRadius(60);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.submitButton.setBackground(shape);
            }

            activity.underlineView.setBackgroundColor(Utils.parseColor("#2494d8"));
            activity.submitButton.setTextColor(Utils.parseColor("#FFFFFF"));
            activity.submitButton.setEnabled(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
