package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps, not usable here
 * with the support-library fragments): the target position and zoom of a camera move.
 */
public final class CameraUpdate {

    final LatLng polozaj;
    final float zum;

    CameraUpdate(LatLng polozaj, float zum) {
        this.polozaj = polozaj;
        this.zum = zum;
    }
}
