/*
 * Robolectric tests for the sales-representative flow. A helper stores an e-mail and password,
 * starts the login screen, waits until it launches the main screen, and builds that screen from
 * the captured intent. The tests then check the spinners filled from the server data, the menu
 * searches, and refresh, which goes back through login with a manual-update flag. They also cover
 * the warehouse and client selection rules and the side menu. Device-like spinner selection is
 * switched on for the whole class by a system property, and each selection idles the main looper.
 * Rows a test adds on the server are deleted in finally blocks.
 */
package com.pellevex.city;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.pellevex.OsnovniTest;
import com.pellevex.city.aktivnosti.KarticaKupcaActivity;
import com.pellevex.city.aktivnosti.LogInKomercijalistaCityMobil;
import com.pellevex.city.aktivnosti.MainCityMobilActivity;
import com.pellevex.city.aktivnosti.OKomercijalistiCityMobilActivity;
import com.pellevex.city.aktivnosti.PocetnaActivity;
import com.pellevex.city.aktivnosti.PromjenaLozinkeCityMobil;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.pomocne.Podesavanja;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.sql.Connection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Prijava komercijaliste sa preuzimanjem, glavni ekran (izbori, pretrage, osvjezavanje), bocni meni. */
public class KomercijalistaTest extends OsnovniTest {

    /**
     * Prijava kako je ostavlja PrijavaKorisnikaActivity (e-mail i lozinka u Podesavanjima) i salje
     * LogInProvjeraKorisnika; vraca glavni ekran koji prijava otvori.
     */
    static MainCityMobilActivity prijaviKomercijalistu() {
        // Permissions are granted first. The returned application is the context the credentials
        // are written into.
        Application app = dozvole();
        Podesavanja.sacuvajEMailKorisnika(app, "komercijalista@city.example");
        Podesavanja.sacuvajLozinkuKorisnika(app, "lozinka1");
        // The extras repeat the stored credentials, so login sees the same entered and saved
        // values.
        Intent prijava = new Intent(app, LogInKomercijalistaCityMobil.class)
                .putExtra("uneseniEMail", "komercijalista@city.example").putExtra("unesenaLozinka", "lozinka1");
        return otvoriGlavni(prijava);
    }

    /** Dozvola za skladiste koju glavni ekran trazi je vec data. */
    static Application dozvole() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** Pokrece prijavu (ili osvjezavanje) i gradi glavni ekran koji ona otvori kad preuzme podatke. */
    static MainCityMobilActivity otvoriGlavni(Intent prijava) {
        // setup() runs the lifecycle through resume, but the download finishes later. The launch
        // is therefore polled rather than read at once.
        LogInKomercijalistaCityMobil aktivnost = Robolectric.buildActivity(LogInKomercijalistaCityMobil.class, prijava).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity below
        // still returns it. If cekaj gives up, this assertion fails.
        assertTrue(cekaj(() -> shadowOf(aktivnost).peekNextStartedActivity() != null));
        Intent glavni = shadowOf(aktivnost).getNextStartedActivity();
        // A login that opened any other screen fails here instead of in a later assertion.
        assertEquals(MainCityMobilActivity.class.getName(), glavni.getComponent().getClassName());
        // Building from the captured intent gives the main screen exactly the extras login passed.
        return Robolectric.buildActivity(MainCityMobilActivity.class, glavni).setup().get();
    }

    /**
     * Item toString values are collected in adapter order, and an empty adapter yields an empty
     * list. Callers compare with List.of, so order and leading spaces matter, as in the two-space
     * placeholder rows.
     */
    static List<String> nazivi(Spinner spinner) {
        Adapter adapter = spinner.getAdapter();
        List<String> nazivi = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            nazivi.add(adapter.getItem(i).toString());
        return nazivi;
    }

    /**
     * Spineri javljaju izbor kao na uredjaju (posle rasporeda, i za pocetni red), a ne odmah iz
     * setSelection kako to radi Robolectricova zamjena.
     */
    @BeforeClass
    public static void praviSpineri() {
        // Set before any test in the class creates a spinner, so every test gets the device-like
        // callbacks.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void vratiSpinere() {
        // Cleared after the class so other test classes run with Robolectric's default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Bira red spinera i pusta glavnu nit da stigne poziv izbora. */
    static void izaberi(android.app.Activity aktivnost, int spiner, int pozicija) {
        ((Spinner) aktivnost.findViewById(spiner)).setSelection(pozicija);
        // 100 ms of simulated main-looper time lets the posted selection callback run. Assertions
        // made right after izaberi rely on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Uredjaj ima zvuk obavjestenja kojim glavni ekran prati upozorenja. */
    static void zvukObavjestenja() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a 500 ms clip with zero preparation delay for the default notification URI, so
        // the shadow media player can play the warning sound.
        // glavniEkranVracaSkladisteIUpozoravaBezZvuka skips this on purpose.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Sledeca pokrenuta aktivnost; Robolectric ih pamti redom za cijelu aplikaciju, ne po ekranu. */
    static Intent sledeca(android.app.Activity aktivnost) {
        // This consumes the queued intent, so consecutive calls return successive launches in
        // start order.
        Intent namera = shadowOf(aktivnost).getNextStartedActivity();
        assertTrue(namera != null);
        return namera;
    }

    @Test
    public void prijavaPreuzimaPodatkeIGlavniEkranIhNudi() throws Exception {
        MainCityMobilActivity glavni = prijaviKomercijalistu();
        // Login stored representative code 7 and the logged-in flag.
        assertEquals(7, Podesavanja.vratiSifruKomercijaliste(glavni));
        assertTrue(Podesavanja.vratiStatusLogovanjaKomercijaliste(glavni));
        assertEquals(List.of("Sva skladišta", "Maloprodaja Centar", "Veleprodajni magacin"), nazivi(glavni.findViewById(R.id.listaSkladista)));
        // Argument 2 yields warehouse code 2, and 9 yields -1.
        assertEquals(List.of(2, -1), List.of(new BazaCityMobil(glavni).vratiSifruSkladista(2), new BazaCityMobil(glavni).vratiSifruSkladista(9)));
        assertEquals(List.of("  Svi komitenti", "Elektro Jović s.p.", "Kompjuter Centar Nikolić", "Mobi Shop Petrović s.p.",
                "Tehno Market d.o.o.", "Zastupnik Partner d.o.o."), nazivi(glavni.findViewById(R.id.komitenti)));
        assertEquals(List.of("  Svi kupci", "Ana Anić", "Petar Petrović", "Đorđe Đokić"), nazivi(glavni.findViewById(R.id.kupci)));

        // pretraga komitenata iz menija
        shadowOf(glavni).clickMenuItem(R.id.search);
        // Passing false changes the text without submitting, so the filtered list is polled with
        // cekaj instead of read at once.
        glavni.dugmePretrazi.setQuery("market", false);
        Spinner komitenti = glavni.findViewById(R.id.komitenti);
        assertTrue(cekaj(() -> nazivi(komitenti).equals(List.of("Tehno Market d.o.o."))));

        // osvjezavanje preuzima ponovo: novi komitent sa servera se pojavljuje
        try (Connection veza = server.baza()) {
            // Code 1006 is inserted straight into the server database. The finally block removes
            // it even if an assertion fails.
            veza.createStatement().execute("INSERT INTO komitent VALUES (1006, 'Auto Centar Ilić', 'Drinska 1', 'Bijeljina', 7, NULL, 0)");
            shadowOf(glavni).clickMenuItem(R.id.osvezi);
            Intent osvezi = sledeca(glavni);
            // Refresh goes back to login with RUCNO_AZURIRANJE true and finishes the current main
            // screen.
            assertTrue(osvezi.getBooleanExtra("RUCNO_AZURIRANJE", false));
            assertTrue(glavni.isFinishing());
            // Reusing otvoriGlavni with the refresh intent runs the download again. The new client
            // appears at index 1, right after the placeholder.
            MainCityMobilActivity novi = otvoriGlavni(osvezi);
            assertEquals("Auto Centar Ilić", nazivi(novi.findViewById(R.id.komitenti)).get(1));
        } finally {
            // A new connection is opened for cleanup, because the one in the try block is already
            // closed here.
            try (Connection veza = server.baza()) {
                veza.createStatement().execute("DELETE FROM komitent WHERE sifra = 1006");
            }
        }
    }

    @Test
    public void pogresnaLozinkaNePreuzimaNista() {
        Application app = RuntimeEnvironment.getApplication();
        Podesavanja.sacuvajEMailKorisnika(app, "komercijalista@city.example");
        Podesavanja.sacuvajLozinkuKorisnika(app, "pogresna");
        // The intent carries no password extra, so the only password available is the wrong stored
        // one. No storage permission is granted in this test.
        LogInKomercijalistaCityMobil prijava = Robolectric.buildActivity(LogInKomercijalistaCityMobil.class,
                new Intent().putExtra("uneseniEMail", "komercijalista@city.example")).setup().get();
        // Waits for the error dialog. The message is matched with endsWith, and the full text is
        // printed on failure.
        assertTrue(cekaj(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        String poruka = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(poruka, poruka.endsWith("Nemate ovlašćenja za pristup, kontaktirajte administratora"));
        // A rejected login must launch nothing and leave the logged-in flag false.
        assertNull(shadowOf(prijava).getNextStartedActivity());
        assertFalse(Podesavanja.vratiStatusLogovanjaKomercijaliste(prijava));
    }

    @Test
    public void prijavaProvjeravaUneseneIliSacuvanePodatke() {
        Application app = dozvole();
        // nova lozinka stize u extras, stara je jos sacuvana
        Podesavanja.sacuvajEMailKorisnika(app, "komercijalista@city.example");
        Podesavanja.sacuvajLozinkuKorisnika(app, "stara");
        // The entered password differs from the stored "stara". Login must succeed with the
        // entered one and save it.
        otvoriGlavni(new Intent(app, LogInKomercijalistaCityMobil.class)
                .putExtra("uneseniEMail", "komercijalista@city.example").putExtra("unesenaLozinka", "lozinka1"));
        assertEquals("lozinka1", Podesavanja.vratiLozinkuKorisnika(app));
        // bez extras prijava ide sa sacuvanim podacima i ostavlja ih
        otvoriGlavni(new Intent(app, LogInKomercijalistaCityMobil.class));
        assertEquals("komercijalista@city.example", Podesavanja.vratiEMailKorisnika(app));
        assertEquals("lozinka1", Podesavanja.vratiLozinkuKorisnika(app));
    }

    @Test
    public void glavniEkranVracaSkladisteIUpozoravaBezZvuka() {
        // bez preuzetih podataka glavni ekran se ipak otvara
        dozvole();
        // A main screen built before any login or download must still open without failing.
        Robolectric.buildActivity(MainCityMobilActivity.class).setup();
        MainCityMobilActivity glavni = prijaviKomercijalistu();
        izaberi(glavni, R.id.listaSkladista, 2);
        // A second instance is built with the same intent. It must restore warehouse position 2,
        // and its sklaid field must be 2.
        MainCityMobilActivity novi = Robolectric.buildActivity(MainCityMobilActivity.class, glavni.getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, ((Spinner) novi.findViewById(R.id.listaSkladista)).getSelectedItemPosition());
        assertEquals(2, novi.sklaid);

        // uredjaj bez zvuka obavjestenja: upozorenje se ipak pokazuje
        ((Button) novi.findViewById(R.id.novaNarudzba)).performClick();
        assertEquals("Morate odabrati skladište i komitenta/kupca",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void skladisteIKomitentOdredjujuKupceINarudzbu() {
        zvukObavjestenja();
        MainCityMobilActivity glavni = prijaviKomercijalistu();
        Spinner kupci = glavni.findViewById(R.id.kupci);

        // bez komitenta i kupca nema nove narudzbe ni kartice
        ((Button) glavni.findViewById(R.id.novaNarudzba)).performClick();
        assertEquals("Morate odabrati skladište i komitenta/kupca",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused action must not queue any launch.
        assertNull(shadowOf(glavni).getNextStartedActivity());

        // veleprodajno skladiste skriva kupce, maloprodajno ih vraca
        izaberi(glavni, R.id.listaSkladista, 2);
        assertEquals(View.GONE, kupci.getVisibility());
        // Choosing position 2 also saves warehouse ID 2 in the preferences.
        assertEquals(2, Podesavanja.vratiSkladisteID(glavni));
        izaberi(glavni, R.id.listaSkladista, 1);
        assertEquals(View.VISIBLE, kupci.getVisibility());

        // kartica samo za veleprodaju i izabranog komitenta; komitent skriva kupce
        izaberi(glavni, R.id.komitenti, 4); // Tehno Market
        assertEquals(View.GONE, kupci.getVisibility());
        ((Button) glavni.findViewById(R.id.prikazKarticeKupca)).performClick();
        assertEquals("Morate odabrati skladište i komitenta",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(glavni).getNextStartedActivity());
        // The wholesale warehouse is chosen and client position 4 is selected again before the
        // card is opened.
        izaberi(glavni, R.id.listaSkladista, 2);
        izaberi(glavni, R.id.komitenti, 4);
        ((Button) glavni.findViewById(R.id.prikazKarticeKupca)).performClick();
        Intent kartica = sledeca(glavni);
        assertEquals(KarticaKupcaActivity.class.getName(), kartica.getComponent().getClassName());
        // Client position 4 reaches the card screen as customer code 1001.
        assertEquals(1001L, kartica.getLongExtra("SIFRA_KUPCA", 0));
    }

    @Test
    public void pretragaKupacaBezKvacica() {
        MainCityMobilActivity glavni = prijaviKomercijalistu();
        Spinner kupci = glavni.findViewById(R.id.kupci);
        shadowOf(glavni).clickMenuItem(R.id.searchKupac);
        // Lokalizacija: d za Đ, c za Ć; vise rijeci u bilo kom redu
        glavni.dugmePretraziKupce.setQuery("dokic", false);
        // A query without diacritics still matches a name written with them.
        assertTrue(cekaj(() -> nazivi(kupci).equals(List.of("Đorđe Đokić"))));
        glavni.dugmePretraziKupce.setQuery("petrovic", false);
        assertTrue(cekaj(() -> nazivi(kupci).equals(List.of("Petar Petrović"))));
        // Two words in reverse order still match a single customer.
        glavni.dugmePretraziKupce.setQuery("anić ana", false);
        assertTrue(cekaj(() -> nazivi(kupci).equals(List.of("Ana Anić"))));
        glavni.dugmePretraziKupce.setQuery("", false);
        // An empty query restores all four rows: the placeholder and three customers.
        assertTrue(cekaj(() -> nazivi(kupci).size() == 4));
    }

    /** Dva kupca istog naziva, nadjena rijec po rijec, oba ostaju u rezultatu pretrage. */
    @Test
    public void pretragaKupacaZadrzavaIstoimeneKupce() throws Exception {
        try (Connection veza = server.baza()) {
            // Code 505 duplicates an existing customer's name, so both rows must survive the
            // word-by-word search.
            veza.createStatement().execute("INSERT INTO kupac VALUES (505, 'Ana Anić', 'Drinska 1', 'Bijeljina', 7)");
        }
        try {
            MainCityMobilActivity glavni = prijaviKomercijalistu();
            Spinner kupci = glavni.findViewById(R.id.kupci);
            shadowOf(glavni).clickMenuItem(R.id.searchKupac);
            glavni.dugmePretraziKupce.setQuery("anić ana", false);
            // The actual list becomes the failure message, which shows whether a duplicate was
            // dropped.
            assertTrue(String.valueOf(nazivi(kupci)), cekaj(() -> nazivi(kupci).equals(List.of("Ana Anić", "Ana Anić"))));
        } finally {
            try (Connection veza = server.baza()) {
                veza.createStatement().execute("DELETE FROM kupac WHERE sifra = 505");
            }
        }
    }

    @Test
    public void bocniMeniKomercijalistaLozinkaOdjava() {
        MainCityMobilActivity glavni = prijaviKomercijalistu();
        ListView meni = glavni.findViewById(R.id.bocni_meni_lista);

        // O komercijalisti
        shadowOf(meni).performItemClick(1);
        Intent oKomercijalisti = sledeca(glavni);
        assertEquals(OKomercijalistiCityMobilActivity.class.getName(), oKomercijalisti.getComponent().getClassName());
        OKomercijalistiCityMobilActivity o = Robolectric.buildActivity(OKomercijalistiCityMobilActivity.class, oKomercijalisti).setup().get();
        assertTrue(tekstovi(o).contains("Šifra komercijaliste: 7"));

        // promjena lozinke dobija e-mail, staru lozinku i sifru
        shadowOf(meni).performItemClick(4);
        Intent lozinka = sledeca(glavni);
        assertEquals(PromjenaLozinkeCityMobil.class.getName(), lozinka.getComponent().getClassName());
        assertEquals("komercijalista@city.example", lozinka.getStringExtra("uneseniEMail"));
        assertEquals("lozinka1", lozinka.getStringExtra("unesenaLozinka"));
        assertEquals(7, lozinka.getIntExtra("SIFRA_KOMERCIJALISTE", 0));

        // odjava: pocetni ekran, prijava zaboravljena
        shadowOf(meni).performItemClick(5);
        assertEquals(PocetnaActivity.class.getName(), sledeca(glavni).getComponent().getClassName());
        assertTrue(glavni.isFinishing());
        assertFalse(Podesavanja.vratiStatusLogovanjaKomercijaliste(glavni));
        // Logout resets the stored code to -1.
        assertEquals(-1, Podesavanja.vratiSifruKomercijaliste(glavni));
        // The raw "podesavanja" file is read with a default of true, so a missing key also fails
        // this check.
        assertFalse(glavni.getSharedPreferences("podesavanja", Context.MODE_PRIVATE).getBoolean("korisnikJeUlogovan", true));
    }
}
