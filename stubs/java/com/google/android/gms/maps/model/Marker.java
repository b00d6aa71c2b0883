package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps, not usable here with
 * the support-library fragments): a placed marker whose info window call is recorded on its map.
 */
public final class Marker {

    private final MarkerOptions opcije;
    private final GoogleMap mapa;

    /** Made only by the stand-in GoogleMap.addMarker. */
    public Marker(MarkerOptions opcije, GoogleMap mapa) {
        this.opcije = opcije;
        this.mapa = mapa;
    }

    public void showInfoWindow() {
        mapa.zapisi("Info prozor: " + opcije.getTitle());
    }
}
