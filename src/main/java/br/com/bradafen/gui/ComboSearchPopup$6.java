/*
 * Same effect as the other close handler: it finishes the popup without setting a result of its
 * own.
 */
package br.com.bradafen.gui;

import android.view.View;

final class ComboSearchPopup$6 implements View.OnClickListener {
   final ComboSearchPopup activity;

   ComboSearchPopup$6(ComboSearchPopup activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.finish();
   }
}
