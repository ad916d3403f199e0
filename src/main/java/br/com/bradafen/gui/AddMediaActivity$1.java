/*
 * Click listener that clears the chosen image: it blanks the form's image view, empties the photo
 * request's link and Base64 data, and hides the delete icon.
 */
package br.com.bradafen.gui;

import android.view.View;

final class AddMediaActivity$1 implements View.OnClickListener {
   final AddMediaActivity activity;

   AddMediaActivity$1(AddMediaActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.itemImageForm.ivItemImg.setImageResource(0);
      this.activity.photoRequest.setLink("");
      this.activity.photoRequest.setBase64("");
      this.activity.itemImageForm.ivDelete.setVisibility(8);
   }
}
