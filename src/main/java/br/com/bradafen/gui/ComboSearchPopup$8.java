/*
 * Watches the search field. Each edit resets paging to 1 and stores the text in searchQuery, then
 * restores the list, filters it or schedules a search, depending on the text's length and on
 * searchMode. The clear icon follows whether the field has text.
 */
package br.com.bradafen.gui;

import android.text.Editable;
import android.text.TextWatcher;

import br.com.bradafen.forms.Option;
import br.com.bradafen.widgets.TextViewPlus;

final class ComboSearchPopup$8 implements TextWatcher {
   final ComboSearchPopup activity;

   ComboSearchPopup$8(ComboSearchPopup activity) {
      this.activity = activity;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      this.activity.page = 1;
      // searchQuery is read later by searchRunnable, and by the scroll listener when it loads
      // further pages.
      this.activity.searchQuery = editable.toString();
      if(editable.length() == 0) {
         // In local modes, clearing the field shows every loaded option again; in mode "2" the
         // empty query goes back through reloadWithQuery.
         if(this.activity.searchMode == null || !this.activity.searchMode.equals("2")) {
            this.activity.visibleOptions.clear();

            for (Option option : this.activity.allOptions) {
               this.activity.visibleOptions.add(option);
            }

            this.activity.adapter.notifyDataSetChanged();
            if(this.activity.visibleOptions != null && this.activity.visibleOptions.size() == 0) {
               this.activity.emptyMessage.setVisibility(0);
            } else {
               this.activity.emptyMessage.setVisibility(8);
            }
         } else {
            this.activity.reloadWithQuery(editable.toString());
         }
      } else if(this.activity.minSearchLength == null || editable.length() < Integer.valueOf(this.activity.minSearchLength).intValue()) {
         // In mode "2" a query shorter than the minimum does nothing.
         if(this.activity.searchMode == null || this.activity.searchMode != null && !this.activity.searchMode.equals("2")) {
            this.activity.filterOptions(editable.toString());
         }
      } else {
         // Aguarda o usuário parar de digitar antes de pesquisar
         this.activity.handler.removeCallbacks(this.activity.searchRunnable);
         // Removing the pending runnable first restarts the 850 ms wait on every keystroke, so
         // only the last edit in a burst triggers a search.
         this.activity.handler.postDelayed(this.activity.searchRunnable, 850L);
      }

   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      TextViewPlus clearIcon;
      int visibility;
      if(text.length() > 0) {
         clearIcon = this.activity.clearIcon;
         visibility = 0;
      } else {
         clearIcon = this.activity.clearIcon;
         // INVISIBLE (4), rather than GONE, keeps the icon's space in the layout.
         visibility = 4;
      }

      clearIcon.setVisibility(visibility);
   }
}
