package com.google.android.gms.maps;

/**
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps, not usable
 * here with the support-library fragments): the callback that receives the map.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
