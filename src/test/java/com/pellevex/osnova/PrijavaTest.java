/*
 * Tests login and data download under Robolectric: a shop login screen sends each role to its own
 * sync screen, and that screen opens the matching home screen. The helpers chain in order: prijavi
 * types the credentials, clicks and returns the intent that was started, that intent builds the
 * sync activity, and sacekajSledeci waits for the intent that sync activity starts next. Tests
 * that change the connection use the static internet flag of NarudzbaTest.SenkaVeze, which
 * vratiVezu sets back after every test.
 */
package com.pellevex.osnova;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.pellevex.OsnovniTest;
import com.pellevex.imcomputers.aktivnosti.LogInActivity;
import com.pellevex.osnova.aktivnosti.LoginActivity;
import com.pellevex.osnova.aktivnosti.LoginPartneriActivity;
import com.pellevex.osnova.aktivnosti.MainActivity;
import com.pellevex.osnova.aktivnosti.MainPartneriActivity;
import com.pellevex.osnova.aktivnosti.NovaNarudzbaActivity;
import com.pellevex.osnova.aktivnosti.PregledKorpeActivity;
import com.pellevex.osnova.aktivnosti.PretrazivacActivity;
import com.pellevex.osnova.baza.Baza;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Prijava po ulozi, preuzimanje podataka komercijaliste i partnera, pocetni ekrani. */
public class PrijavaTest extends OsnovniTest {

    /** Prijava iz prodavnice (LogInActivity) sa datim imenom i lozinkom; vraca namjeru koju je otvorila. */
    static Intent prijavi(String ime, String lozinka) {
        // setup() drives the activity to resumed, so its views exist before text is typed into
        // them.
        LogInActivity prijava = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((EditText) prijava.findViewById(R.id.korisnickoIme)).setText(ime);
        ((EditText) prijava.findViewById(R.id.lozinka)).setText(lozinka);
        dugme(prijava, "Prijava").performClick();
        // getNextStartedActivity removes the intent it returns; when the credentials are rejected
        // nothing is started and the result is null.
        return shadowOf(prijava).getNextStartedActivity();
    }

    /** Pusta zadatak ekrana za prijavu dok ne otvori sledeci ekran. */
    static Intent sacekajSledeci(Activity aktivnost) {
        // The peek leaves the intent in place, so the get on the next line still returns it; the
        // wait fails the test if no screen is ever started.
        assertTrue(cekaj(() -> shadowOf(aktivnost).peekNextStartedActivity() != null));
        return shadowOf(aktivnost).getNextStartedActivity();
    }

    /** Komercijalista se prijavljuje i preuzima podatke; vraca njegov pocetni ekran. */
    static MainActivity prijaviKomercijalistu() {
        // nepoznatUredjajNeDobijaPodatke shows that the device id decides whether sync succeeds,
        // so the device is set up before the sync screen is built.
        postaviUredjaj();
        LoginActivity sinhronizacija = Robolectric.buildActivity(LoginActivity.class, prijavi("komercijalista", "a")).setup().get();
        return Robolectric.buildActivity(MainActivity.class, sacekajSledeci(sinhronizacija)).setup().get();
    }

    /**
     * Returns the button whose label equals tekst exactly, or fails the test with an
     * AssertionError.
     */
    static Button dugme(Activity aktivnost, String tekst) {
        List<View> nadjeni = new ArrayList<>();
        // findViewsWithText also returns views whose text only contains tekst, ignoring case, so
        // the loop below keeps only a Button with exactly that label; the cast holds because
        // nadjeni was created as an ArrayList.
        aktivnost.getWindow().getDecorView().findViewsWithText((ArrayList<View>) nadjeni, tekst, View.FIND_VIEWS_WITH_TEXT);
        for (View v : nadjeni)
            if (v instanceof Button && tekst.contentEquals(((Button) v).getText()))
                return (Button) v;
        throw new AssertionError("Nema dugmeta " + tekst);
    }

    /**
     * Labels in adapter order, taken with String.valueOf, so a null item would read as "null".
     */
    static List<String> stavke(Spinner lista) {
        List<String> nazivi = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            nazivi.add(String.valueOf(lista.getAdapter().getItem(i)));
        return nazivi;
    }

    @Test
    public void prijavaPoUlozi() {
        // Spaces around the user name still lead to the sales-rep sync screen.
        Intent komercijalista = prijavi(" komercijalista ", "a");
        assertEquals(LoginActivity.class.getName(), komercijalista.getComponent().getClassName());
        Intent partner = prijavi("partner", "a");
        assertEquals(LoginPartneriActivity.class.getName(), partner.getComponent().getClassName());

        // The password is case-sensitive: "A" starts no screen, so prijavi returns null, and an
        // error dialog is shown.
        assertNull(prijavi("komercijalista", "A"));
        assertEquals("Prijavljivanje nije uspelo, pogresno korisnicko ime ili lozinka",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void komercijalistaPreuzimaPodatkeIBiraKupca() {
        postaviUredjaj();
        LoginActivity sinhronizacija = Robolectric.buildActivity(LoginActivity.class, prijavi("komercijalista", "a")).setup().get();
        // The sync screen shows the device IMEI, the same value the test server expects.
        assertTrue(tekstovi(sinhronizacija).contains("IMEI kod: " + stubserver.ServerStandIn.IMEI));
        final MainActivity glavni = Robolectric.buildActivity(MainActivity.class, sacekajSledeci(sinhronizacija)).setup().get();

        Spinner skladista = glavni.findViewById(R.id.listaSkladista);
        Spinner kupci = glavni.findViewById(R.id.listaKupaca);
        Spinner poslovne = glavni.findViewById(R.id.listaPoslovnih);
        assertEquals(List.of("Maloprodaja Centar", "Veleprodajni magacin"), stavke(skladista));
        // kupci komercijaliste 7 (i oni kojima je drugi komercijalista), po nazivu
        assertEquals(List.of("Elektro Jović s.p.", "Kompjuter Centar Nikolić", "Mobi Shop Petrović s.p.", "Tehno Market d.o.o.",
                "Zastupnik Partner d.o.o."),
                stavke(kupci));
        assertTrue(tekstovi(glavni).stream().anyMatch(t -> t.startsWith("Ažurirano: ")));

        // pretraga kupaca vraca izabranog kupca na pocetni ekran
        dugme(glavni, "Pretraži kupce").performClick();
        // The search opens for a result, which is why the chosen customer is handed back with
        // receiveResult below.
        Intent pretraga = shadowOf(glavni).getNextStartedActivityForResult().intent;
        assertEquals(PretrazivacActivity.class.getName(), pretraga.getComponent().getClassName());
        PretrazivacActivity pretrazivac = Robolectric.buildActivity(PretrazivacActivity.class, pretraga).setup().get();
        ListView rezultati = pretrazivac.findViewById(R.id.listaStavki);
        ((EditText) pretrazivac.findViewById(R.id.pretraga)).setText("tehno");
        // Lower-case "tehno" narrows the results to one row.
        assertTrue(cekaj(() -> rezultati.getAdapter().getCount() == 1));
        shadowOf(rezultati).performItemClick(0);
        assertTrue(pretrazivac.isFinishing());
        // The default of -1 makes a missing SIFRA extra fail, since 1001 is expected.
        assertEquals(1001L, shadowOf(pretrazivac).getResultIntent().getLongExtra("SIFRA", -1));
        // Robolectric does not deliver the result to the caller by itself, so the test passes it
        // on by hand.
        shadowOf(glavni).receiveResult(pretraga, Activity.RESULT_OK, shadowOf(pretrazivac).getResultIntent());
        assertEquals("Tehno Market d.o.o.", kupci.getSelectedItem());

        // poslovne jedinice izabranog kupca: Tehno Market ima dvije, pa se grupa prikazuje
        View grupaPoslovne = glavni.findViewById(R.id.grupaPoslovne);
        // A customer with two business units makes the unit group visible.
        assertTrue(cekaj(() -> poslovne.getAdapter().getCount() == 2 && grupaPoslovne.getVisibility() == View.VISIBLE));
        assertEquals(List.of("Sjedište Banja Luka", "Prodavnica Laktaši"), stavke(poslovne));
        // Index 2 in the name-sorted list is the third customer, which has one unit, so the group
        // hides.
        kupci.setSelection(2); // Mobi Shop: jedna jedinica, nema sta da se bira
        assertTrue(cekaj(() -> poslovne.getAdapter().getCount() == 1 && grupaPoslovne.getVisibility() == View.GONE));

        // osvjezavanje: ekran za prijavu sa rucnim azuriranjem
        shadowOf(glavni).clickMenuItem(R.id.osvezi);
        // Refresh starts the sync screen again with RUCNO_AZURIRANJE set and finishes the home
        // screen.
        Intent osvezi = shadowOf(glavni).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), osvezi.getComponent().getClassName());
        assertTrue(osvezi.getBooleanExtra("RUCNO_AZURIRANJE", false));
        assertTrue(glavni.isFinishing());
    }

    @Test
    public void nepoznatUredjajNeDobijaPodatke() {
        postaviUredjaj();
        // A device id the server does not know: sync shows an error dialog, starts no screen and
        // shows the warning view.
        shadowOf((android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("111111111111111");
        LoginActivity sinhronizacija = Robolectric.buildActivity(LoginActivity.class, prijavi("komercijalista", "a")).setup().get();
        assertTrue(cekaj(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        String poruka = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(poruka, poruka.startsWith("Doslo je do greske pri prijavljivanju."));
        assertNull(shadowOf(sinhronizacija).getNextStartedActivity());
        assertEquals(View.VISIBLE, sinhronizacija.findViewById(R.id.login_upozorenje).getVisibility());
    }

    @After
    public void vratiVezu() {
        // The flag is static and shared by all tests, so it is switched back on after each one.
        NarudzbaTest.SenkaVeze.internet = true;
    }

    /** Pokrece preuzimanje bez veze sa internetom; vraca poruku greske ili null ako je otvoren pocetni ekran. */
    static String bezVeze(Intent namera) {
        // Keeping the earlier dialog means a dialog left over from a previous call is not taken
        // for a new one; the wait ends on a new dialog or on a started screen.
        AlertDialog prethodni = ShadowAlertDialog.getLatestAlertDialog();
        LoginActivity sinhronizacija = Robolectric.buildActivity(LoginActivity.class, namera).setup().get();
        assertTrue(cekaj(() -> ShadowAlertDialog.getLatestAlertDialog() != prethodni
                || shadowOf(sinhronizacija).peekNextStartedActivity() != null));
        Intent sledeci = shadowOf(sinhronizacija).getNextStartedActivity();
        // Returns null when a screen was started, otherwise the message of the newest dialog.
        return sledeci != null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    @Config(shadows = NarudzbaTest.SenkaVeze.class)
    public void bezInternetaRadiSamoSkorasnjaPrijava() {
        postaviUredjaj();
        // With no connection on the first run, sync refuses and asks for internet access.
        NarudzbaTest.SenkaVeze.internet = false;
        Intent namera = prijavi("komercijalista", "a");
        assertEquals("Doslo je do greske pri prijavljivanju. \n\nGreska: Morate imati Internet pristup pri prvom pokretanju",
                bezVeze(namera));

        NarudzbaTest.SenkaVeze.internet = true;
        // An online login stores the vremeLogovanja preference that offline login is later checked
        // against.
        prijaviKomercijalistu();
        // bez veze, u sedam dana od prijave: pocetni ekran sa ranije preuzetim podacima
        NarudzbaTest.SenkaVeze.internet = false;
        assertNull(bezVeze(namera));
        // prijava starija od sedam dana vise ne vazi
        RuntimeEnvironment.getApplication().getSharedPreferences("podesavanja", Context.MODE_PRIVATE).edit()
                .putLong("vremeLogovanja", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L).commit();
        // The preference was moved back 8 * 24 * 3600 * 1000 = 691,200,000 ms, eight days, which
        // is past the seven-day window, so offline login fails again.
        assertTrue(bezVeze(namera).endsWith("Morate imati Internet pristup pri prvom pokretanju"));
    }

    @Test
    public void partnerPreuzimaPodatkeINarucuje() throws Exception {
        // artikle i kupce na uredjaj donosi komercijalisticka prijava; partner rucno osvezava svoje
        prijaviKomercijalistu();
        // Items and customers come from the sales-rep login above; RUCNO_AZURIRANJE makes the
        // partner sync download the partner's own data.
        LoginPartneriActivity sinhronizacija = Robolectric.buildActivity(LoginPartneriActivity.class,
                prijavi("partner", "a").putExtra("RUCNO_AZURIRANJE", true)).setup().get();
        Intent sledeci = sacekajSledeci(sinhronizacija);
        assertEquals(MainPartneriActivity.class.getName(), sledeci.getComponent().getClassName());
        MainPartneriActivity glavni = Robolectric.buildActivity(MainPartneriActivity.class, sledeci).setup().get();

        dugme(glavni, "Nova narudžba").performClick();
        Intent narudzba = shadowOf(glavni).getNextStartedActivity();
        assertEquals(NovaNarudzbaActivity.class.getName(), narudzba.getComponent().getClassName());
        ActivityController<NovaNarudzbaActivity> kontroler = Robolectric.buildActivity(NovaNarudzbaActivity.class, narudzba).setup();
        NovaNarudzbaActivity nova = kontroler.get();
        // grupe i podgrupe preuzete pri prijavi partnera
        assertEquals(List.of("Sve grupe", "Mobilni telefoni", "Oprema za telefone", "Računari", "Audio"),
                stavke((Spinner) nova.findViewById(R.id.grupe)));
        // The subgroup list holds seven entries.
        assertEquals(7, ((Spinner) nova.findViewById(R.id.podgrupe)).getAdapter().getCount());

        // partner narucuje kao kupac 1 iz skladista 1
        ((EditText) NarudzbaTest.red(nova, 101).findViewById(R.id.kolicina)).setText("3");
        shadowOf(nova).clickMenuItem(R.id.naruci);
        kontroler.pause();
        PregledKorpeActivity korpa = Robolectric.buildActivity(PregledKorpeActivity.class, shadowOf(nova).getNextStartedActivity()).setup().get();
        assertTrue(tekstovi(korpa).containsAll(List.of("Zastupnik Partner d.o.o.", "Maloprodaja Centar")));
        NarudzbaTest.posalji(korpa);
        // Only orders with id 100 or more are counted, which picks out the order sent here; the
        // one row is customer 1, store 1, item 101, quantity 3.0.
        assertEquals(List.of("1|1|101|3.0"), upit("SELECT n.komitent, n.skladiste, s.artikal, s.kolicina FROM narudzba n "
                + "JOIN stavka_narudzbe s ON s.narudzba = n.id WHERE n.id >= 100"));
    }

    /**
     * A functional interface whose method may throw a checked exception, so the importers and a
     * method reference fit into one list.
     */
    interface Uvoz {
        void uvezi(InputStream tok) throws Exception;
    }

    /** Tok koji pukne usred prvog reda: uvoz zavrsava transakciju (baza ostaje slobodna) i zatvara tok. */
    @Test
    public void prekinutoPreuzimanjeZavrsavaTransakcijuIZatvaraTok() {
        Baza baza = new Baza(RuntimeEnvironment.getApplication());
        // Four importers take a second argument, passed as null; sacuvajKomitente takes only the
        // stream.
        List<Uvoz> uvozi = List.of(t -> baza.artikli.sacuvajArtikle(t, null), t -> baza.rabati.sacuvajRabate(t, null),
                t -> baza.iosi.sacuvajIose(t, null), baza.komitenti::sacuvajKomitente, t -> baza.kontakti.sacuvajKontakte(t, null));
        for (Uvoz uvoz : uvozi) {
            boolean[] zatvoren = {false};
            // The input is JSON cut off inside the first record, and close() is overridden so the
            // test can see that the importer closed the stream.
            InputStream tok = new ByteArrayInputStream("[2, {\"n\": \"Tehno".getBytes()) {
                @Override
                public void close() {
                    zatvoren[0] = true;
                }
            };
            assertThrows(Exception.class, () -> uvoz.uvezi(tok));
            // Failing halfway must not leave a transaction open on the database.
            assertFalse(baza.getWritableDatabase().inTransaction());
            assertTrue(zatvoren[0]);
        }
        baza.close();
    }
}
