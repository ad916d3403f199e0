/*
 * Closes the popup on click without setting a result, so the caller gets RESULT_CANCELED unless a
 * result was set earlier.
 */
package br.com.bradafen.gui;

import android.view.View;

final class ComboSearchPopup$5 implements View.OnClickListener {
   final ComboSearchPopup activity;

   ComboSearchPopup$5(ComboSearchPopup activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.finish();
   }
}
