package br.com.bradafen.gui;

import android.view.View;

import br.com.bradafen.utils.LocationUtils;

/**
 * Location button. Updates start only with permission and with location services on. Otherwise it
 * asks for permission with code 2 or offers the settings dialog.
 */
final class MapsActivity$1 implements View.OnClickListener {
    final MapsActivity activity;
    
    MapsActivity$1(final MapsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View arg0) {
        if (this.activity.hasLocationPermission()) {
            if (LocationUtils.isLocationEnabled(this.activity.context)) {
                /* Location Updates will be started. */
                MapsActivity.beginLocationUpdates(this.activity);
            } else {
                /*
                 * In case GPS is disabled, then displays
                 * "ENABLE GPS OR CANCEL" POPUP options alert
                 */
                this.activity.showGpsDisabledDialog();
            }
        } else {
            // asks for location permission
            MapsActivity.askLocationPermission(this.activity, 2);
        }
    }
}
