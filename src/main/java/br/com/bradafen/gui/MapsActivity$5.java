/*
 * Handles the confirm tap. Without location permission it asks for it with code 2. With an address
 * in the input it shows the loading overlay and, once the map has a center, returns the address
 * and coordinates to the caller and closes. With an empty input it shows the GPS dialog when
 * location is off, otherwise a toast asking the user to pick an address.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.utils.LocationUtils;

final class MapsActivity$5 implements View.OnClickListener {
    final MapsActivity activity;
    
    MapsActivity$5(final MapsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        if (this.activity.hasLocationPermission()) {
            // The input check comes before the GPS check, so a typed address is confirmed even
            // while location services are off.
            if (!activity.addressInput.getText().toString().isEmpty()) {
                this.activity.contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.loading_background_color));
                this.activity.loadingView.setVisibility(0);

                int corCard = Utils.parseColor(activity.companyInfo.getColor());
                // On a dark company color the loader is drawn on white and the title turns white;
                // otherwise the loader takes the company color itself.
                if (this.activity.colorUtils.isColorDark(corCard)) {

                    Utils.loadingBackgroundColor(this.activity, this.activity.loadingView,"#FFFFFF");
                    this.activity.titleText.setTextColor(this.activity.getResources().getColor(R.color.white));

                }else{
                    Utils.loadingBackgroundColor(this.activity, this.activity.loadingView,this.activity.companyInfo.getColor());
                }

                this.activity.contentLayout.setVisibility(View.VISIBLE);

                final Intent data = new Intent();
                // If the camera never moved, centerLatLng is null, so the overlay stays up and the
                // screen does not close.
                if (this.activity.centerLatLng != null) {
                    
                    // The text joins the address and the center, for example "Rua A
                    // [-23.5,-46.6]", while lat and lon are also sent separately as doubles.
                    data.putExtra("location",
                            activity.addressInput.getText() + " ["
                            + this.activity.centerLatLng.latitude + ","
                            + this.activity.centerLatLng.longitude + "]");

                    data.putExtra("lon",this.activity.centerLatLng.longitude);
                    data.putExtra("lat",this.activity.centerLatLng.latitude);
                    data.putExtra("hasChanged",true);
                    this.activity.setResult(999, data);
                    this.activity.finish();
                }
            } else if (!LocationUtils.isLocationEnabled(this.activity.context)) {
                this.activity.showGpsDisabledDialog();
            } else {
                // Any failure while showing the toast is ignored.
                try {
                    Toast.makeText(
                            this.activity.getApplicationContext(),
                            "Por favor, selecione um endereço.", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    
                }
            }
        } else {
            // asks for location permission
            MapsActivity.askLocationPermission(this.activity, 2);
        }
    }
}
