package br.com.bradafen.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * State of the device's location services.
 */
final public class LocationUtils {

    private LocationUtils() {
    }

    /**
     * Whether location services are on, through the GPS or the network provider.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
