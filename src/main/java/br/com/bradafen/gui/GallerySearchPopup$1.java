/*
 * Filters the gallery list as the user types. A non-empty query keeps items whose name starts with
 * it, ignoring case, and an empty field restores every item. Both paths rebuild filteredItems, the
 * list the adapter shows, from allItems and then refresh the empty message. The clear icon follows
 * whether the field has text.
 */
package br.com.bradafen.gui;

import android.text.Editable;
import android.text.TextWatcher;

import br.com.bradafen.model.ws.GalleryResponseDTO;
import br.com.bradafen.widgets.TextViewPlus;

final class GallerySearchPopup$1 implements TextWatcher {
   final GallerySearchPopup activity;

   GallerySearchPopup$1(GallerySearchPopup activity) {
      this.activity = activity;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      if(editable.length() == 0) {
         GallerySearchPopup popup = this.activity;
         // showGalleries adds pendingItems to both lists and builds a new adapter, or does nothing
         // when pendingItems is null. The loop below then resets filteredItems to all items.
         popup.showGalleries(popup.pendingItems);
         this.activity.filteredItems.clear();

         for (GalleryResponseDTO item : this.activity.allItems) {
            this.activity.filteredItems.add(item);
         }

         if(this.activity.galleryAdapter != null) {
            this.activity.galleryAdapter.notifyDataSetChanged();
         }

         if(this.activity.filteredItems.size() == 0) {
            this.activity.emptyMessage.setVisibility(0);
         } else {
            this.activity.emptyMessage.setVisibility(8);
         }
      } else {
         GallerySearchPopup popup = this.activity;
         String query = editable.toString();
         popup.filteredItems.clear();

         for (GalleryResponseDTO item : popup.allItems) {
            // Prefix match only: "sum" keeps "Summer" but not "Best summer".
            if(item.getName().toLowerCase().startsWith(query.toLowerCase())) {
               popup.filteredItems.add(item);
            }
         }

         // galleryAdapter stays null until showGalleries has run with a non-null list.
         if(popup.galleryAdapter != null) {
            popup.galleryAdapter.notifyDataSetChanged();
         }

         if(popup.filteredItems.size() == 0) {
            popup.emptyMessage.setVisibility(0);
         } else {
            popup.emptyMessage.setVisibility(8);
         }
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
         // INVISIBLE keeps the icon's space in the layout.
         visibility = 4;
      }

      clearIcon.setVisibility(visibility);
   }
}
