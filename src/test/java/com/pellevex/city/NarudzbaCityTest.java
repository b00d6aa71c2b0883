/*
 * Robolectric tests drive the City Mobil ordering flow end to end for a komercijalista and for a
 * kupac. The flow picks a warehouse and komitent, moves from the lager download screen to the
 * new-order screen, fills quantities and opens the cart. From the cart an order is sent to the
 * test server, saved as a started order, or queued when there is no internet. The static helpers
 * chain the screens by reading the intent each activity started and building the next activity
 * from it, so each step needs the previous one to have started its successor. Both shadows apply
 * to every test in the class: one is a switch for internet availability, the other creates dialogs
 * before preparing them. Assertions check both the screens and the rows the server stored, and the
 * per-test cleanup deletes those rows.
 */
package com.pellevex.city;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellevex.OsnovniTest;
import com.pellevex.city.adapteri.ArtikliCityMobilAdapter;
import com.pellevex.city.aktivnosti.LogInCityMobil;
import com.pellevex.city.aktivnosti.MainCityMobilActivity;
import com.pellevex.city.aktivnosti.NovaNarudzbaCityMobilActivity;
import com.pellevex.city.aktivnosti.PregledDugovanjaActivity;
import com.pellevex.city.aktivnosti.PregledKorpeCityMobilActivity;
import com.pellevex.city.aktivnosti.PreuzimanjeLageraActivity;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.baza.dao.ArtikalDao;
import com.pellevex.city.modeli.ArtikalVeleprodaja;
import com.pellevex.city.pomocne.Podesavanja;
import com.pellevex.city.pomocne.WebServis;
import com.pellevex.osnova.modeli.JsonNarudzba;
import com.pellevex.osnova.pomocne.Podaci;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.pellevex.city.KomercijalistaTest.izaberi;
import static com.pellevex.city.KomercijalistaTest.nazivi;
import static com.pellevex.city.KomercijalistaTest.prijaviKomercijalistu;
import static com.pellevex.city.KomercijalistaTest.sledeca;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lager, nova narudzba, korpa i slanje komercijaliste i kupca, zapoceta narudzba; pravila korpe i MP/VP.
 * Obje senke vaze za cijelu klasu: senka veze (WebServis) daje klasi njen sandbox, pa zamjena za Activity
 * vazi od prve aktivnosti u njemu.
 */
@Config(shadows = {NarudzbaCityTest.SenkaDijaloga.class, NarudzbaCityTest.SenkaVeze.class})
public class NarudzbaCityTest extends OsnovniTest {

    /** Veza uredjaja sa internetom: provjera veze (upit za www.google.com) uspijeva samo kad je ima. */
    @Implements(WebServis.class)
    public static class SenkaVeze {
        /**
         * The test thread writes this flag and whatever thread calls internetDostupan reads it;
         * volatile makes a change, such as setting it false just before posalji, visible to that
         * thread at once. vratiVezuIServer sets it back to true after every test.
         */
        static volatile boolean internet = true;

        /**
         * Replaces the real check with the flag, so a test picks online or offline without the
         * network. The server address is a separate switch: bezVezeNarudzbaCekaUBazi leaves this
         * true and still fails the send.
         */
        @Implementation
        protected static boolean internetDostupan() {
            return internet;
        }
    }

    /**
     * Activity.showDialog kao na uredjaju: dijalog se napravi (onCreate, pa postoje njegovi pogledi)
     * prije onPrepareDialog. Robolectricova zamjena zove onPrepareDialog nad nenapravljenim dijalogom.
     */
    @Implements(Activity.class)
    public static class SenkaDijaloga extends ShadowActivity {
        /**
         * Dialogs of this activity, keyed by dialog id; each id is built once and the same Dialog
         * is reused on later showDialog calls.
         */
        private final Map<Integer, Dialog> dijalozi = new HashMap<>();

        @Implementation
        protected boolean showDialog(int id, Bundle argumenti) {
            Dialog dijalog = dijalozi.get(id);
            if (dijalog == null) {
                // onCreateDialog and onPrepareDialog are protected activity methods, so they are
                // called by reflection on realActivity.
                dijalog = ReflectionHelpers.callInstanceMethod(realActivity, "onCreateDialog", ClassParameter.from(int.class, id));
                dijalog.create();
                dijalozi.put(id, dijalog);
            }
            // onPrepareDialog runs on every show, including when a cached dialog is reused, so the
            // activity can refill it each time.
            ReflectionHelpers.callInstanceMethod(realActivity, "onPrepareDialog", ClassParameter.from(int.class, id),
                    ClassParameter.from(Dialog.class, dijalog));
            dijalog.show();
            // Returns true to report that the dialog was shown.
            return true;
        }
    }

    // Runs KomercijalistaTest's class-level preparation, with its undo in vratiSpinere, because
    // this class uses that class's helpers izaberi, nazivi, prijaviKomercijalistu and sledeca.
    @BeforeClass
    public static void praviSpineri() {
        KomercijalistaTest.praviSpineri();
    }

    @AfterClass
    public static void vratiSpinere() {
        KomercijalistaTest.vratiSpinere();
    }

    // Resets shared state after each test. It sets the internet flag back and restores the server
    // properties, because some tests point SVOJSTVO_SERVERA at an address where nothing answers.
    // It also deletes orders with id 100 and above, the range the assertions treat as rows written
    // by tests.
    @After
    public void vratiVezuIServer() throws Exception {
        SenkaVeze.internet = true;
        server.postaviSvojstva();
        try (Connection veza = server.baza()) {
            // Items are deleted before their orders, so no item row is left pointing at a deleted
            // order.
            veza.createStatement().execute("DELETE FROM stavka_narudzbe WHERE narudzba >= 100");
            veza.createStatement().execute("DELETE FROM narudzba WHERE id >= 100");
        }
    }

    /** Bira skladiste i komitenta (pozicije), preuzima lager i otvara novu narudzbu. */
    static ActivityController<NovaNarudzbaCityMobilActivity> novaNarudzba(MainCityMobilActivity glavni, int skladiste, int komitent) {
        // Arguments are spinner positions, not codes. In these tests skladiste 1 is maloprodaja
        // (MP) and 2 is veleprodaja (VP). Komitent position 3 ends up as code 1002 in stored
        // orders, and position 4 as 1001.
        izaberi(glavni, R.id.listaSkladista, skladiste);
        izaberi(glavni, R.id.komitenti, komitent);
        ((Button) glavni.findViewById(R.id.novaNarudzba)).performClick();
        Intent lager = sledeca(glavni);
        assertEquals(PreuzimanjeLageraActivity.class.getName(), lager.getComponent().getClassName());
        // The lager screen is built for real, and it starts the new order only when its work is
        // done. The polled wait below is what ensures the article list has data.
        PreuzimanjeLageraActivity preuzimanje = Robolectric.buildActivity(PreuzimanjeLageraActivity.class, lager).setup().get();
        assertTrue(cekaj(() -> shadowOf(preuzimanje).peekNextStartedActivity() != null));
        // getNextStartedActivity removes the intent it returns, so a later sledeca on the lager
        // screen would not see it again.
        return Robolectric.buildActivity(NovaNarudzbaCityMobilActivity.class, shadowOf(preuzimanje).getNextStartedActivity()).setup();
    }

    static ArtikliCityMobilAdapter artikli(Activity nova) {
        // The cast holds only while the list uses ArtikliCityMobilAdapter; red and the tests rely
        // on its typed getItem.
        return (ArtikliCityMobilAdapter) ((ListView) nova.findViewById(R.id.listaArtikala)).getAdapter();
    }

    /** Red artikla sa datom sifrom, kako ga lista pravi. */
    static View red(Activity nova, long sifra) {
        // Each call builds a fresh row with convertView null, so the row shows what the adapter
        // holds at that moment. After the activity is recreated, red therefore shows the restored
        // quantities. It throws AssertionError instead of returning null when no item has that
        // code.
        ArtikliCityMobilAdapter adapter = artikli(nova);
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i).id == sifra)
                return adapter.getView(i, null, (ListView) nova.findViewById(R.id.listaArtikala));
        throw new AssertionError("Nema artikla " + sifra);
    }

    static String kolicina(View red) {
        // Returns the quantity as the row formats it, for example "2.00" after the quantity
        // reaches 2 by typing or by the buttons.
        return ((EditText) red.findViewById(R.id.kolicina)).getText().toString();
    }

    /** Iz nove narudzbe u korpu: meni "Naruci"; nova narudzba se pri tome pauzira i cuva zapocetu. */
    static PregledKorpeCityMobilActivity uKorpu(ActivityController<NovaNarudzbaCityMobilActivity> nova) {
        shadowOf(nova.get()).clickMenuItem(R.id.naruci);
        Intent korpa = sledeca(nova.get());
        nova.pause();
        // The cart is built from the intent taken before the pause, so it opens for the same
        // komitent and reads the started order that the pause saved.
        return Robolectric.buildActivity(PregledKorpeCityMobilActivity.class, korpa).setup().get();
    }

    /** "Posalji" i potvrda "Da". */
    static void posalji(PregledKorpeCityMobilActivity korpa) {
        shadowOf(korpa).clickMenuItem(R.id.naruci);
        // Sending is a menu action followed by a confirmation dialog, which potvrdi accepts.
        potvrdi();
    }

    /** Pozitivno dugme poslednjeg dijaloga; dijalog javlja klik porukom na glavnoj niti. */
    static void potvrdi() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog posts its click to the main looper; without idling it, the handler would not
        // have run by the time the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String poruka() {
        android.app.AlertDialog dijalog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" instead of null when no alert exists, so predicates such as
        // poruka().startsWith(...) can be polled before any dialog appears.
        return dijalog == null ? "" : String.valueOf(shadowOf(dijalog).getMessage());
    }

    static String tekst(Activity aktivnost, int id) {
        return ((TextView) aktivnost.findViewById(id)).getText().toString();
    }

    // Full komercijalista path: enter quantities, leave the screen and come back, send from the
    // cart, then check the server rows, the emptied started order, and that a refresh brings the
    // sent order into the local database.
    @Test
    public void komercijalistaNarucujeISalje() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainCityMobilActivity glavni = prijaviKomercijalistu();
        ActivityController<NovaNarudzbaCityMobilActivity> nova = novaNarudzba(glavni, 1, 3); // maloprodaja, Mobi Shop

        // lager izabranog skladista, maloprodajne cijene
        ArtikliCityMobilAdapter adapter = artikli(nova.get());
        // The list fills after the screen opens, so the count of 10 is polled instead of read
        // once.
        assertTrue(cekaj(() -> adapter.getCount() == 10));
        View samsung = red(nova.get(), 101);
        assertEquals("Cijena: 349.00", ((TextView) samsung.findViewById(R.id.cena)).getText().toString());
        assertEquals("Količina: 12.0", ((TextView) samsung.findViewById(R.id.lager)).getText().toString());

        // kolicine dugmadima i upisom
        samsung.findViewById(R.id.povecaj).performClick();
        samsung.findViewById(R.id.povecaj).performClick();
        samsung.findViewById(R.id.povecaj).performClick();
        samsung.findViewById(R.id.smanji).performClick();
        // Starting from zero, three increases and one decrease leave 2, which the row shows as
        // "2.00".
        assertEquals("2.00", kolicina(samsung));
        ((EditText) red(nova.get(), 104).findViewById(R.id.kolicina)).setText("3");
        ((EditText) red(nova.get(), 110).findViewById(R.id.kolicina)).setText("1");

        // zapoceta narudzba prezivljava izlazak sa ekrana
        nova.pause().stop().destroy();
        // The new instance is built from the same intent and must restore all three quantities
        // from the saved started order.
        nova = Robolectric.buildActivity(NovaNarudzbaCityMobilActivity.class, nova.getIntent()).setup();
        assertEquals("2.00", kolicina(red(nova.get(), 101)));
        assertEquals("3.00", kolicina(red(nova.get(), 104)));
        assertEquals("1.00", kolicina(red(nova.get(), 110)));

        // korpa: iznos, PDV 17%, bez dostave preko 100
        PregledKorpeCityMobilActivity korpa = uKorpu(nova);
        assertEquals(3, ((ListView) korpa.findViewById(R.id.listaArtikala)).getAdapter().getCount());
        // Worked: 2 × 349 + 3 × 39 + 1 × 89 = 698 + 117 + 89 = 904.00. PDV is 17% of that, 153.68,
        // so the total is 1057.68. The amount is above 100, so there is no delivery line.
        assertEquals("904.00", tekst(korpa, R.id.iznosbezpdv));
        assertEquals("153.68", tekst(korpa, R.id.pdvTextView));
        assertEquals("1057.68", tekst(korpa, R.id.saldoTextView));
        assertFalse(korpa.findViewById(R.id.troskoviDostave).isShown());
        ((EditText) korpa.findViewById(R.id.napomena)).setText("Dostava do podne");

        posalji(korpa);
        assertTrue(cekaj(() -> shadowOf(korpa).peekNextStartedActivity() != null));
        Intent nazad = sledeca(korpa);
        assertEquals(MainCityMobilActivity.class.getName(), nazad.getComponent().getClassName());
        // The main screen comes back with komercijalista code 7, the same one that logged in.
        assertEquals(7, nazad.getIntExtra("SIFRA_KOMERCIJALISTE", 0));
        assertEquals("Vaša narudžba je uspješno poslata", ShadowToast.getTextOfLatestToast());

        List<String> narudzba = upit("SELECT id, korisnik, putnik, komitent, kupac, skladiste, mp_vp, virman, napomena FROM narudzba WHERE id >= 100");
        assertEquals(1, narudzba.size());
        // The server generates the order id, so the test reads it from the row and builds the
        // expected values from it.
        String id = narudzba.get(0).split("\\|")[0];
        // Expected row: korisnik and putnik 7, komitent 1002 from position 3, kupac 0, skladiste
        // 1, MP, virman D because gotovina was not chosen, and the typed napomena.
        assertEquals(id + "|7|7|1002|0|1|MP|D|Dostava do podne", narudzba.get(0));
        assertEquals(List.of("101|2.0|349.0", "104|3.0|39.0", "110|1.0|89.0"),
                upit("SELECT artikal, kolicina, cijena FROM stavka_narudzbe WHERE narudzba = " + id + " ORDER BY artikal"));
        BazaCityMobil baza = new BazaCityMobil(app);
        // After a successful send, the started order for komitent 1002 has no items left.
        assertTrue(baza.vratiZapocetuNarudzbuZaKomercijalistu(-1, 1002).artikli.isEmpty());

        // poslata narudzba stize u preuzete narudzbe pri osvjezavanju
        MainCityMobilActivity novi = Robolectric.buildActivity(MainCityMobilActivity.class, nazad).setup().get();
        // The refresh starts another activity, which KomercijalistaTest.otvoriGlavni runs.
        // Afterwards the local database must list the sent order with its three items.
        shadowOf(novi).clickMenuItem(R.id.osvezi);
        KomercijalistaTest.otvoriGlavni(sledeca(novi));
        assertTrue(baza.vratiNarudzbe().stream().anyMatch(n -> n.sifraNarudzbe == Integer.parseInt(id) && n.stavke.size() == 3));
    }

    // The same cart is sent twice: first with internet but an unreachable server, then with no
    // internet.
    @Test
    public void bezVezeNarudzbaCekaUBazi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainCityMobilActivity glavni = prijaviKomercijalistu();
        ActivityController<NovaNarudzbaCityMobilActivity> nova = novaNarudzba(glavni, 2, 4); // veleprodaja, Tehno Market
        ((EditText) red(nova.get(), 103).findViewById(R.id.kolicina)).setText("4");
        PregledKorpeCityMobilActivity korpa = uKorpu(nova);

        // server ne odgovara (ima interneta): greska, narudzba ostaje u korpi, nista u redu za slanje
        System.setProperty(Podaci.SVOJSTVO_SERVERA, "http://127.0.0.1:9/android_v1/");
        posalji(korpa);
        // poruka() is passed as the assertion message, so a timeout shows the dialog text that
        // actually appeared.
        assertTrue(poruka(), cekaj(() -> poruka().startsWith("Došlo je do greške pri slanju narudžbe.")));
        // No activity was started, so the cart stays open and can be sent again below.
        assertNull(shadowOf(korpa).getNextStartedActivity());
        BazaCityMobil baza = new BazaCityMobil(app);
        assertTrue(baza.vratiNarudzbeZaSlanje().isEmpty());

        // bez interneta, uz dozvoljen rad van mreze: narudzba se cuva za kasnije slanje
        SenkaVeze.internet = false;
        posalji(korpa);
        assertTrue(cekaj(() -> shadowOf(korpa).peekNextStartedActivity() != null));
        assertEquals(MainCityMobilActivity.class.getName(), sledeca(korpa).getComponent().getClassName());
        assertEquals("Vaša narudžba je uspješno sačuvana", ShadowToast.getTextOfLatestToast());
        // The queued order is stored as JSON. Its first item carries komitent 1001 (position 4),
        // article 103 with quantity 4 at the VP price 32.0, mp_vp VP, warehouse 2 and putnik 7.
        List<JsonNarudzba> red = baza.vratiNarudzbeZaSlanje();
        assertEquals(1, red.size());
        JSONObject stavka = new JSONObject(red.get(0).json).getJSONArray("stavke").getJSONObject(0);
        assertEquals(1001, stavka.getLong("komt_sifra"));
        assertEquals(103, stavka.getLong("idArtikla"));
        assertEquals(4, stavka.getDouble("kolicina"), 0);
        assertEquals(32.0, stavka.getDouble("cena"), 0);
        assertEquals("VP", stavka.getString("mp_vp"));
        assertEquals(2, stavka.getInt("sklaid"));
        assertEquals(7, stavka.getInt("putnik"));
        // Nothing reached the server's order table.
        assertTrue(upit("SELECT id FROM narudzba WHERE id >= 100").isEmpty());
    }

    @Test
    public void kupacNarucujeOdPrijaveDoSlanja() throws Exception {
        // nov uredjaj: nista preuzeto, skladiste nije izabrano; prijava kupca preuzima lager svih skladista (VP)
        Application app = RuntimeEnvironment.getApplication();
        // Credentials are stored first so that the login screen, started with the same values as
        // extras, finds them matching.
        Podesavanja.sacuvajEMailKorisnika(app, "kupac@city.example");
        Podesavanja.sacuvajLozinkuKorisnika(app, "lozinka2");
        LogInCityMobil prijava = Robolectric.buildActivity(LogInCityMobil.class, new Intent()
                .putExtra("uneseniEMail", "kupac@city.example").putExtra("unesenaLozinka", "lozinka2")).setup().get();
        assertTrue(cekaj(() -> shadowOf(prijava).peekNextStartedActivity() != null));
        Intent narudzba = sledeca(prijava);
        assertEquals(NovaNarudzbaCityMobilActivity.class.getName(), narudzba.getComponent().getClassName());
        assertEquals(501, narudzba.getIntExtra("SIFRA_KUPCA", 0));
        // Code 501 is passed to the new order and also stored as the veleprodajni korisnik.
        assertEquals(501, Podesavanja.vratiSifruVeleprodajnogKorisnika(app));

        ActivityController<NovaNarudzbaCityMobilActivity> nova = Robolectric.buildActivity(NovaNarudzbaCityMobilActivity.class, narudzba).setup();
        // The count is checked without polling, so the list must already be full once setup
        // returns, using the lager downloaded at login.
        assertEquals(10, artikli(nova.get()).getCount());
        assertEquals("Cijena: 260.00", ((TextView) red(nova.get(), 101).findViewById(R.id.cena)).getText().toString());
        ((EditText) red(nova.get(), 101).findViewById(R.id.kolicina)).setText("1");
        ((EditText) red(nova.get(), 105).findViewById(R.id.kolicina)).setText("2");
        PregledKorpeCityMobilActivity korpa = uKorpu(nova);
        // Worked: 1 × 260 + 2 × 11 = 282.00, at VP prices.
        assertEquals("282.00", tekst(korpa, R.id.iznosbezpdv));
        assertFalse(korpa.findViewById(R.id.obrisiZapocetuNarudzbu).isShown()); // brisanje je samo za komercijalistu
        posalji(korpa);
        assertTrue(cekaj(() -> shadowOf(korpa).peekNextStartedActivity() != null));

        // The order is stored under kupac 501 with komitent 0. Skladiste stays null because no
        // warehouse was chosen on this device.
        assertEquals(List.of("0|501|null|VP|D"), upit("SELECT komitent, kupac, skladiste, mp_vp, virman FROM narudzba WHERE id >= 100"));
        assertEquals(List.of("101|1.0|260.0", "105|2.0|11.0"),
                upit("SELECT s.artikal, s.kolicina, s.cijena FROM stavka_narudzbe s WHERE s.narudzba >= 100 ORDER BY 1"));
        assertTrue(new BazaCityMobil(app).vratiZapocetuNarudzbu(501).artikli.isEmpty());
    }

    @Test
    public void zapocetaNarudzbaSeOtvaraSaGlavnogIBrise() {
        Application app = RuntimeEnvironment.getApplication();
        MainCityMobilActivity glavni = prijaviKomercijalistu();
        ActivityController<NovaNarudzbaCityMobilActivity> nova = novaNarudzba(glavni, 2, 4); // veleprodaja, Tehno Market
        ((EditText) red(nova.get(), 108).findViewById(R.id.kolicina)).setText("1");

        // nazad na glavni ekran: komercijalista ostaje isti (dugovanja se traze za njega)
        nova.get().onBackPressed();
        nova.pause().stop().destroy();
        Intent nazad = sledeca(nova.get());
        MainCityMobilActivity drugi = Robolectric.buildActivity(MainCityMobilActivity.class, nazad).setup().get();
        ((Button) drugi.findViewById(R.id.pregledDugovanja)).performClick();
        Intent dugovanja = sledeca(drugi);
        assertEquals(PregledDugovanjaActivity.class.getName(), dugovanja.getComponent().getClassName());
        // The komercijalista code 7 survives the round trip through the order screen.
        assertEquals(7, dugovanja.getIntExtra("SIFRA_KOMERCIJALISTE", 0));

        // "Zapocete narudzbe" za izabranog komitenta otvara korpu sa sacuvanom stavkom
        PregledKorpeCityMobilActivity korpa = zapoceteNarudzbe(drugi, 2, 4);
        ListView stavke = korpa.findViewById(R.id.listaArtikala);
        assertEquals(1, stavke.getAdapter().getCount());
        assertEquals(108L, ((ArtikalVeleprodaja) stavke.getAdapter().getItem(0)).id);
        // One item, 1 × 990.00; the same item is checked below directly in the local database
        // under -1 and 1001.
        assertEquals("990.00", tekst(korpa, R.id.iznosbezpdv));
        ArtikalVeleprodaja sacuvan = new BazaCityMobil(app).vratiSveZapoceteNarudzbeZaKomercijalistu(-1, 1001).get(0).artikli.get(0);
        assertEquals("108|1.0|990.0", sacuvan.id + "|" + sacuvan.kolicina + "|" + sacuvan.cena);

        // brisanje zapocete narudzbe
        assertTrue(korpa.findViewById(R.id.obrisiZapocetuNarudzbu).isShown());
        korpa.findViewById(R.id.obrisiZapocetuNarudzbu).performClick();
        potvrdi();
        assertEquals("Narudžba uspješno obrisana", ShadowToast.getTextOfLatestToast());
        // Deleting finishes the cart and restarts it for the same komitent 1001, which no longer
        // has a started order.
        assertTrue(korpa.isFinishing());
        Intent ponovo = sledeca(korpa);
        assertEquals(PregledKorpeCityMobilActivity.class.getName(), ponovo.getComponent().getClassName());
        assertEquals(1001L, ponovo.getLongExtra("SIFRA_KOMITENTA", 0));
        assertTrue(new BazaCityMobil(app).vratiZapocetuNarudzbuZaKomercijalistu(-1, 1001).artikli.isEmpty());
    }

    @Test
    public void prekinutoPreuzimanjeLageraNeZakljucavaBazu() {
        Application app = RuntimeEnvironment.getApplication();
        MainCityMobilActivity glavni = prijaviKomercijalistu();
        // preuzimanje koje se prekine usred niza artikala (oba uvoza artikala)
        BazaCityMobil baza = new BazaCityMobil(app);
        // A JSON array cut off in the middle of its first object; both import paths must throw on
        // it.
        String prekinut = "[10, {\"s\": 101, \"n\": \"Sams";
        for (int uvoz = 0; uvoz < 2; uvoz++) {
            try {
                InputStream tok = new ByteArrayInputStream(prekinut.getBytes(StandardCharsets.UTF_8));
                if (uvoz == 0)
                    baza.artikli.sacuvajArtikal(tok, poruka -> { });
                else
                    new ArtikalDao(baza).sacuvajArtikle(tok, poruka -> { });
                // AssertionError is an Error, not an Exception, so it escapes the catch below and
                // fails the test if an import accepts the cut-off input.
                throw new AssertionError("prekinut niz je primljen");
            } catch (Exception e) {
                // ocekivano: niz nije potpun
            }
        }
        // sledece preuzimanje lagera i nova narudzba rade
        ActivityController<NovaNarudzbaCityMobilActivity> nova = novaNarudzba(glavni, 1, 3);
        assertEquals(10, artikli(nova.get()).getCount());
    }

    /** Na glavnom ekranu bira skladiste i komitenta i dugmetom "Zapocete narudzbe" otvara njihovu korpu. */
    static PregledKorpeCityMobilActivity zapoceteNarudzbe(MainCityMobilActivity glavni, int skladiste, int komitent) {
        izaberi(glavni, R.id.listaSkladista, skladiste);
        izaberi(glavni, R.id.komitenti, komitent);
        // The button is found by its visible text among the window's touchable views, and every
        // match is clicked.
        for (View v : glavni.getWindow().getDecorView().getTouchables())
            if (v instanceof Button && "Započete narudžbe".contentEquals(((Button) v).getText()))
                v.performClick();
        return Robolectric.buildActivity(PregledKorpeCityMobilActivity.class, sledeca(glavni)).setup().get();
    }

    @Test
    public void sacuvanaKorpaSeSaljeSaSvojimPlacanjemIAdresom() throws Exception {
        MainCityMobilActivity glavni = prijaviKomercijalistu();
        ActivityController<NovaNarudzbaCityMobilActivity> nova = novaNarudzba(glavni, 1, 3); // maloprodaja, Mobi Shop
        ((EditText) red(nova.get(), 104).findViewById(R.id.kolicina)).setText("2");
        PregledKorpeCityMobilActivity korpa = uKorpu(nova);

        // gotovina i adresa dostave iz dijaloga, pa "Sacuvaj"
        korpa.findViewById(R.id.gotovina).performClick();
        korpa.findViewById(R.id.dugmeAdresa).performClick();
        // The address dialog opens through showDialog, so its fields exist through SenkaDijaloga
        // before the activity prepares it.
        Dialog adresa = ShadowDialog.getLatestDialog();
        ((EditText) adresa.findViewById(R.id.ulicaBrojEditText)).setText("Njegoševa 4");
        ((EditText) adresa.findViewById(R.id.mjestoEditText)).setText("Bijeljina");
        ((EditText) adresa.findViewById(R.id.postanskiBrojEditText)).setText("76300");
        adresa.findViewById(R.id.dugmeZavrsi).performClick();
        // Saving also asks for confirmation, accepted by potvrdi.
        shadowOf(korpa).clickMenuItem(R.id.sacuvaj);
        potvrdi();
        assertEquals("Narudžba je snimljena", ShadowToast.getTextOfLatestToast());
        Intent nazad = sledeca(korpa);
        assertEquals(MainCityMobilActivity.class.getName(), nazad.getComponent().getClassName());

        // vracena korpa salje sacuvano placanje i adresu
        MainCityMobilActivity drugi = Robolectric.buildActivity(MainCityMobilActivity.class, nazad).setup().get();
        PregledKorpeCityMobilActivity vracena = zapoceteNarudzbe(drugi, 1, 3);
        // The reopened cart restores the saved payment choice, and the address is checked in the
        // sent row below.
        assertTrue(((ToggleButton) vracena.findViewById(R.id.gotovina)).isChecked());
        posalji(vracena);
        assertTrue(cekaj(() -> shadowOf(vracena).peekNextStartedActivity() != null));
        assertEquals(List.of("1002|N|Njegoševa 4|Bijeljina|76300"),
                upit("SELECT komitent, virman, ulica, mjesto, postanski_broj FROM narudzba WHERE id >= 100"));
    }

    @Test
    public void korpaSaberePdvDostavuIOznacavaLager() {
        MainCityMobilActivity glavni = prijaviKomercijalistu();
        ActivityController<NovaNarudzbaCityMobilActivity> nova = novaNarudzba(glavni, 1, 3); // maloprodaja
        ((EditText) red(nova.get(), 105).findViewById(R.id.kolicina)).setText("4"); // lager 3: crveno
        ((EditText) red(nova.get(), 107).findViewById(R.id.kolicina)).setText("1"); // lager 9: zuto
        ((EditText) red(nova.get(), 104).findViewById(R.id.kolicina)).setText("1"); // lager 25: obicno
        PregledKorpeCityMobilActivity korpa = uKorpu(nova);
        ListView lista = korpa.findViewById(R.id.listaArtikala);
        // 4 ordered with 3 in stock is red, 1 of 9 is yellow, and 1 of 25 is default; each colour
        // is read from a freshly built row.
        assertEquals(List.of(R.color.crvena_pozadina, R.color.zuta_pozadina, R.color.default_pozadina),
                List.of(boja(korpa, lista, 105), boja(korpa, lista, 107), boja(korpa, lista, 104)));

        // 79.60 + 15.00 + 39.00 preko 100: bez dostave
        assertEquals("133.60", tekst(korpa, R.id.iznosbezpdv));
        // Worked: 17% of 133.60 is 22.712, shown as 22.71, so the total is 133.60 + 22.71 =
        // 156.31.
        assertEquals("22.71", tekst(korpa, R.id.pdvTextView));
        assertEquals("156.31", tekst(korpa, R.id.saldoTextView));
        assertFalse(korpa.findViewById(R.id.troskoviDostave).isShown());

        // brisanjem stavke iznos pada ispod 100: dostava 5.00 se dodaje
        stavka(lista, 104).findViewById(R.id.obrisi).performClick();
        // Worked: 79.60 + 15.00 = 94.60, PDV 16.082 shown as 16.08, plus 5.00 delivery gives
        // 115.68.
        assertEquals("94.60", tekst(korpa, R.id.iznosbezpdv));
        assertEquals("16.08", tekst(korpa, R.id.pdvTextView));
        assertEquals("115.68", tekst(korpa, R.id.saldoTextView));
        assertTrue(korpa.findViewById(R.id.troskoviDostave).isShown());
        assertEquals("5.00", tekst(korpa, R.id.troskoviDostave));

        // kolicina se mijenja upisom u dijalog: 2 od 3 na lageru je zuto
        stavka(lista, 105).findViewById(R.id.kolicina).performClick();
        android.app.AlertDialog unos = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(unos).getView()).setText("2");
        potvrdi();
        assertEquals((Integer) R.color.zuta_pozadina, boja(korpa, lista, 105));
        // Article 105 costs 79.60 / 4 = 19.90, so 2 × 19.90 plus 15.00 for article 107 gives
        // 54.80.
        assertEquals("54.80", tekst(korpa, R.id.iznosbezpdv));
    }

    // Matches on the adapter's getItemId, while red matches the item's id field. Like red, it
    // builds a fresh view and throws when nothing matches.
    static View stavka(ListView lista, long sifra) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            if (lista.getAdapter().getItemId(i) == sifra)
                return lista.getAdapter().getView(i, null, lista);
        throw new AssertionError("Nema stavke " + sifra);
    }

    /** Boja pozadine reda korpe, kao id boje iz resursa. */
    static Integer boja(Activity korpa, ListView lista, long sifra) {
        // Assumes the row background is a ColorDrawable; any other background type makes the cast
        // throw.
        int boja = ((ColorDrawable) stavka(lista, sifra).getBackground()).getColor();
        for (int id : new int[]{R.color.crvena_pozadina, R.color.zuta_pozadina, R.color.default_pozadina})
            if (korpa.getResources().getColor(id) == boja)
                return id;
        // A colour that matches none of the three is returned as the raw colour int, so a failing
        // assertEquals shows the actual value.
        return boja;
    }

    @Test
    public void veleprodajaImaSvojeGrupeICijene() {
        MainCityMobilActivity glavni = prijaviKomercijalistu();
        ActivityController<NovaNarudzbaCityMobilActivity> vp = novaNarudzba(glavni, 2, 4);
        Spinner grupe = vp.get().findViewById(R.id.grupe);
        // In VP the group spinner has a leading "Sve grupe" entry and three groups.
        assertEquals(List.of("Sve grupe", "Mobilni telefoni", "Oprema za telefone", "Računari"), nazivi(grupe));
        assertEquals("Cijena: 260.00", ((TextView) red(vp.get(), 101).findViewById(R.id.cena)).getText().toString());
        assertEquals("Količina: 40.0", ((TextView) red(vp.get(), 101).findViewById(R.id.lager)).getText().toString());

        // grupa suzava listu
        izaberi(vp.get(), R.id.grupe, 3);
        ArtikliCityMobilAdapter adapter = artikli(vp.get());
        assertTrue(cekaj(() -> adapter.getCount() == 2));
        List<Long> sifre = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            sifre.add(adapter.getItem(i).id);
        assertEquals(List.of(108L, 109L), sifre);
        // i spisak podgrupa se suzava na podgrupe izabrane grupe
        assertTrue(cekaj(() -> nazivi(vp.get().findViewById(R.id.podgrupe)).equals(List.of("Sve podgrupe", "Laptopi", "Tableti"))));

        // podgrupa suzava listu na svoje artikle
        izaberi(vp.get(), R.id.podgrupe, nazivi(vp.get().findViewById(R.id.podgrupe)).indexOf("Laptopi"));
        assertTrue(cekaj(() -> adapter.getCount() == 1));
        assertEquals(108L, adapter.getItem(0).id);
        // The VP order is paused so it saves its state before another new order opens from the
        // same main screen.
        vp.pause();

        // maloprodaja: i grupa Audio, maloprodajne cijene
        ActivityController<NovaNarudzbaCityMobilActivity> mp = novaNarudzba(glavni, 1, 4);
        // The MP list has a fifth group "Audio" at position 4, and article 101 shows the MP price
        // 349.00 instead of the VP price 260.00.
        assertEquals("Audio", nazivi(mp.get().findViewById(R.id.grupe)).get(4));
        assertEquals("Cijena: 349.00", ((TextView) red(mp.get(), 101).findViewById(R.id.cena)).getText().toString());
    }
}
