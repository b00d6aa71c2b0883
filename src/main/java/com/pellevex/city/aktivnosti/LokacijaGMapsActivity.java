/*
 * Shows a map with one fixed, labelled marker. onCreate inflates the layout and asks the map
 * fragment for its map asynchronously. onMapReady runs once the map exists: it keeps the map,
 * places the marker with its info window open and centres the camera on it.
 */
package com.pellevex.city.aktivnosti;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pellevex.city.R;

public class LokacijaGMapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Set only in onMapReady and stays null until that asynchronous callback has run.
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // The cast assumes that R.id.map in activity_maps is a SupportMapFragment;
        // getMapAsync(this) makes onMapReady run later, not during onCreate.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Called once the map is available: adds a marker with the company location,
     * shows its info window and moves the camera to it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        LatLng latLng = new LatLng(44.765065, 19.221712);
        mMap.addMarker(new MarkerOptions().position(latLng).title("Primjer Firma D.O.O Glavna 1 Tel/fax: 000/000 - 000")).showInfoWindow();
        // Jumps at once, without animation, to zoom level 18, a close street-level view centred on
        // the marker.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));

    }
}
