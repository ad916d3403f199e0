/*
 * Watches a text field for the outer AddLocationActivity. Every change becomes the activity's
 * searchText and stops location updates, and a server search runs once the text reaches three
 * characters. Shorter text hides the loading overlay and empties the shown list instead. The
 * clear-name button is shown only while the text is non-empty.
 */
package br.com.bradafen.gui;

import android.text.Editable;
import android.text.TextWatcher;

final class AddLocationActivity$1 implements TextWatcher {
    final AddLocationActivity locationActivity;

    AddLocationActivity$1(AddLocationActivity locationActivity) {
        this.locationActivity = locationActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.locationActivity.searchText = s.toString();
        this.locationActivity.stopLocationUpdates();
        // Threshold example: "ab" empties the list, while "abc" calls searchLocations.
        if (s.length() >= 3) {
            locationActivity.searchLocations();
        } else {
            locationActivity.loadingOverlay.setVisibility(8);
            if (locationActivity.locations != null && locationActivity.locations.size() > 0) {
                locationActivity.locations.clear();
                locationActivity.adapter.notifyDataSetChanged();
            }
        }

        if (s.length() > 0) {
            locationActivity.clearNameButton.setVisibility(0);
        } else {
            locationActivity.clearNameButton.setVisibility(8);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
