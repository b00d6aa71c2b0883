package com.google.android.gms.maps.model;

/**
 * Stand-in for com.google.android.gms.maps.model.LatLng (play-services-maps, not usable here with
 * the support-library fragments): a position in degrees.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
