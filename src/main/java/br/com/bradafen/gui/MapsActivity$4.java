package br.com.bradafen.gui;

import android.view.View;

import br.com.bradafen.utils.LocationUtils;

/**
 * Search button. The place search opens only if location services are on and the sub-form allows
 * manual change. Otherwise a click shows the dialog or does nothing.
 */
final class MapsActivity$4 implements View.OnClickListener {
    final MapsActivity activity;
    
    MapsActivity$4(final MapsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        // opens the place search when manual change is allowed
        if (LocationUtils.isLocationEnabled(this.activity.context)) {
            if (this.activity.subForm.isAllowManualChange())
                this.activity.launchPlaceSearch();
        } else {
            /*
             * In case GPS is disabled, then displays
             * "ENABLE GPS OR CANCEL" POPUP options alert
             */
            this.activity.showGpsDisabledDialog();
        }
    }
}
