/*
 * Provides infinite scrolling for the option list. When the user scrolls to the last item and more
 * pages exist, it increments page, shows the refresh spinner and asks the static form to load that
 * page with the current searchQuery. The loading flag, cleared in onItemsLoaded, blocks further
 * page requests until that page arrives.
 */
package br.com.bradafen.gui;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.forms.MultiSelectFormView;
import br.com.bradafen.forms.SimpleSelectFormView;

final class ComboSearchPopup$9 extends RecyclerView.OnScrollListener {
   final ComboSearchPopup activity;

   ComboSearchPopup$9(ComboSearchPopup activity) {
      this.activity = activity;
   }

   @Override
   public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      // A scroll state above 0 means dragging or settling, so layout passes without user scrolling
      // never trigger a load.
      if(this.activity.hasMore && recyclerView.getScrollState() > 0) {
         super.onScrolled(recyclerView, dx, dy);
         int itemCount = this.activity.layoutManager.getItemCount();
         int lastVisiblePosition = this.activity.layoutManager.findLastVisibleItemPosition();
         // Chegou ao fim da lista: carrega a próxima página
         if(!this.activity.loading && itemCount <= lastVisiblePosition + 1) {
            // Example: with 20 items and position 19 as the last visible one, 20 <= 19 + 1 holds
            // and the next page is requested. loading is set first, so later scroll events skip
            // this block.
            this.activity.loading = true;
            ++this.activity.page;
            this.activity.swipeRefresh.setRefreshing(true);
            this.activity.swipeRefresh.setEnabled(true);
            if(ComboSearchPopup.simpleSelectForm != null) {
               SimpleSelectFormView simpleForm = ComboSearchPopup.simpleSelectForm;
               int page = this.activity.page;
               ComboSearchPopup popup = this.activity;
               simpleForm.paginar(page, popup, popup.searchQuery);
            }

            // If both forms are set, both are asked for the same page.
            if(ComboSearchPopup.multiSelectForm != null) {
               MultiSelectFormView multiForm = ComboSearchPopup.multiSelectForm;
               int page = this.activity.page;
               ComboSearchPopup popup = this.activity;
               multiForm.paginar(page, popup, popup.searchQuery);
            }
         }
      }

   }
}
