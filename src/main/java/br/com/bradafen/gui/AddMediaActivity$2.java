/*
 * Text watcher that switches the submit button between a disabled gray look and an enabled look
 * tinted with the configured base color, depending on whether the watched text is empty. Android
 * calls beforeTextChanged with the old text and afterTextChanged with the new text, so the two can
 * disagree during one edit, and afterTextChanged, which runs last, sets the final state.
 * onTextChanged does nothing.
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

final class AddMediaActivity$2 implements TextWatcher {
   final AddMediaActivity activity;

   AddMediaActivity$2(AddMediaActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      if(editable.length() == 0) {
         this.activity.submitButton.setEnabled(false);
         // setBackground exists only from API 16, so older devices keep their current background
         // and get only the gray text.
         if(Build.VERSION.SDK_INT >= 16) {
            this.activity.submitButton.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_button_recuperar_disabled));
         }

         this.activity.submitButton.setTextColor(this.activity.getResources().getColor(R.color.gray_9));
      } else {
         // Enabled background: a shape filled with the base color and rounded with a 60-pixel
         // corner radius, set as the button background.
         GradientDrawable shape = new GradientDrawable();
         shape.setColor(Utils.parseColor(AppConfig.current.getColorBase()));
         shape.setCornerRadius(60.0F);
         Paint paint = new Paint();
         paint.setColor(Utils.parseColor("#F40000"));
         Canvas canvas = new Canvas();
         canvas.drawCircle(1.0F, 1.0F, 1.0F, paint);
         canvas.drawCircle(1.0F, 1.0F, 1.0F, paint);
         shape.draw(canvas);
         this.activity.submitButton.setBackgroundDrawable(shape);
         if(!"appVariantMain".equals("appVariantPartnerA")) {
            this.activity.submitButton.setTextColor(this.activity.getResources().getColor(R.color.white));
         } else {
            this.activity.submitButton.setBackgroundColor(Utils.parseColor(AppConfig.current.getColorBase()));
         }

         this.activity.submitButton.setEnabled(true);
      }

   }

   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // Here s is the text before the edit. For example, typing the first character into an empty
      // field sees length 0 and disables the button, and afterTextChanged then enables it again.
      if(s.length() == 0) {
         this.activity.submitButton.setEnabled(false);
         if(Build.VERSION.SDK_INT >= 16) {
            this.activity.submitButton.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_button_recuperar_disabled));
         }

         this.activity.submitButton.setTextColor(this.activity.getResources().getColor(R.color.gray_9));
      } else {
         this.activity.submitButton.setEnabled(true);
         if(Build.VERSION.SDK_INT >= 16) {
            this.activity.submitButton.setBackgroundColor(Utils.parseColor(AppConfig.current.getColorBase()));
         }

         this.activity.submitButton.setTextColor(this.activity.getResources().getColor(R.color.white));
      }

   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
   }
}
