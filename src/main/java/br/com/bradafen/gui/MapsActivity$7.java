/*
 * Closes the map screen on click; MapsActivity.finish removes the location updates before it
 * finishes.
 */
package br.com.bradafen.gui;

import android.view.View;

final class MapsActivity$7 implements View.OnClickListener {
    final MapsActivity activity;
    
    MapsActivity$7(final MapsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}
