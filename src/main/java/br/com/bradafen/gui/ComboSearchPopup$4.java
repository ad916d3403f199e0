/*
 * Handles pull-to-refresh. When searchMode is "2" it restarts paging at 1 and reloads with an
 * empty query; in any other mode a pull does nothing here.
 */
package br.com.bradafen.gui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class ComboSearchPopup$4 implements SwipeRefreshLayout.OnRefreshListener {
   final ComboSearchPopup activity;

   ComboSearchPopup$4(ComboSearchPopup activity) {
      this.activity = activity;
   }

   @Override
   public final void onRefresh() {
      if(this.activity.searchMode != null && this.activity.searchMode.equals("2")) {
         this.activity.page = 1;
         this.activity.reloadWithQuery("");
      }

   }
}
