package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps, not usable here with
 * the support-library fragments): draws no map, it records the calls it gets (markers, info
 * windows, camera moves) as lines of text that its SupportMapFragment shows.
 */
public final class GoogleMap {

    private final List<String> pozivi = new ArrayList<>();
    private final Runnable naPromjenu;

    GoogleMap(Runnable naPromjenu) {
        this.naPromjenu = naPromjenu;
    }

    public Marker addMarker(MarkerOptions opcije) {
        zapisi("Marker: " + opcije.getTitle() + " " + opcije.getPosition());
        return new Marker(opcije, this);
    }

    public void moveCamera(CameraUpdate update) {
        zapisi(String.format(Locale.US, "Kamera: %s, zoom %.1f", update.polozaj, update.zum));
    }

    /** Lines recorded so far, one per map call, in call order. */
    String opis() {
        StringBuilder tekst = new StringBuilder();
        for (String poziv : pozivi) {
            if (tekst.length() > 0)
                tekst.append('\n');
            tekst.append(poziv);
        }
        return tekst.toString();
    }

    /** Adds one line and refreshes the fragment's text; public only for model.Marker. */
    public void zapisi(String poziv) {
        pozivi.add(poziv);
        naPromjenu.run();
    }
}
