package com.google.android.gms.maps.model;

/**
 * Stand-in for com.google.android.gms.maps.model.MarkerOptions (play-services-maps, not usable
 * here with the support-library fragments): a marker's position and title.
 */
public final class MarkerOptions {

    private LatLng polozaj;
    private String naslov;

    public MarkerOptions position(LatLng latLng) {
        this.polozaj = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.naslov = title;
        return this;
    }

    public LatLng getPosition() {
        return polozaj;
    }

    public String getTitle() {
        return naslov;
    }
}
