/*
 * Handles a tap on a row of the option list. It toggles that option's checked state and keeps
 * selectedOptions and allOptions in step with it. Then, depending on selectionMode, it either
 * returns a result and closes the popup or updates the chip strip. The row position comes from the
 * view's tag and indexes visibleOptions, the filtered list the adapter shows.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.view.View;

import br.com.bradafen.forms.Option;

import java.util.ArrayList;

final class ComboSearchPopup$3 implements View.OnClickListener {
   final ComboSearchPopup activity;

   ComboSearchPopup$3(ComboSearchPopup activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      int index = (Integer) view.getTag();
      Intent intent = new Intent();

      try {
         // selectedOptions can be null at this point, and creating it here lets the add further
         // down run.
         if (this.activity.selectedOptions == null) {
            this.activity.selectedOptions = new ArrayList<>();
         }

         if (this.activity.visibleOptions.get(index) != null && this.activity.visibleOptions.get(index).isChecked()) {
            this.activity.visibleOptions.get(index).setChecked(false);
            // Mirrors the change into allOptions by id, so it survives the next filterOptions
            // rebuild.
            this.activity.setOptionChecked(false, this.activity.visibleOptions.get(index).getId());

            // Remove o item da lista de selecionados (id "-1" compara apenas pelo texto)
            for (int i = 0; i < this.activity.selectedOptions.size(); i++) {
               // Only the first matching selection is removed, and an id match needs a non-null id
               // on the selected entry.
               if ((this.activity.selectedOptions.get(i).getId() != null && this.activity.selectedOptions.get(i).getId().equals(this.activity.visibleOptions.get(index).getId())) || (this.activity.selectedOptions.get(i).getId().equals("-1") && this.activity.visibleOptions.get(index).getText().equals(this.activity.selectedOptions.get(i).getText()))) {
                  this.activity.selectedOptions.remove(i);
                  break;
               }
            }
         } else {
            this.activity.visibleOptions.get(index).setChecked(true);
            this.activity.setOptionChecked(true, this.activity.visibleOptions.get(index).getId());
            // In lista_extensa only one option stays selected, because the earlier selection is
            // dropped before the new one is added.
            if (this.activity.selectionMode != null && this.activity.selectionMode.equalsIgnoreCase("lista_extensa") && this.activity.selectedOptions != null) {
               this.activity.selectedOptions.clear();
            }

            this.activity.selectedOptions.add(this.activity.visibleOptions.get(index));
         }
      } catch (Exception e) {
         // Exceptions are printed and swallowed, so the result handling below still runs.
         e.printStackTrace();
      }

      Option option = this.activity.visibleOptions.get(index);
      if (option != null) {
         if (this.activity.selectionMode != null) {
            // This reads as lista_extensa OR (lista_extensa_combo AND more than 30 visible
            // options). For example, a lista_extensa_combo list of 12 options skips this branch
            // and reaches the single-option branch further down. Both branches return result code
            // 741.
            if (this.activity.selectionMode.equalsIgnoreCase("lista_extensa") || this.activity.selectionMode.equalsIgnoreCase("lista_extensa_combo") && this.activity.visibleOptions.size() > 30) {
               intent.putExtra("selectedOptions", this.activity.selectedOptions);
               this.activity.setResult(741, intent);
               this.activity.finish();
            } else if (this.activity.selectionMode.equalsIgnoreCase("lista_multselect")) {
               ComboSearchPopup popup = this.activity;
               // The state after the toggle decides the chip: a checked option adds a chip, and an
               // unchecked one removes the chip with the same text.
               popup.updateChip(option, popup.visibleOptions.get(index).isChecked(), index);
            } else if (this.activity.selectionMode.equalsIgnoreCase("lista_extensa_combo")) {
               intent.putExtra("option", option);
               intent.putExtra("position", index);
               this.activity.setResult(741, intent);
               this.activity.finish();
            }
         } else {
            intent.putExtra("option", option);
            intent.putExtra("position", index);
            this.activity.setResult(741, intent);
            this.activity.finish();
         }

         // Redraws the tapped row so its new checked state shows; in the closing branches this
         // runs after finish() has been requested.
         this.activity.adapter.notifyItemChanged(index);
      }
   }
}
