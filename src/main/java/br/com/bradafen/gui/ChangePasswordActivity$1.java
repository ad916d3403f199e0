/*
 * Keeps the activity's submit button in step with an edit field's text. An empty text disables the
 * button and greys it out, and any other text enables it with a rounded, coloured background and
 * white text. Android calls beforeTextChanged, then onTextChanged, then afterTextChanged for each
 * edit, so the styling set in afterTextChanged, based on the text after the edit, is what stays on
 * screen.
 */
package br.com.bradafen.gui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;

final class ChangePasswordActivity$1 implements TextWatcher {
    /**
     * The watcher reads and writes this activity's submitButton directly, so the button must be
     * bound before the first edit arrives.
     */
    final ChangePasswordActivity activity;

    ChangePasswordActivity$1(ChangePasswordActivity paramChangePasswordActivity) {
        this.activity = paramChangePasswordActivity;
    }

    /**
     * Judges by the final text: deleting the last character leaves length 0 and disables the
     * button, while typing one character into an empty field enables it.
     */
    public final void afterTextChanged(Editable paramEditable) {
        if (paramEditable.length() == 0) {
            this.activity.submitButton.setEnabled(false);
            // View.setBackground exists only from API 16 (JELLY_BEAN), so on older devices only
            // the enabled state and text colour change here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.activity.submitButton.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_button_recuperar_disabled));
            }
            this.activity.submitButton.setTextColor(this.activity.getResources().getColor(R.color.gray_9));
        } else {
            // The enabled background is built in code rather than taken from a resource, with a
            // fill colour and a corner radius of 60 pixels.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Utils.parseColor("#2494d8"));
            shape.setCornerRadius(60);
            Paint paint = new Paint();
            paint.setColor(Utils.parseColor("#F40000"));
            Canvas canvas = new Canvas();
            canvas.drawCircle(1, 1, 1, paint);
            canvas.drawCircle(1, 1, 1, paint);
            shape.draw(canvas);
            // setBackgroundDrawable works on every API level, so this branch needs no version
            // check, unlike the disabled branch.
            this.activity.submitButton.setBackgroundDrawable(shape);
            if ("acmeClinic".equals("acmeUtility")) {
                this.activity.submitButton.setTextColor(this.activity.getResources().getColor(R.color.verde_04));
            } else {
                this.activity.submitButton.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            this.activity.submitButton.setEnabled(true);
        }
    }

    /**
     * Runs before the edit is applied, so the length tested is that of the old text. Typing the
     * first character into an empty field first disables the button here, and afterTextChanged
     * then enables it.
     */
    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        if (paramCharSequence.length() == 0) {
            this.activity.submitButton.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.activity.submitButton.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_button_recuperar_disabled));
            }
            this.activity.submitButton.setTextColor(this.activity.getResources().getColor(R.color.gray_9));
        } else {
            this.activity.submitButton.setEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.activity.submitButton.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_button_verde));
            }
            this.activity.submitButton.setTextColor(this.activity.getResources().getColor(R.color.white));
        }
    }

    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }
}
