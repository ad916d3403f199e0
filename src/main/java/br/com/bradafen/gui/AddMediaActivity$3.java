/*
 * Click listener that ends the hosting activity by calling finish() on it.
 */
package br.com.bradafen.gui;

import android.view.View;

final class AddMediaActivity$3 implements View.OnClickListener {
   final AddMediaActivity activity;

   AddMediaActivity$3(AddMediaActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.finish();
   }
}
