package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps, not usable
 * here with the support-library fragments): only the camera move the app asks for.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Camera centred on latLng at the given zoom level. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
