/*
 * Robolectric tests of ordering. The flow picks customer, business unit and warehouse on the main
 * screen, edits quantities in the article list, reviews the cart and sends it, then checks the
 * rows in the server database and in the local Baza. Three sending outcomes are covered: success
 * returns to MainActivity, a failing server leaves the order as a started one, and no connection
 * queues it until a CONNECTIVITY_ACTION broadcast sends the queue. SenkaVeze fakes the connection
 * only in the test that names it in @Config, and vratiVezu resets shared state after each test.
 * The last test checks customer prices through cena, which opens a fresh article list on every
 * call.
 */
package com.pellevex.osnova;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellevex.OsnovniTest;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.osnova.adapteri.ArtikliAdapter;
import com.pellevex.osnova.aktivnosti.MainActivity;
import com.pellevex.osnova.aktivnosti.NovaNarudzbaActivity;
import com.pellevex.osnova.aktivnosti.PregledKorpeActivity;
import com.pellevex.osnova.aktivnosti.PregledZapocetihNarudzbi;
import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.modeli.JsonNarudzba;
import com.pellevex.osnova.pomocne.Podaci;
import com.pellevex.osnova.pomocne.WebServis;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.pellevex.osnova.PrijavaTest.dugme;
import static com.pellevex.osnova.PrijavaTest.prijaviKomercijalistu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nova narudzba, korpa i slanje, red neposlatih narudzbi, zapocete narudzbe; cene po rabatima. */
public class NarudzbaTest extends OsnovniTest {

    /** Veza uredjaja sa internetom: provjera veze (upit za www.google.com) uspijeva samo kad je ima. */
    @Implements(WebServis.class)
    public static class SenkaVeze {
        /**
         * Static so the shadow method can read it, and volatile because the test thread changes it
         * while sending may read it on another thread. It outlives a test, so vratiVezu resets it.
         */
        static volatile boolean internet = true;

        /**
         * Replaces WebServis.internetDostupan wherever this shadow is active, so the app's
         * connection check returns the flag instead of making a network request.
         */
        @Implementation
        protected static boolean internetDostupan() {
            return internet;
        }
    }

    /**
     * Runs after every test. It restores the connection flag and calls server.postaviSvojstva(),
     * because serverNedostupanNarudzbaOstajeUKorpi overwrites the Podaci.SVOJSTVO_SERVERA system
     * property.
     */
    @After
    public void vratiVezu() {
        SenkaVeze.internet = true;
        server.postaviSvojstva();
    }

    /** Na pocetnom ekranu bira kupca, poslovnu jedinicu i skladiste (po poziciji) i otvara novu narudzbu. */
    static ActivityController<NovaNarudzbaActivity> novaNarudzba(MainActivity glavni, int kupac, int poslovna, int skladiste) {
        ((Spinner) glavni.findViewById(R.id.listaKupaca)).setSelection(kupac);
        Spinner poslovne = glavni.findViewById(R.id.listaPoslovnih);
        // Business units may still be loading after the customer changes, so it waits until the
        // spinner has more entries than the wanted position before selecting it.
        assertTrue(cekaj(() -> poslovne.getAdapter().getCount() > poslovna));
        poslovne.setSelection(poslovna);
        ((Spinner) glavni.findViewById(R.id.listaSkladista)).setSelection(skladiste);
        dugme(glavni, "Nova narudžba").performClick();
        // Returns the controller rather than the activity, so tests can pause or destroy the
        // screen themselves.
        return Robolectric.buildActivity(NovaNarudzbaActivity.class, shadowOf(glavni).getNextStartedActivity()).setup();
    }

    static ArtikliAdapter artikli(NovaNarudzbaActivity nova) {
        // Casts the list's adapter to ArtikliAdapter; any other adapter type fails with
        // ClassCastException.
        return (ArtikliAdapter) ((ListView) nova.findViewById(R.id.listaArtikala)).getAdapter();
    }

    /** Prikaz reda artikla sa datom sifrom, kako ga lista pravi. */
    static View red(NovaNarudzbaActivity nova, long sifra) {
        // Each call builds a new row view from the adapter's current data. Tests call it again
        // after an edit to see the quantity or color the adapter now holds. A missing id fails
        // with an AssertionError.
        ArtikliAdapter adapter = artikli(nova);
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItemId(i) == sifra)
                return adapter.getView(i, null, (ListView) nova.findViewById(R.id.listaArtikala));
        throw new AssertionError("Nema artikla " + sifra);
    }

    static List<Long> sifre(ArtikliAdapter adapter) {
        // Article ids in display order, so filter results can be compared exactly, order included.
        List<Long> sifre = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            sifre.add(adapter.getItemId(i));
        return sifre;
    }

    static int boja(View red) {
        // Casts the row background to ColorDrawable, so a row with any other background fails with
        // ClassCastException.
        return ((ColorDrawable) red.getBackground()).getColor();
    }

    /** Narudzba iz korpe: meni "Posalji", pa ceka da se ekran vrati na pocetni. */
    static Intent posalji(PregledKorpeActivity korpa) {
        // Sending completes asynchronously. The helper polls with peekNextStartedActivity, which
        // leaves the intent in place, and then takes the intent with getNextStartedActivity.
        shadowOf(korpa).clickMenuItem(R.id.naruci);
        assertTrue(cekaj(() -> shadowOf(korpa).peekNextStartedActivity() != null));
        return shadowOf(korpa).getNextStartedActivity();
    }

    @Test
    public void narudzbaSeSaljeIVracaUNarudzbama() throws Exception {
        MainActivity glavni = prijaviKomercijalistu();
        // Tehno Market d.o.o. (1001), Prodavnica Laktasi (2), Veleprodajni magacin (2)
        ActivityController<NovaNarudzbaActivity> kontroler = novaNarudzba(glavni, 3, 1, 1);
        NovaNarudzbaActivity nova = kontroler.get();
        ArtikliAdapter adapter = artikli(nova);
        // Ten articles are listed before any filter applies.
        assertEquals(10, adapter.getCount());

        // pretraga po nazivu ostaje i kad se bira grupa; podgrupe slijede grupu
        MenuBuilder meni = new MenuBuilder(nova);
        nova.onCreateOptionsMenu(meni);
        SearchView pretraga = (SearchView) meni.findItem(R.id.search).getActionView();
        pretraga.setQuery("galaxy", false);
        // The name query matches articles 101 and 106. Group 2 then keeps only 106, so the group
        // filter applies on top of the text.
        assertTrue(cekaj(() -> sifre(adapter).equals(List.of(101L, 106L))));
        Spinner grupe = nova.findViewById(R.id.grupe), podgrupe = nova.findViewById(R.id.podgrupe);
        grupe.setSelection(2); // Oprema za telefone
        assertTrue(cekaj(() -> sifre(adapter).equals(List.of(106L))));
        pretraga.setQuery("", false);
        // With the query cleared, the group alone shows 4 articles, and its subgroup spinner has 3
        // entries.
        assertTrue(cekaj(() -> adapter.getCount() == 4 && podgrupe.getAdapter().getCount() == 3));
        podgrupe.setSelection(1); // Punjaci
        // Subgroup 1 narrows the group to articles 104 and 105.
        assertTrue(cekaj(() -> sifre(adapter).equals(List.of(104L, 105L))));

        // kolicine: "+" dodaje pakovanje (10 komada), upisana kolicina vazi; zuto preko lagera skladista, crveno preko ukupnog
        View punjac = red(nova, 104);
        // Each plus click adds one pack of 10, so two clicks give 20.00.
        punjac.findViewById(R.id.povecaj).performClick();
        punjac.findViewById(R.id.povecaj).performClick();
        assertEquals("20.00", ((EditText) punjac.findViewById(R.id.kolicina)).getText().toString());
        View auto = red(nova, 105);
        auto.findViewById(R.id.smanji).performClick();
        // A minus click on an empty quantity leaves the field empty.
        assertEquals("", ((EditText) auto.findViewById(R.id.kolicina)).getText().toString());
        ((EditText) red(nova, 105).findViewById(R.id.kolicina)).setText("9");
        assertEquals(nova.getResources().getColor(R.color.zuta_pozadina), boja(red(nova, 105)));
        ((EditText) red(nova, 105).findViewById(R.id.kolicina)).setText("12");
        assertEquals(nova.getResources().getColor(R.color.crvena_pozadina), boja(red(nova, 105)));
        grupe.setSelection(0);
        // Back at all ten articles, the quantities typed for 104 and 105 remain, as the cart total
        // later confirms.
        assertTrue(cekaj(() -> adapter.getCount() == 10));
        ((EditText) red(nova, 101).findViewById(R.id.kolicina)).setText("2");

        // dodir na artikal: lager po skladistima i rezervacije
        red(nova, 104).performClick();
        assertEquals("1 - zaliha 25.0 kom\n2 - zaliha 100.0 kom\n2 - rezervisano: 10.0 kom\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // korpa: kupac, skladiste, poslovna jedinica, iznos po cenama kupca
        shadowOf(nova).clickMenuItem(R.id.naruci);
        // The cart receives its contents through this intent. The list screen is paused before the
        // cart is built, as leaving it would do.
        Intent uKorpu = shadowOf(nova).getNextStartedActivity();
        kontroler.pause();
        PregledKorpeActivity korpa = Robolectric.buildActivity(PregledKorpeActivity.class, uKorpu).setup().get();
        List<String> tekstovi = tekstovi(korpa);
        assertTrue(tekstovi.toString(), tekstovi.containsAll(List.of("Tehno Market d.o.o.", "Veleprodajni magacin", "Prodavnica Laktaši")));
        TextView saldo = korpa.findViewById(R.id.saldo);
        assertEquals("1042.40", saldo.getText().toString()); // 2 x 250 + 20 x 20.52 + 12 x 11
        ListView stavke = korpa.findViewById(R.id.listaArtikala);
        int pozicija = 0;
        // Finds the cart row of article 105 by item id, because the test does not fix the cart's
        // row order.
        while (stavke.getAdapter().getItemId(pozicija) != 105)
            pozicija++;
        stavke.getAdapter().getView(pozicija, null, stavke).findViewById(R.id.obrisi).performClick();
        // Deleting 105 removes its 12 x 11 = 132.00, which leaves 910.40.
        assertEquals("910.40", saldo.getText().toString());

        // nacin placanja: jedno dugme od pet, izbor se ne moze ponistiti
        ToggleButton virman = korpa.findViewById(R.id.virman), kartica = korpa.findViewById(R.id.kartica);
        virman.performClick();
        kartica.performClick();
        kartica.performClick();
        assertTrue(kartica.isChecked());
        assertFalse(virman.isChecked());
        ((EditText) korpa.findViewById(R.id.napomena)).setText("Isporuka do petka");

        Intent nazad = posalji(korpa);
        assertEquals(MainActivity.class.getName(), nazad.getComponent().getClassName());
        // Success returns to MainActivity with the narudzba_poslata toast.
        assertEquals(korpa.getString(R.string.narudzba_poslata), ShadowToast.getTextOfLatestToast());

        // The id >= 100 filter leaves out seeded orders such as 1, 50 and 51, so exactly one row
        // means one new order.
        List<String> narudzbe = upit("SELECT id, komitent, poslovna, skladiste, opis, napomena FROM narudzba WHERE id >= 100");
        assertEquals(1, narudzbe.size());
        // The first |-separated column is the new order's id, which the next queries reuse.
        String id = narudzbe.get(0).split("\\|")[0];
        // Customer 1001, unit 2 and warehouse 2 follow from the spinner positions. The description
        // is MALOPRODAJA KARTICA, and the note is stored as typed.
        assertEquals(id + "|1001|2|2|MALOPRODAJA KARTICA|Isporuka do petka", narudzbe.get(0));
        // Only articles 101 and 104 remain; the deleted 105 was not sent.
        assertEquals(List.of("101|2.0", "104|20.0"), upit("SELECT artikal, kolicina FROM stavka_narudzbe WHERE narudzba = " + id + " ORDER BY rbr"));

        // poslata narudzba se vraca sa narudzbe.php u istoriju; zapoceta je obrisana
        Baza baza = new Baza(RuntimeEnvironment.getApplication());
        assertTrue(baza.vratiNarudzbe().stream().anyMatch(n -> n.sifraNarudzbe == Long.parseLong(id) && n.stavke.size() == 2));
        assertTrue(baza.vratiSveZapoceteNarudzbe().isEmpty());
        baza.close();
    }

    @Test
    public void serverNedostupanNarudzbaOstajeUKorpi() throws Exception {
        MainActivity glavni = prijaviKomercijalistu();
        // Customer position 2 with warehouse position 1.
        ActivityController<NovaNarudzbaActivity> kontroler = novaNarudzba(glavni, 2, 0, 1); // Mobi Shop, veleprodaja
        ((EditText) red(kontroler.get(), 103).findViewById(R.id.kolicina)).setText("1");
        shadowOf(kontroler.get()).clickMenuItem(R.id.naruci);
        Intent uKorpu = shadowOf(kontroler.get()).getNextStartedActivity();
        kontroler.pause();
        PregledKorpeActivity korpa = Robolectric.buildActivity(PregledKorpeActivity.class, uKorpu).setup().get();

        // Redirects the server address so that the send fails.
        System.setProperty(Podaci.SVOJSTVO_SERVERA, "http://127.0.0.1:9/android_v1/");
        shadowOf(korpa).clickMenuItem(R.id.naruci);
        assertTrue(cekaj(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        String poruka = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(poruka, poruka.startsWith("Doslo je do greske pri slanju narudzbe."));
        // No screen is started, so the cart stays open.
        assertNull(shadowOf(korpa).getNextStartedActivity());
        Baza baza = new Baza(RuntimeEnvironment.getApplication());
        // The order survives as a started order, and the queue for later sending stays empty: a
        // server error does not queue it.
        assertEquals(1, baza.vratiSveZapoceteNarudzbe().size());
        assertTrue(baza.vratiNarudzbeZaSlanje().isEmpty());
        baza.close();
    }

    @Test
    @Config(shadows = SenkaVeze.class)
    public void bezInternetaNarudzbaCekaIOdlaziKadVezaDodje() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity glavni = prijaviKomercijalistu();
        ActivityController<NovaNarudzbaActivity> kontroler = novaNarudzba(glavni, 2, 0, 1); // Mobi Shop, veleprodaja
        ((EditText) red(kontroler.get(), 102).findViewById(R.id.kolicina)).setText("3");
        shadowOf(kontroler.get()).clickMenuItem(R.id.naruci);
        Intent uKorpu = shadowOf(kontroler.get()).getNextStartedActivity();
        kontroler.pause();
        PregledKorpeActivity korpa = Robolectric.buildActivity(PregledKorpeActivity.class, uKorpu).setup().get();
        ((ToggleButton) korpa.findViewById(R.id.veleprodaja)).performClick();

        // bez veze narudzba ide u red za slanje
        SenkaVeze.internet = false;
        // Even offline, the cart returns to MainActivity, but with the narudzba_sacuvana toast.
        assertEquals(MainActivity.class.getName(), posalji(korpa).getComponent().getClassName());
        assertEquals(korpa.getString(R.string.narudzba_sacuvana), ShadowToast.getTextOfLatestToast());
        Baza baza = new Baza(app);
        // red holds the queue as read at this moment, so its JSON is still available after the
        // queue is emptied.
        List<JsonNarudzba> red = baza.vratiNarudzbeZaSlanje();
        assertEquals(1, red.size());
        JSONObject json = new JSONObject(red.get(0).json);
        assertEquals(1002, json.getLong("sifraKupca"));
        assertEquals("", json.getString("opis"));
        // The queued JSON keeps article 102 and the quantity of 3 typed above.
        assertEquals("[{\"idArtikla\":102,\"kolicina\":3}]", json.getJSONArray("stavke").toString());
        // Nothing has reached the server yet.
        assertTrue(upit("SELECT id FROM narudzba WHERE id >= 100").isEmpty());

        // City Mobil drzi svoje neposlate narudzbe u bazaCity
        BazaCityMobil bazaCity = new BazaCityMobil(app);
        // Adds a second queued order, in BazaCityMobil's queue, for article 103, quantity 4 and
        // customer 1002.
        bazaCity.sacuvajNarudzbuZaSlanje("{\"stavke\":[{\"korisnik_id\":1,\"komt_sifra\":1002,\"naziv\":\"Nokia 105\","
                + "\"barkod\":\"6438409087203\",\"cena\":32.0,\"kolicina\":4,\"napomena\":\"\",\"idArtikla\":103,\"mp_vp\":\"VP\","
                + "\"virman\":\"D\",\"ulicaibroj\":\"\",\"mjesto\":\"\",\"postanskibroj\":\"\",\"kupac\":0,\"sklaid\":2,\"putnik\":7}]}");

        // veza se vraca: prijemnik iz manifesta salje obje narudzbe i javlja obavjestenjem
        SenkaVeze.internet = true;
        NotificationManager obavjestenja = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The broadcast reaches the receiver registered in the manifest, which sends both queues;
        // the poll waits for the notification it posts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(cekaj(() -> !shadowOf(obavjestenja).getAllNotifications().isEmpty()));
        assertEquals("Poslato je 2 narudzbi", tekstObavjestenja(obavjestenja));
        assertTrue(baza.vratiNarudzbeZaSlanje().isEmpty());
        assertTrue(bazaCity.vratiNarudzbeZaSlanje().isEmpty());
        // Sorted by server id: the order with source O (article 102, 3 pieces) was created first,
        // then the one with source C (article 103, 4 pieces).
        assertEquals(List.of("O|1002|102|3.0", "C|1002|103|4.0"), upit("SELECT n.izvor, n.komitent, s.artikal, s.kolicina FROM narudzba n "
                + "JOIN stavka_narudzbe s ON s.narudzba = n.id WHERE n.id >= 100 ORDER BY n.id"));

        // narudzbu koju server odbije (artikal koji ne postoji) red zadrzava
        baza.sacuvajNarudzbuZaSlanje(red.get(0).json.replace("102", "999"));
        // Clearing the notifications first means the next wait sees only the one from this second
        // broadcast, which tekstObavjestenja reads at index 0.
        obavjestenja.cancelAll();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(cekaj(() -> !shadowOf(obavjestenja).getAllNotifications().isEmpty()));
        assertEquals("Doslo je do greske pri slanju narudzbi. Greska: Server nije prihvatio narudzbu.", tekstObavjestenja(obavjestenja));
        // The rejected order stays in the queue.
        assertEquals(1, baza.vratiNarudzbeZaSlanje().size());
        baza.close();
        bazaCity.close();
    }

    static String tekstObavjestenja(NotificationManager obavjestenja) {
        // Text of the first posted notification; String.valueOf yields "null" if EXTRA_TEXT is
        // missing.
        Notification n = shadowOf(obavjestenja).getAllNotifications().get(0);
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void zapocetaNarudzbaSeCuvaIOtvara() {
        MainActivity glavni = prijaviKomercijalistu();
        ActivityController<NovaNarudzbaActivity> kontroler = novaNarudzba(glavni, 3, 0, 1); // Tehno Market, veleprodaja
        // One plus click puts a pack of 10 of article 104 into a started order.
        red(kontroler.get(), 104).findViewById(R.id.povecaj).performClick();
        // The intent is kept before destroy so that the same screen can be rebuilt from it.
        Intent uNarudzbu = kontroler.get().getIntent();
        kontroler.pause().stop().destroy();

        // zapoceta narudzba se vraca kad se narudzba ponovo otvori
        NovaNarudzbaActivity opet = Robolectric.buildActivity(NovaNarudzbaActivity.class, uNarudzbu).setup().get();
        // Reopening with that intent brings back the saved quantity.
        assertEquals("10.00", ((EditText) red(opet, 104).findViewById(R.id.kolicina)).getText().toString());

        dugme(glavni, "Započete narudžbe").performClick();
        PregledZapocetihNarudzbi zapocete = Robolectric.buildActivity(PregledZapocetihNarudzbi.class,
                shadowOf(glavni).getNextStartedActivity()).setup().get();
        ListView lista = zapocete.findViewById(R.id.listaStavki);
        assertEquals(1, lista.getAdapter().getCount());
        // The one started order belongs to customer 1001; its 205.20 is 10 x 20.52.
        assertTrue(tekstovi(zapocete).containsAll(List.of("Tehno Market d.o.o.", "2", "205.20")));
        shadowOf(lista).performItemClick(0);
        PregledKorpeActivity korpa = Robolectric.buildActivity(PregledKorpeActivity.class,
                shadowOf(zapocete).getNextStartedActivity()).setup().get();
        assertEquals("205.20", ((TextView) korpa.findViewById(R.id.saldo)).getText().toString());
        ListView stavke = korpa.findViewById(R.id.listaArtikala);
        // This row view is kept and clicked again below, and its click listener stays attached.
        View stavka = stavke.getAdapter().getView(0, null, stavke);
        assertEquals("Brzi punjač USB-C 25W", ((TextView) stavka.findViewById(R.id.naziv)).getText().toString());
        assertEquals("10.00", ((TextView) stavka.findViewById(R.id.kolicina)).getText().toString());

        // izmjena kolicine u korpi (prazno polje je 0), "Sacuvaj" cuva zapocetu narudzbu, "Izmijeni" vraca na artikle
        stavka.findViewById(R.id.kolicina).performClick();
        AlertDialog prazno = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prazno).getView()).setText("");
        prazno.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(cekaj(() -> "0.00".equals(((TextView) korpa.findViewById(R.id.saldo)).getText().toString())));
        stavka.findViewById(R.id.kolicina).performClick();
        AlertDialog unos = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(unos).getView()).setText("15");
        unos.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(cekaj(() -> "307.80".equals(((TextView) korpa.findViewById(R.id.saldo)).getText().toString()))); // 15 x 20.52
        shadowOf(korpa).clickMenuItem(R.id.sacuvaj);
        assertEquals(korpa.getString(R.string.narudzba_snimljena), ShadowToast.getTextOfLatestToast());
        // Saving starts the next screen with FLAG_ACTIVITY_CLEAR_TOP as its only flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(korpa).getNextStartedActivity().getFlags());
        Baza baza = new Baza(RuntimeEnvironment.getApplication());
        // The started order now holds the 15.0 entered in the dialog.
        assertEquals(15.0, baza.vratiZapocetuNarudzbu(1001, 2).artikli.get(0).kolicina, 0);
        assertEquals(1, baza.vratiZapocetuNarudzbu(1001, 2).sifraPoslovne); // Sjediste Banja Luka
        baza.close();
        shadowOf(korpa).clickMenuItem(R.id.izmeni);
        Intent izmena = shadowOf(korpa).getNextStartedActivity();
        assertEquals(NovaNarudzbaActivity.class.getName(), izmena.getComponent().getClassName());
        assertEquals(1001L, izmena.getLongExtra("SIFRA_KUPCA", 0));
        // Izmijeni reopens the article list for customer 1001 and finishes the cart.
        assertTrue(korpa.isFinishing());
    }

    /** Cena artikla za kupca i skladiste, kako je lista nove narudzbe prikazuje. */
    static String cena(long kupac, long skladiste, long artikal) {
        // Builds the list intent directly with customer, warehouse and unit 0, bypassing the main
        // screen. Each call creates a new activity and returns the row's price text as shown, for
        // example "Cena: 250.00".
        Intent namera = new Intent(RuntimeEnvironment.getApplication(), NovaNarudzbaActivity.class)
                .putExtra("SIFRA_KUPCA", kupac).putExtra("SIFRA_SKLADISTA", skladiste).putExtra("SIFRA_POSLOVNE", 0L);
        NovaNarudzbaActivity nova = Robolectric.buildActivity(NovaNarudzbaActivity.class, namera).setup().get();
        return ((TextView) red(nova, artikal).findViewById(R.id.cena)).getText().toString();
    }

    @Test
    public void ceneKupcaPoRabatima() {
        prijaviKomercijalistu();
        // Tehno Market (akcije 1): ugovorena cena artikla, rabat kupca pa opsta akcija, bez pravila cenovnik
        assertEquals("Cena: 250.00", cena(1001, 2, 101));
        assertEquals("Cena: 20.52", cena(1001, 2, 104)); // 24 * 0.90 * 0.95
        assertEquals("Cena: 300.00", cena(1001, 2, 102));
        // ugovorena cena vazi samo u svom skladistu; opsta akcija brend+grupa u maloprodaji
        assertEquals("Cena: 349.00", cena(1001, 1, 101));
        assertEquals("Cena: 1260.03", cena(1001, 1, 108)); // 1299 * 0.97
        // Mobi Shop (akcije 0): rabat brend+grupa+podgrupa+klasa, opste akcije ne dobija
        assertEquals("Cena: 288.00", cena(1002, 2, 102));
        // 24.00 is the unreduced price that the 20.52 calculation above starts from.
        assertEquals("Cena: 24.00", cena(1002, 2, 104));
        // Kompjuter Centar (akcije 1, bez svojih rabata): samo opsta akcija
        assertEquals("Cena: 22.80", cena(1003, 2, 104));
    }
}
