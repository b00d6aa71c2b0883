/*
 * Robolectric tests for the static information screens. Contact opens from a home-screen button,
 * about opens from side-menu position 2, and location is reached by touching its button. Each is
 * checked by its shown text or by the URL loaded into its WebView. A separate map activity is
 * checked by the text it renders.
 */
package com.pellevex.city;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevex.OsnovniTest;
import com.pellevex.city.aktivnosti.KontaktActivity;
import com.pellevex.city.aktivnosti.LokacijaActivity;
import com.pellevex.city.aktivnosti.LokacijaGMapsActivity;
import com.pellevex.city.aktivnosti.OnamaCityMobilActivity;
import com.pellevex.city.aktivnosti.PocetnaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static com.pellevex.city.KatalogTest.dodirni;
import static com.pellevex.city.KatalogTest.otvori;
import static com.pellevex.city.KatalogTest.saPocetnog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Kontakt, o nama i lokacija (WebView sa pocetnog ekrana; mapa sa markerom je siroce). */
public class KontaktLokacijaTest extends OsnovniTest {

    @Test
    public void kontaktONamaILokacija() {
        KontaktActivity kontakt = saPocetnog(R.id.dugmeKontaktPodaci, KontaktActivity.class);
        assertEquals("Bijeljina", ((TextView) kontakt.findViewById(R.id.nazivPoslovniceBijeljinaKontant)).getText().toString());
        assertEquals("Istočno Sarajevo", ((TextView) kontakt.findViewById(R.id.nazivPoslovniceISarajevoKontant)).getText().toString());
        assertTrue(((TextView) kontakt.findViewById(R.id.poslovnicaBijeljina)).getText().toString()
                .contains("Mail: info@shop.example; prodaja@shop.example"));
        assertTrue(((TextView) kontakt.findViewById(R.id.poslovnicaSarajevo)).getText().toString()
                .contains("Skype: prodavnica.poslovnica2"));

        // A fresh home screen is built so the side menu and location button can launch screens
        // from it.
        PocetnaActivity pocetna = Robolectric.buildActivity(PocetnaActivity.class).setup().get();
        shadowOf((ListView) pocetna.findViewById(R.id.bocni_meni_lista)).performItemClick(2);
        OnamaCityMobilActivity oNama = otvori(pocetna, OnamaCityMobilActivity.class);
        String tekst = ((TextView) oNama.findViewById(R.id.onamaTextView)).getText().toString();
        // Only the start of the text is checked, and the full text is printed on failure.
        assertTrue(tekst, tekst.startsWith("CITY MOBIL D.O.O\nosnovan je 2008. godine u Bijeljini"));

        dodirni(pocetna.findViewById(R.id.dugmeLokacija));
        LokacijaActivity lokacija = otvori(pocetna, LokacijaActivity.class);
        WebView mapa = lokacija.findViewById(R.id.lokacijaWebView);
        assertEquals("https://www.google.ba/maps/place/Primjer+Ulica+1,+Primjergrad+10000/@44.000000,19.000000,17z?hl=en",
                shadowOf(mapa).getLastLoadedUrl());
        // The map page needs JavaScript, so the setting must be enabled.
        assertTrue(mapa.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void mapaSaMarkeromFirme() {
        LokacijaGMapsActivity mapa = Robolectric.buildActivity(LokacijaGMapsActivity.class).setup().get();
        // Idling runs the map callbacks posted during setup before the texts are collected.
        ShadowLooper.idleMainLooper();
        // A single multi-line string holds the marker, info window and camera entries. On failure,
        // every collected text is printed.
        assertTrue(tekstovi(mapa).toString(), tekstovi(mapa).containsAll(Arrays.asList(
                "Marker: Primjer Firma D.O.O Glavna 1 Tel/fax: 000/000 - 000 lat/lng: (44.765065,19.221712)\n"
                        + "Info prozor: Primjer Firma D.O.O Glavna 1 Tel/fax: 000/000 - 000\n"
                        + "Kamera: lat/lng: (44.765065,19.221712), zoom 18.0")));
    }
}
