/*
 * Robolectric tests of the City Mobil start screen. They cover the image slider fed from the test
 * server, the side-menu entries and what they open, and the four main buttons. They also check how
 * extras in the starting intent combine with stored Podesavanja values to keep or clear a kupac or
 * komercijalista, and that an unreachable server produces an error dialog.
 */
package com.pellevex.city;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;

import com.pellevex.OsnovniTest;
import com.pellevex.city.aktivnosti.GrupeActivity;
import com.pellevex.city.aktivnosti.IzdvojeniActivity;
import com.pellevex.city.aktivnosti.KontaktActivity;
import com.pellevex.city.aktivnosti.LokacijaActivity;
import com.pellevex.city.aktivnosti.PocetnaActivity;
import com.pellevex.city.aktivnosti.PrijavaKorisnikaActivity;
import com.pellevex.imcomputers.pomocne.BocniMeniElementi;
import com.pellevex.osnova.pomocne.Podaci;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.pellevex.city.pomocne.Podesavanja.sacuvajEMailKorisnika;
import static com.pellevex.city.pomocne.Podesavanja.sacuvajSifruKomercijaliste;
import static com.pellevex.city.pomocne.Podesavanja.sacuvajStatusLogovanjaKomercijaliste;
import static com.pellevex.city.pomocne.Podesavanja.vratiEMailKorisnika;
import static com.pellevex.city.pomocne.Podesavanja.vratiLozinkuKorisnika;
import static com.pellevex.city.pomocne.Podesavanja.vratiSifruKomercijaliste;
import static com.pellevex.city.pomocne.Podesavanja.vratiSifruVeleprodajnogKorisnika;
import static com.pellevex.city.pomocne.Podesavanja.vratiStatusLogovanjaKomercijaliste;
import static com.pellevex.city.pomocne.Podesavanja.sacuvajLozinkuKorisnika;
import static com.pellevex.city.pomocne.Podesavanja.sacuvajSifruVeleprodajnogKorisnika;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pocetni ekran City Mobila. */
public class PocetnaActivityTest extends OsnovniTest {

    /**
     * Sends a press and a release 10 ms apart at (1, 1) through dispatchTouchEvent instead of
     * performClick, so the button's own touch handling runs and the release produces the click.
     */
    private static void dodirni(Button dugme) {
        long t = SystemClock.uptimeMillis();
        dugme.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        dugme.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void slajdoviMeniIDugmad() {
        final PocetnaActivity aktivnost = Robolectric.buildActivity(PocetnaActivity.class).setup().get();
        // Slides load after setup, so the wait is polled. The first slide's URL must point at the
        // test server's slider folder.
        assertTrue(cekaj(() -> aktivnost.mDemoSlider.getCurrentSlider() != null));
        String slika = aktivnost.mDemoSlider.getCurrentSlider().getUrl();
        assertTrue(slika, slika.startsWith(server.adresa() + "slike/slider/"));

        ListView meni = aktivnost.findViewById(R.id.bocni_meni_lista);
        // With nothing stored, the menu has four entries and the first one, "Prijava", opens the
        // login screen.
        assertEquals(4, meni.getAdapter().getCount());
        assertEquals("Prijava", ((BocniMeniElementi) meni.getAdapter().getItem(0)).naslov);
        shadowOf(meni).performItemClick(0);
        assertEquals(PrijavaKorisnikaActivity.class.getName(),
                shadowOf(aktivnost).getNextStartedActivity().getComponent().getClassName());

        // Parallel arrays: button i must open screen i. getNextStartedActivity removes each
        // intent, so each check sees only the one just started.
        int[] dugmad = {R.id.dugmeKatalogProizvoda, R.id.dugmeIzdvojeniArtikli, R.id.dugmeKontaktPodaci, R.id.dugmeLokacija};
        Class<?>[] ekrani = {GrupeActivity.class, IzdvojeniActivity.class, KontaktActivity.class, LokacijaActivity.class};
        for (int i = 0; i < dugmad.length; i++) {
            dodirni((Button) aktivnost.findViewById(dugmad[i]));
            Intent namera = shadowOf(aktivnost).getNextStartedActivity();
            assertNotNull(ekrani[i].getSimpleName(), namera);
            assertEquals(ekrani[i].getName(), namera.getComponent().getClassName());
        }
    }

    @Test
    public void narudzbaUMenijuSamoZaSacuvanogKupca() {
        // Built without setup only to get a Context for storing preferences before the real launch
        // below.
        PocetnaActivity aktivnost = Robolectric.buildActivity(PocetnaActivity.class).get();
        sacuvajSifruVeleprodajnogKorisnika(aktivnost, 7);
        sacuvajEMailKorisnika(aktivnost, "kupac@city.example");
        sacuvajLozinkuKorisnika(aktivnost, "lozinka2");
        Intent namera = new Intent().putExtra("SIFRA_KUPCA", 7);
        aktivnost = Robolectric.buildActivity(PocetnaActivity.class, namera).setup().get();
        ListView meni = aktivnost.findViewById(R.id.bocni_meni_lista);
        // With stored kupac data and SIFRA_KUPCA 7, a fifth entry "Narudžba" appears at index 4.
        assertEquals(5, meni.getAdapter().getCount());
        assertEquals("Narud\u017eba", ((BocniMeniElementi) meni.getAdapter().getItem(4)).naslov);

        // pokretanje bez dodataka (ikonom aplikacije) ne odjavljuje sacuvanog kupca
        Robolectric.buildActivity(PocetnaActivity.class).setup();
        aktivnost = Robolectric.buildActivity(PocetnaActivity.class).setup().get();
        assertEquals(7, vratiSifruVeleprodajnogKorisnika(aktivnost));
        assertEquals(5, ((ListView) aktivnost.findViewById(R.id.bocni_meni_lista)).getAdapter().getCount());
    }

    @Test
    public void podesavanjaSeCisteBezKomercijalisteIKupca() {
        PocetnaActivity aktivnost = Robolectric.buildActivity(PocetnaActivity.class).get();
        sacuvajSifruKomercijaliste(aktivnost, -1);
        sacuvajSifruVeleprodajnogKorisnika(aktivnost, 0);
        sacuvajEMailKorisnika(aktivnost, "komercijalista@city.example");
        sacuvajLozinkuKorisnika(aktivnost, "lozinka1");
        sacuvajStatusLogovanjaKomercijaliste(aktivnost, true);
        // With komercijalista code -1 stored and passed, and kupac code 0, starting the screen
        // clears the e-mail, the password and the login status, and the code stays -1.
        Intent namera = new Intent().putExtra("SIFRA_KOMERCIJALISTE", -1);
        aktivnost = Robolectric.buildActivity(PocetnaActivity.class, namera).setup().get();
        assertNull(vratiEMailKorisnika(aktivnost));
        assertNull(vratiLozinkuKorisnika(aktivnost));
        assertFalse(vratiStatusLogovanjaKomercijaliste(aktivnost));
        assertEquals(-1, vratiSifruKomercijaliste(aktivnost));

        // sacuvan komercijalista ostaje prijavljen i vidi Narudzbu u meniju
        sacuvajSifruKomercijaliste(aktivnost, 7);
        sacuvajEMailKorisnika(aktivnost, "komercijalista@city.example");
        sacuvajLozinkuKorisnika(aktivnost, "lozinka1");
        sacuvajStatusLogovanjaKomercijaliste(aktivnost, true);
        // An extra of 0 does not override the stored code 7, so the stored data stays and the menu
        // shows five entries.
        aktivnost = Robolectric.buildActivity(PocetnaActivity.class, new Intent().putExtra("SIFRA_KOMERCIJALISTE", 0)).setup().get();
        assertEquals("komercijalista@city.example", vratiEMailKorisnika(aktivnost));
        assertEquals(7, vratiSifruKomercijaliste(aktivnost));
        assertEquals(5, ((ListView) aktivnost.findViewById(R.id.bocni_meni_lista)).getAdapter().getCount());
    }

    @Test
    public void bezServeraPokazujeGresku() {
        // Points the app at an address where nothing answers. The finally block restores the
        // server properties even if an assertion fails, so later tests reach the test server.
        System.setProperty(Podaci.SVOJSTVO_SERVERA, "http://127.0.0.1:9/android_v1/");
        try {
            Robolectric.buildActivity(PocetnaActivity.class).setup();
            assertTrue(cekaj(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            assertEquals("Greška", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            server.postaviSvojstva();
        }
    }
}
