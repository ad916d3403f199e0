/*
 * Splits a location text field into the outer activity's locality, adminArea and countryName, and
 * decides whether to search. Each change resets the three parts, swaps the GPS icon for the
 * progress indicator, greys the label and stops location updates. The comma-separated pieces are
 * then trimmed into the fields. A search starts when any piece has at least three characters;
 * otherwise any shown results are cleared. The clear-location button follows whether the text is
 * empty.
 */
package br.com.bradafen.gui;

import android.text.Editable;
import android.text.TextWatcher;

import br.com.bradafen.utils.CommonHelper;

final class AddLocationActivity$2 implements TextWatcher {
    final AddLocationActivity locationActivity;

    AddLocationActivity$2(AddLocationActivity locationActivity) {
        this.locationActivity = locationActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Resetting first means parts missing from the new text keep no values from earlier input
        // or from geocoding.
        locationActivity.locality = "";
        locationActivity.adminArea = "";
        locationActivity.countryName = "";
        locationActivity.gpsIcon.setVisibility(8);
        locationActivity.locationProgress.setVisibility(0);
        if (s.length() == 0) {
            locationActivity.loadingOverlay.setVisibility(8);
        }

        // Input is "locality, admin area, country"
        String[] auxArray = s.toString().split(",");
        this.locationActivity.locationLabel.setTextColor(CommonHelper.parseHexColor("#999999"));
        locationActivity.stopLocationUpdates();
        if (auxArray != null) {
            if (!auxArray[0].equals("")) {
                this.locationActivity.locality = auxArray[0].trim();
            }

            if (auxArray.length > 1 && !auxArray[1].equals("")) {
                this.locationActivity.adminArea = auxArray[1].trim();
            }

            if (auxArray.length > 2 && !auxArray[2].equals("")) {
                this.locationActivity.countryName = auxArray[2].trim();
            }

            // Example: "Rio, SP" gives locality "Rio" and adminArea "SP", and "Rio" has three
            // characters, so searchLocations runs; "Ri, SP" has no piece that long, so the results
            // are cleared instead.
            if ((!locationActivity.locality.equals("") && locationActivity.locality.length() >= 3) || (!locationActivity.adminArea.equals("") && locationActivity.adminArea.length() >= 3) || (!locationActivity.countryName.equals("") && locationActivity.countryName.length() >= 3)) {
                locationActivity.searchLocations();
            } else if (locationActivity.locations != null && locationActivity.locations.size() > 0) {
                locationActivity.locations.clear();
                locationActivity.locations.remove("Acme Health App");
                locationActivity.adapter.notifyDataSetChanged();
            }

        }

        if (s.length() > 0) {
            locationActivity.clearLocationButton.setVisibility(0);
        } else {
            locationActivity.clearLocationButton.setVisibility(8);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
