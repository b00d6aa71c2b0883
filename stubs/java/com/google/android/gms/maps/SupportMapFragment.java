package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (play-services-maps): the maps
 * library is served only in its androidx form, whose fragment the support-library fragment
 * manager of this app cannot hold. This fragment draws no map; it shows, as text, the map calls
 * its GoogleMap got (markers with title and position, info windows, camera position and zoom).
 */
public class SupportMapFragment extends Fragment {

    private TextView prikaz;
    private final GoogleMap mapa = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            osvjezi();
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prikaz = new TextView(inflater.getContext());
        osvjezi();
        return prikaz;
    }

    /** As the real one: the map is handed over later, on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mapa);
            }
        });
    }

    private void osvjezi() {
        if (prikaz != null)
            prikaz.setText(mapa.opis());
    }
}
