/*
 * Keeps one process-wide latitude and longitude pair, built lazily by the first getInstance call
 * and shared by every caller afterwards; both values read 0.0 until a setter changes them.
 */
package com.lordatra.dexpack;

public final class LocationHolder {
    private static LocationHolder locationHolder;
    private double latitude = 0.0d;
    private double longitude = 0.0d;

    private LocationHolder() {
    }

    public static LocationHolder getInstance() {
        if (locationHolder == null) {
            locationHolder = new LocationHolder();
        }
        return locationHolder;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final void setLatitude(double d) {
        this.latitude = d;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final void setLongitude(double d) {
        this.longitude = d;
    }
}
