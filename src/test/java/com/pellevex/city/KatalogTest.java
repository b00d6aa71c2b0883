/*
 * Walks the product catalogue under Robolectric against the server: from the home screen through
 * groups, subgroups and article lists to an article's detail. It also covers the stock label,
 * colour and price on rows and detail screens, the error when subgroups cannot load, long presses
 * on lists, featured articles, and the Facebook share button with and without the app. Screens are
 * opened by touch or click and then built from the Intent the previous screen started. Tests that
 * alter server tables undo the change in finally, since all tests of the class share one database.
 */
package com.pellevex.city;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevex.OsnovniTest;
import com.pellevex.city.aktivnosti.ArtikliActivity;
import com.pellevex.city.aktivnosti.DetaljanPrikazArtiklaActivity;
import com.pellevex.city.aktivnosti.DetaljanPrikazArtiklaActivity2;
import com.pellevex.city.aktivnosti.DetaljanPrikazIzdvojenihActivity;
import com.pellevex.city.aktivnosti.GrupeActivity;
import com.pellevex.city.aktivnosti.IzdvojeniActivity;
import com.pellevex.city.aktivnosti.PocetnaActivity;
import com.pellevex.city.aktivnosti.PodgrupeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Katalog, izdvojeni artikli, detalj artikla sa dijeljenjem na Facebook (siroce). */
public class KatalogTest extends OsnovniTest {

    /**
     * Opaque text colours of the stock label: the tests pair ZELENA with "dostupno", ZUTA with
     * "dostupno manje od 10" and CRVENA with "nedostupno".
     */
    private static final int ZELENA = 0xFF32CD32, ZUTA = 0xFFE6B800, CRVENA = 0xFFFF0000;

    /** Pritisak i pustanje dugmeta: ekrani City Mobila rade na ACTION_UP. */
    static void dodirni(View dugme) {
        long t = SystemClock.uptimeMillis();
        // Both events share down time t and point (1,1), which lies inside any view at least two
        // pixels wide, so the UP, 10 ms later, counts as a release over the button.
        dugme.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        dugme.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Sa pocetnog ekrana dodirom dugmeta otvara ekran koji ono pokrece. */
    static <T extends Activity> T saPocetnog(int dugme, Class<T> ekran) {
        // A new home screen is built on each call, so no Intents started earlier are pending on
        // it.
        PocetnaActivity pocetna = Robolectric.buildActivity(PocetnaActivity.class).setup().get();
        dodirni(pocetna.findViewById(dugme));
        return otvori(pocetna, ekran);
    }

    /** Pokrece ekran iz namjere koju je aktivnost poslednju poslala i ceka da se ucita. */
    static <T extends Activity> T otvori(Activity od, Class<T> ekran) {
        // getNextStartedActivity removes the Intent it returns, so each call consumes one started
        // screen. If none was started, namera is null and the next line throws.
        Intent namera = shadowOf(od).getNextStartedActivity();
        assertEquals(ekran.getName(), namera.getComponent().getClassName());
        T aktivnost = Robolectric.buildActivity(ekran, namera).setup().get();
        // Waits up to 20 s for every Loading dialog to close, so lists filled by background
        // requests are ready when the caller reads them.
        assertTrue(cekaj(OsnovniTest::ucitano));
        return aktivnost;
    }

    /** Tekst datog pogleda u svakom redu liste ili mreze, kako ih adapter pravi. */
    static List<String> kolona(AdapterView<?> lista, int pogled) {
        // Rows come from getView with no view to reuse, so every adapter item is read whether it
        // is on screen or not. pogled must be a TextView in each row, or the cast throws.
        List<String> kolona = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            kolona.add(((TextView) lista.getAdapter().getView(i, null, lista).findViewById(pogled)).getText().toString());
        return kolona;
    }

    /** Naziv, stanje i cijena svakog reda liste artikala. */
    static List<List<String>> redovi(AdapterView<?> lista) {
        // Uses the same fresh-row approach as kolona; each row becomes [name, stock label, price],
        // the shape the stock and featured tests compare.
        List<List<String>> redovi = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View red = lista.getAdapter().getView(i, null, lista);
            redovi.add(Arrays.asList(((TextView) red.findViewById(R.id.nazivArtiklaTextView)).getText().toString(),
                    ((TextView) red.findViewById(R.id.kolicinaTextView)).getText().toString(),
                    ((TextView) red.findViewById(R.id.cijenaTextView)).getText().toString()));
        }
        return redovi;
    }

    /**
     * Runs one statement against the server database, closing the statement and the connection
     * even when it fails.
     */
    private static void izvrsi(String sql) throws Exception {
        try (Connection veza = server.baza(); Statement s = veza.createStatement()) {
            s.execute(sql);
        }
    }

    @Test
    public void katalogOdGrupeDoDetalja() {
        GrupeActivity grupe = saPocetnog(R.id.dugmeKatalogProizvoda, GrupeActivity.class);
        AdapterView<?> mreza = grupe.findViewById(R.id.listaGrupa);
        // Grid position 0 is a group with subgroups and position 3 one without; both are clicked
        // below.
        assertEquals(Arrays.asList("Mobilni telefoni", "Oprema za telefone", "Računari", "Audio"), kolona(mreza, R.id.grupaTextView));

        // grupa sa podgrupama otvara svoje podgrupe
        shadowOf(mreza).performItemClick(0);
        PodgrupeActivity podgrupe = otvori(grupe, PodgrupeActivity.class);
        AdapterView<?> mrezaPodgrupa = podgrupe.findViewById(R.id.listaPodgrupa);
        assertEquals(Arrays.asList("Pametni telefoni", "Klasični telefoni"), kolona(mrezaPodgrupa, R.id.podgrupaTextView));

        shadowOf(mrezaPodgrupa).performItemClick(0);
        ArtikliActivity artikli = otvori(podgrupe, ArtikliActivity.class);
        AdapterView<?> lista = artikli.findViewById(R.id.artikliListView);
        assertEquals(Arrays.asList("Samsung Galaxy A15 128GB", "Xiaomi Redmi Note 13"), kolona(lista, R.id.nazivArtiklaTextView));

        shadowOf(lista).performItemClick(0);
        Intent namera = shadowOf(artikli).getNextStartedActivity();
        assertEquals(DetaljanPrikazArtiklaActivity2.class.getName(), namera.getComponent().getClassName());
        DetaljanPrikazArtiklaActivity2 detalj = Robolectric.buildActivity(DetaljanPrikazArtiklaActivity2.class, namera).setup().get();
        assertTrue(tekstovi(detalj).toString(), tekstovi(detalj).containsAll(Arrays.asList("Samsung Galaxy A15 128GB",
                "Šifra artikla: 8806095360201", "Ekran 6,5\", 4 GB RAM, 128 GB memorije", "dostupno", "260.00 KM")));
        // dodir slike je uvecava preko cijelog prikaza; nazad vraca opis
        detalj.slikaArtiklaNetworkView.performClick();
        // isShown is true only when the view and all its ancestors are visible, so the zoomed
        // image is really on screen.
        assertTrue(detalj.zumiranaSlika.isShown());
        assertFalse(tekstovi(detalj).toString(), tekstovi(detalj).contains("Samsung Galaxy A15 128GB")
                || tekstovi(detalj).contains("Ekran 6,5\", 4 GB RAM, 128 GB memorije"));
        // The first back press only closes the zoom: the activity is not finishing and the
        // description is visible again.
        detalj.onBackPressed();
        assertFalse(detalj.isFinishing());
        assertFalse(detalj.zumiranaSlika.isShown());
        assertTrue(tekstovi(detalj).contains("Samsung Galaxy A15 128GB"));

        // grupa bez podgrupa otvara svoje artikle
        shadowOf(mreza).performItemClick(3);
        // The same groups screen is reused. Its earlier started Intents were already taken, so
        // otvori sees the one from this click.
        artikli = otvori(grupe, ArtikliActivity.class);
        assertEquals(Arrays.asList("JBL Tune 510BT slušalice"), kolona((AdapterView<?>) artikli.findViewById(R.id.artikliListView), R.id.nazivArtiklaTextView));
    }

    @Test
    public void stanjeUOpsezimaIBojamaICijena() throws Exception {
        // artikal 101 ukupno tacno 10 (granica), 102 ukupno 5, 106 nema
        izvrsi("UPDATE lager SET kolicina = CASE skladiste WHEN 1 THEN 10 ELSE 0 END WHERE artikal=101");
        try {
            for (int podgrupa : new int[]{11, 22}) {
                // Each subgroup's article list is built directly from a GrupaID extra, skipping
                // the groups and subgroups screens.
                ArtikliActivity artikli = Robolectric.buildActivity(ArtikliActivity.class,
                        new Intent().putExtra("GrupaID", podgrupa)).setup().get();
                assertTrue(cekaj(OsnovniTest::ucitano));
                AdapterView<?> lista = artikli.findViewById(R.id.artikliListView);
                List<List<String>> redovi = redovi(lista);
                if (podgrupa == 11) {
                    // Article 101, totalling exactly 10, still reads "dostupno", while 102 with 5
                    // reads "dostupno manje od 10", so the lower label applies only below 10.
                    assertEquals(Arrays.asList(Arrays.asList("Samsung Galaxy A15 128GB", "dostupno", "260.00 KM"),
                            Arrays.asList("Xiaomi Redmi Note 13", "dostupno manje od 10", "300.00 KM")), redovi);
                    assertEquals(ZELENA, boja(lista, 0));
                    assertEquals(ZUTA, boja(lista, 1));
                } else {
                    // In subgroup 22 only the first row, article 106 with no stock, is checked.
                    assertEquals(Arrays.asList("Silikonska maska Galaxy A15", "nedostupno", "12.00 KM"), redovi.get(0));
                    assertEquals(CRVENA, boja(lista, 0));
                }
                // detalj pokazuje isti opseg, boju i cijenu kao red liste
                for (int i = 0; i < redovi.size(); i++) {
                    shadowOf(lista).performItemClick(i);
                    DetaljanPrikazArtiklaActivity2 detalj = Robolectric.buildActivity(DetaljanPrikazArtiklaActivity2.class,
                            shadowOf(artikli).getNextStartedActivity()).setup().get();
                    TextView stanje = detalj.findViewById(R.id.kolicinaArtiklaTextView);
                    assertEquals(redovi.get(i).get(1), stanje.getText().toString());
                    assertEquals(boja(lista, i), stanje.getCurrentTextColor());
                    assertEquals(redovi.get(i).get(2), ((TextView) detalj.findViewById(R.id.cijenaArtiklaTextView)).getText().toString());
                }
            }
        } finally {
            // Writes 12 in warehouse 1 and 40 in every other warehouse for article 101 whatever
            // the assertions did, so later tests of the class see the same stock.
            izvrsi("UPDATE lager SET kolicina = CASE skladiste WHEN 1 THEN 12 ELSE 40 END WHERE artikal=101");
        }
    }

    /**
     * Builds a fresh row to read the stock label's current text colour.
     */
    private static int boja(AdapterView<?> lista, int red) {
        return ((TextView) lista.getAdapter().getView(red, null, lista).findViewById(R.id.kolicinaTextView)).getCurrentTextColor();
    }

    @Test
    public void neuspjesnoPreuzimanjePodgrupaJavljaGresku() throws Exception {
        // With the table renamed, subgroup loading fails while the groups still load.
        izvrsi("ALTER TABLE podgrupa RENAME TO podgrupa_nema");
        try {
            GrupeActivity grupe = saPocetnog(R.id.dugmeKatalogProizvoda, GrupeActivity.class);
            assertEquals(4, ((AdapterView<?>) grupe.findViewById(R.id.listaGrupa)).getAdapter().getCount());
            // The groups screen still shows four groups, but it reports the failed subgroup
            // request in an error dialog mentioning the internet connection.
            assertTrue(String.valueOf(greska()), String.valueOf(greska()).contains("Internet konekciju"));
            // bez podgrupa dodir grupe otvara njene artikle
            ((AdapterView<?>) grupe.findViewById(R.id.listaGrupa)).performItemClick(null, 0, 0);
            assertEquals(ArtikliActivity.class.getName(), shadowOf(grupe).getNextStartedActivity().getComponent().getClassName());
            grupe.finish();

            // Clears the dialogs Robolectric remembers, so greska() below finds the subgroup
            // screen's own error rather than the one the groups screen left.
            ShadowDialog.reset();
            PodgrupeActivity podgrupe = Robolectric.buildActivity(PodgrupeActivity.class, new Intent().putExtra("GrupaID", 1)).setup().get();
            assertTrue(cekaj(() -> greska() != null));
            // After the failure the subgroup grid never gets an adapter.
            assertNull(((AdapterView<?>) podgrupe.findViewById(R.id.listaPodgrupa)).getAdapter());
        } finally {
            // The rename is undone in finally; otherwise every later test of this class would run
            // without the table.
            izvrsi("ALTER TABLE podgrupa_nema RENAME TO podgrupa");
        }
    }

    /** Dugi dodir reda otvara ekran jednom (obradjen dugi dodir ne postaje i obican). */
    @Test
    public void dugiDodirOtvaraJedanEkran() {
        GrupeActivity grupe = saPocetnog(R.id.dugmeKatalogProizvoda, GrupeActivity.class);
        dugiDodir(grupe.findViewById(R.id.listaGrupa));
        assertEquals(PodgrupeActivity.class.getName(), shadowOf(grupe).getNextStartedActivity().getComponent().getClassName());
        // A second getNextStartedActivity returning null proves that the long press started
        // exactly one screen, and that the release did not start another.
        assertNull(shadowOf(grupe).getNextStartedActivity());

        PodgrupeActivity podgrupe = Robolectric.buildActivity(PodgrupeActivity.class, new Intent().putExtra("GrupaID", 1)).setup().get();
        // Waits for loading so the grid has rows before the long press.
        assertTrue(cekaj(OsnovniTest::ucitano));
        dugiDodir(podgrupe.findViewById(R.id.listaPodgrupa));
        assertEquals(ArtikliActivity.class.getName(), shadowOf(podgrupe).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(podgrupe).getNextStartedActivity());

        IzdvojeniActivity izdvojeni = saPocetnog(R.id.dugmeIzdvojeniArtikli, IzdvojeniActivity.class);
        dugiDodir(izdvojeni.findViewById(R.id.listaIzdvojenih));
        assertEquals(DetaljanPrikazIzdvojenihActivity.class.getName(),
                shadowOf(izdvojeni).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(izdvojeni).getNextStartedActivity());
    }

    private static void dugiDodir(AbsListView lista) {
        // Idling first lets the list lay out its children; without it getChildAt(0) can be null.
        ShadowLooper.idleMainLooper();
        View prvi = lista.getChildAt(0);
        // Touches the middle of the first visible row, in the list's own coordinates, since the
        // events go to the list.
        float x = prvi.getLeft() + prvi.getWidth() / 2f, y = prvi.getTop() + prvi.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper clock past the long-press timeout plus the tap timeout, with
        // 100 ms to spare, so the pending long-press check runs while the finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100, TimeUnit.MILLISECONDS);
        // The release uses the advanced clock; a list that has handled the long press must not
        // turn this into a normal click as well.
        lista.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void izdvojeniArtikliIDetalj() {
        IzdvojeniActivity izdvojeni = saPocetnog(R.id.dugmeIzdvojeniArtikli, IzdvojeniActivity.class);
        AdapterView<?> lista = izdvojeni.findViewById(R.id.listaIzdvojenih);
        assertEquals(Arrays.asList("JBL Tune 510BT slušalice", "Lenovo IdeaPad 3 15\"", "Samsung Galaxy A15 128GB"), kolona(lista, R.id.nazivArtiklaTextView));
        // Row 1 has less than 10 in stock, and its label and price are the form the detail screen
        // must repeat.
        assertEquals(Arrays.asList("Lenovo IdeaPad 3 15\"", "dostupno manje od 10", "990.00 KM"), redovi(lista).get(1));

        shadowOf(lista).performItemClick(1);
        DetaljanPrikazIzdvojenihActivity detalj = otvori(izdvojeni, DetaljanPrikazIzdvojenihActivity.class);
        assertTrue(tekstovi(detalj).toString(), tekstovi(detalj).containsAll(Arrays.asList("Lenovo IdeaPad 3 15\"",
                "Šifra artikla: 0196802340208", "Intel Core i5, 16 GB RAM, SSD 512 GB", "dostupno manje od 10", "990.00 KM")));
    }

    /** Siroce, pokrenuto sa svojim dodacima; bez Facebook aplikacije link ide na sharer. */
    @Test
    public void detaljArtiklaIDijeljenjeNaFacebook() {
        // The screen is started with its extras alone. A blank description, quantity 125.0 and
        // price 24.0 must show the fallback description, "dostupno" and "24.00 KM".
        Intent namera = new Intent().putExtra("ArtikalID", 104).putExtra("ArtikalNaziv", "Brzi punjač USB-C 25W")
                .putExtra("ArtikalBarkod", "8806092968204").putExtra("ArtikalOpis", " ").putExtra("ArtikalKolicina", 125.0)
                .putExtra("ArtikalCijena", 24.0).putExtra("ArtikalLager", 25.0).putExtra("ArtikalSlika", "artikal_104.png");
        DetaljanPrikazArtiklaActivity detalj = Robolectric.buildActivity(DetaljanPrikazArtiklaActivity.class, namera).setup().get();
        assertTrue(tekstovi(detalj).toString(), tekstovi(detalj).containsAll(Arrays.asList("Brzi punjač USB-C 25W",
                "Šifra artikla: 8806092968204", "Opis artikla trenutno nije dostupan.", "dostupno", "24.00 KM")));

        // The expected link is the server address followed by the product path with id 104, and
        // the sharer address appends it unencoded.
        String link = server.adresa() + "android_v1/index.php?idproizvod=104";
        detalj.findViewById(R.id.dugmePodijeliNaFacebook).performClick();
        // Nothing is registered for the Facebook app here, so the click falls back to viewing the
        // web sharer.
        Intent dijeljenje = shadowOf(detalj).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dijeljenje.getAction());
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + link, dijeljenje.getDataString());
    }

    @Test
    public void dijeljenjeKrozFacebookAplikacijuIliGreska() {
        // Registers a resolvable activity in the Facebook app's package for plain-text
        // ACTION_SEND, so the package manager reports the app. Robolectric resets this between
        // tests.
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        Intent namera = new Intent().putExtra("ArtikalID", 109).putExtra("ArtikalNaziv", "Lenovo Tab M10")
                .putExtra("ArtikalBarkod", "0196800950209").putExtra("ArtikalOpis", "null").putExtra("ArtikalKolicina", 2.0)
                .putExtra("ArtikalCijena", 245.0).putExtra("ArtikalSlika", "artikal_109.png");
        DetaljanPrikazArtiklaActivity detalj = Robolectric.buildActivity(DetaljanPrikazArtiklaActivity.class, namera).setup().get();
        detalj.findViewById(R.id.dugmePodijeliNaFacebook).performClick();
        // With the app present, sharing is an ACTION_SEND aimed at that package, carrying the
        // product link as its text.
        Intent dijeljenje = shadowOf(detalj).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, dijeljenje.getAction());
        assertEquals("com.facebook.katana", dijeljenje.getPackage());
        assertEquals(server.adresa() + "android_v1/index.php?idproizvod=109", dijeljenje.getStringExtra(Intent.EXTRA_TEXT));

        // bez sifre artikla nema linka za dijeljenje
        namera.removeExtra("ArtikalID");
        // The same Intent without ArtikalID builds a second detail. Its share click starts nothing
        // and shows an error dialog instead.
        detalj = Robolectric.buildActivity(DetaljanPrikazArtiklaActivity.class, namera).setup().get();
        detalj.findViewById(R.id.dugmePodijeliNaFacebook).performClick();
        assertNull(shadowOf(detalj).getNextStartedActivity());
        assertTrue(String.valueOf(greska()), String.valueOf(greska()).contains("ne možete podijeliti link na facebook"));
    }
}
