/*
 * Robolectric tests drive the city login flows end to end: the login screen, then the user check
 * screen, then the login screen for the account type, plus registration, account change, forgotten
 * password and password change. Each step takes the intent the previous screen started and builds
 * the next activity from it, so extras such as the entered e-mail are carried forward. Results are
 * checked three ways: by shown AlertDialogs found by title, by error texts set on fields, and by
 * rows read back through server.baza(). The static internet flag of NarudzbaCityTest.SenkaVeze is
 * shared by every test, and vratiVezu sets it back after each one.
 */
package com.pellevex.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pellevex.OsnovniTest;
import com.pellevex.city.aktivnosti.LogInCityMobil;
import com.pellevex.city.aktivnosti.LogInKomercijalistaCityMobil;
import com.pellevex.city.aktivnosti.LogInProvjeraKorisnika;
import com.pellevex.city.aktivnosti.PocetnaActivity;
import com.pellevex.city.aktivnosti.PrijavaKorisnikaActivity;
import com.pellevex.city.aktivnosti.PromjenaKorisnikaCityMobilActivity;
import com.pellevex.city.aktivnosti.PromjenaLozinkeCityMobil;
import com.pellevex.city.aktivnosti.RegistracijaKorisnikaCityMobilActivity;
import com.pellevex.city.aktivnosti.ZaboravljenaLozinkaCityMobilActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import static com.pellevex.city.KatalogTest.dodirni;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Prijava (provjera vrste korisnika), registracija, zaboravljena i promijenjena lozinka. */
@Config(shadows = NarudzbaCityTest.SenkaVeze.class)
public class PrijavaKorisnikaTest extends OsnovniTest {

    /**
     * Runs after every test, including failed ones, so a test that switched the network off cannot
     * leave later tests without a connection.
     */
    @After
    public void vratiVezu() {
        NarudzbaCityTest.SenkaVeze.internet = true;
    }

    private static void upisi(Activity aktivnost, int polje, String tekst) {
        ((EditText) aktivnost.findViewById(polje)).setText(tekst);
    }

    /**
     * The error is null when the screen's validation accepted the field, which is how the tests
     * tell passing fields from failing ones.
     */
    private static CharSequence greskaPolja(Activity aktivnost, int polje) {
        return ((EditText) aktivnost.findViewById(polje)).getError();
    }

    /** Poslednji prikazani dijalog sa datim naslovom, ili null. */
    private static AlertDialog dijalog(String naslov) {
        // Every shown dialog is cast to AlertDialog and only those still showing count; when
        // several match the title, the last one in the shown list wins, and the result is null
        // when none match.
        AlertDialog nadjen = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && naslov.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
                nadjen = (AlertDialog) d;
        return nadjen;
    }

    /** Dodir na OK dijaloga; njegov osluskivac se izvrsava preko glavne niti. */
    private static void potvrdi(String naslov) {
        // Throws NullPointerException when no showing dialog has this title. Idling the main
        // looper runs work the click posted, such as finish() or startActivity, so it is visible
        // to the next assertion.
        dijalog(naslov).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String poruka(String naslov) {
        AlertDialog d = dijalog(naslov);
        // Returns null instead of throwing, so tests can poll poruka(...) != null inside cekaj
        // while a background request is still running.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /**
     * Na ekranu prijave upisuje e-mail i lozinku, potvrdjuje, i vraca ekran provjere korisnika kad
     * zavrsi (proslijedi dalje ili javi gresku).
     */
    private static LogInProvjeraKorisnika prijavi(PrijavaKorisnikaActivity prijava, String email, String lozinka) {
        // The login screen must finish itself and start the check screen; building the check
        // screen from that same intent hands it the e-mail and password extras.
        upisi(prijava, R.id.eMailEditText, email);
        upisi(prijava, R.id.lozinkaEditText, lozinka);
        dodirni(prijava.findViewById(R.id.dugmePotvrdiLogIn));
        assertTrue(prijava.isFinishing());
        Intent namera = shadowOf(prijava).getNextStartedActivity();
        assertEquals(LogInProvjeraKorisnika.class.getName(), namera.getComponent().getClassName());
        LogInProvjeraKorisnika provjera = Robolectric.buildActivity(LogInProvjeraKorisnika.class, namera).setup().get();
        // peekNextStartedActivity leaves the intent in place, so sledeci can still take it. The
        // wait ends on either outcome, and the assertion fails only when cekaj reports that
        // neither a next screen nor a "Greska" dialog appeared.
        assertTrue(cekaj(() -> shadowOf(provjera).peekNextStartedActivity() != null || dijalog("Greska") != null));
        return provjera;
    }

    /** Sledeci ekran posle provjere korisnika: njegovo ime i e-mail koji mu je proslijedjen. */
    private static String sledeci(LogInProvjeraKorisnika provjera) {
        // This call consumes the started intent. If login failed instead, the assertion message is
        // the text of the "Greska" dialog.
        Intent namera = shadowOf(provjera).getNextStartedActivity();
        assertNotNull(poruka("Greska"), namera);
        assertTrue(provjera.isFinishing());
        // Example: a buyer login gives LogInCityMobil's class name, a space, then the uneseniEMail
        // extra; a missing extra would show as "null".
        return namera.getComponent().getClassName() + " " + namera.getStringExtra("uneseniEMail");
    }

    private static PrijavaKorisnikaActivity prijavaIzMenija() {
        // Item 0 of the side menu opens the login screen and item 1 opens registration, as the
        // registration test shows.
        PocetnaActivity pocetna = Robolectric.buildActivity(PocetnaActivity.class).setup().get();
        shadowOf((ListView) pocetna.findViewById(R.id.bocni_meni_lista)).performItemClick(0);
        return Robolectric.buildActivity(PrijavaKorisnikaActivity.class, shadowOf(pocetna).getNextStartedActivity()).setup().get();
    }

    private static PrijavaKorisnikaActivity prijavaIz(Activity od) {
        // Used after a dialog's OK, or after a finished screen, to check that the flow returns to
        // login, and to continue from there.
        Intent namera = shadowOf(od).getNextStartedActivity();
        assertEquals(PrijavaKorisnikaActivity.class.getName(), namera.getComponent().getClassName());
        return Robolectric.buildActivity(PrijavaKorisnikaActivity.class, namera).setup().get();
    }

    /**
     * Parameters bind in order, with JDBC indexes starting at 1. The result is the first column of
     * the first row, or null when the query returns no row. The statement and connection close on
     * return.
     */
    private static Object jedno(String sql, Object... a) throws Exception {
        try (Connection veza = server.baza(); PreparedStatement s = veza.prepareStatement(sql)) {
            for (int i = 0; i < a.length; i++)
                s.setObject(i + 1, a[i]);
            try (ResultSet r = s.executeQuery()) {
                return r.next() ? r.getObject(1) : null;
            }
        }
    }

    /**
     * Both known accounts pass the check screen, which sends the commercial user and the buyer to
     * different login screens with their own e-mail.
     */
    @Test
    public void komercijalistaIKupacIduNaSvojuPrijavu() {
        assertEquals(LogInKomercijalistaCityMobil.class.getName() + " komercijalista@city.example",
                sledeci(prijavi(prijavaIzMenija(), "komercijalista@city.example", "lozinka1")));
        assertEquals(LogInCityMobil.class.getName() + " kupac@city.example",
                sledeci(prijavi(prijavaIzMenija(), "kupac@city.example", "lozinka2")));
    }

    @Test
    public void nepoznatKorisnikIBezInternetaDobijajuGresku() {
        // A wrong password gives the error dialog, starts no next screen and makes the warning
        // view visible on the check screen.
        LogInProvjeraKorisnika provjera = prijavi(prijavaIzMenija(), "kupac@city.example", "pogresna");
        assertEquals("Došlo je do greške pri prijavljivanju. \n\nGreška: Nepostojeći korisnik", poruka("Greska"));
        assertNull(shadowOf(provjera).getNextStartedActivity());
        assertEquals(View.VISIBLE, provjera.findViewById(R.id.login_upozorenje).getVisibility());

        // Clearing the shown dialogs makes the next poruka("Greska") read the new dialog, not the
        // one from the wrong-password attempt.
        ShadowDialog.reset();
        // With the network off, even valid credentials fail with the first-run Internet message.
        NarudzbaCityTest.SenkaVeze.internet = false;
        provjera = prijavi(prijavaIzMenija(), "kupac@city.example", "lozinka2");
        assertEquals("Došlo je do greške pri prijavljivanju. \n\nGreška: Morate imati Internet pristup pri prvom pokretanju",
                poruka("Greska"));
        assertNull(shadowOf(provjera).getNextStartedActivity());
    }

    @Test
    public void registracijaINovKorisnikSePrijavljuje() throws Exception {
        // Registration is reached from menu item 1, and its success is shown by a dialog with the
        // congratulations title.
        PocetnaActivity pocetna = Robolectric.buildActivity(PocetnaActivity.class).setup().get();
        shadowOf((ListView) pocetna.findViewById(R.id.bocni_meni_lista)).performItemClick(1);
        Intent namera = shadowOf(pocetna).getNextStartedActivity();
        assertEquals(RegistracijaKorisnikaCityMobilActivity.class.getName(), namera.getComponent().getClassName());
        RegistracijaKorisnikaCityMobilActivity registracija =
                Robolectric.buildActivity(RegistracijaKorisnikaCityMobilActivity.class, namera).setup().get();
        popuni(registracija, "novi@firma.example");
        dodirni(registracija.findViewById(R.id.dugmePotvrdiRegistraciju));
        assertTrue(cekaj(() -> dijalog("Čestitamo, uspješno ste se registrovali.") != null));
        // The new korisnik row holds the company name, the password the activity generated, and
        // 'N' in komercijalista.
        assertEquals("Tehno Dom d.o.o.", jedno("SELECT firma FROM korisnik WHERE email=? AND lozinka=? AND komercijalista='N'",
                "novi@firma.example", registracija.lozinka));
        // The activity's lozinka field exposes the generated password, which must be eight
        // characters long.
        assertEquals(8, registracija.lozinka.length());
        // Registration also creates a kupac row whose sifra joins to the new korisnik and whose
        // naziv equals the company name.
        assertEquals("Tehno Dom d.o.o.", jedno("SELECT k.naziv FROM kupac k JOIN korisnik u ON u.sifra=k.sifra WHERE u.email=?",
                "novi@firma.example"));

        // OK on the success dialog returns to login, where the new account logs in with the
        // generated password and is routed as a buyer.
        potvrdi("Čestitamo, uspješno ste se registrovali.");
        assertEquals(LogInCityMobil.class.getName() + " novi@firma.example",
                sledeci(prijavi(prijavaIz(registracija), "novi@firma.example", registracija.lozinka)));
    }

    /** Popunjava formular registracije; ekran promjene korisnika nema polje e-maila (email null). */
    private static void popuni(Activity registracija, String email) {
        // Every field gets a value that passes validation, so a test can then break one field at a
        // time.
        upisi(registracija, R.id.imePrezimeFirmaEditText, "Tehno Dom d.o.o.");
        upisi(registracija, R.id.kontaktOsobaEditText, "Nikola Nikolić");
        if (email != null)
            upisi(registracija, R.id.eMailEditText, email);
        upisi(registracija, R.id.brTelefonaeditText, "065 777 888");
        upisi(registracija, R.id.adresaeditText, "Bulevar 7");
        upisi(registracija, R.id.mestoEditText, "Banja Luka");
        upisi(registracija, R.id.postaEditText, "78000");
        upisi(registracija, R.id.pdvBrojEditText, "401111110001");
    }

    @Test
    public void registracijaProvjeravaPolja() throws Exception {
        RegistracijaKorisnikaCityMobilActivity registracija =
                Robolectric.buildActivity(RegistracijaKorisnikaCityMobilActivity.class).setup().get();
        // Submitting an empty form must set an error on all eight fields. The assertion message is
        // the field's resource entry name, which tells which field had no error.
        dodirni(registracija.findViewById(R.id.dugmePotvrdiRegistraciju));
        for (int polje : new int[]{R.id.imePrezimeFirmaEditText, R.id.kontaktOsobaEditText, R.id.eMailEditText, R.id.brTelefonaeditText,
                R.id.adresaeditText, R.id.mestoEditText, R.id.postaEditText, R.id.pdvBrojEditText})
            assertNotNull(registracija.getResources().getResourceEntryName(polje), greskaPolja(registracija, polje));

        // samo e-mail bez @ i tacke je los; zahtjev ne odlazi
        popuni(registracija, "novi-firma");
        // With every other field valid, only the e-mail error remains and the company field's
        // earlier error is cleared.
        dodirni(registracija.findViewById(R.id.dugmePotvrdiRegistraciju));
        assertEquals("Morate pravilno popuniti polje e-mail da biste registrovali nalog", greskaPolja(registracija, R.id.eMailEditText));
        assertNull(greskaPolja(registracija, R.id.imePrezimeFirmaEditText));

        // vec registrovan e-mail server odbija
        upisi(registracija, R.id.eMailEditText, "kupac@city.example");
        // The client accepts this well-formed e-mail, but the server refuses it because the
        // address is already registered, giving the "Greška" dialog (with š, unlike the login
        // title).
        dodirni(registracija.findViewById(R.id.dugmePotvrdiRegistraciju));
        assertTrue(cekaj(() -> poruka("Greška") != null));
        assertEquals("Došlo je do greške pri registraciji.\n\nGreška: Nije moguće registrovati nalog.", poruka("Greška"));
        // No row exists for the invalid address, so the earlier rejected submission never reached
        // the server.
        assertNull(jedno("SELECT id FROM korisnik WHERE email='novi-firma'"));
    }

    @Test
    public void promjenaKorisnikaSaljeZahtjevBezEMaila() throws Exception {
        PromjenaKorisnikaCityMobilActivity promjena = Robolectric.buildActivity(PromjenaKorisnikaCityMobilActivity.class).setup().get();
        popuni(promjena, null);
        // klasa dijeli bazu stand-ina sa registracijom: druga firma
        upisi(promjena, R.id.imePrezimeFirmaEditText, "Foto Sunce s.p.");
        // An empty phone number is caught on the device, so no row with this company name is
        // written.
        upisi(promjena, R.id.brTelefonaeditText, "");
        dodirni(promjena.findViewById(R.id.dugmePotvrdiPromjenu));
        assertEquals("Morate popuniti polje broj telefona da biste registrovali nalog", greskaPolja(promjena, R.id.brTelefonaeditText));
        assertNull(jedno("SELECT id FROM korisnik WHERE firma='Foto Sunce s.p.'"));

        upisi(promjena, R.id.brTelefonaeditText, "065 777 888");
        upisi(promjena, R.id.adresaeditText, "");
        dodirni(promjena.findViewById(R.id.dugmePotvrdiPromjenu));
        // Fields are checked one at a time: fixing the phone exposes the next empty field, the
        // address.
        assertEquals("Morate popuniti polje adresu da biste registrovali nalog", greskaPolja(promjena, R.id.adresaeditText));
        upisi(promjena, R.id.adresaeditText, "Bulevar 7");
        dodirni(promjena.findViewById(R.id.dugmePotvrdiPromjenu));
        assertTrue(cekaj(() -> dijalog("Čestitamo, uspješno ste se registrovali.") != null));
        // CONCAT_WS joins the stored columns with '|', so a single string compare checks all of
        // them. The row is found by its generated password, with e-mail NULL because this screen
        // has no e-mail field.
        assertEquals("Foto Sunce s.p.|Nikola Nikolić|065 777 888|Bulevar 7|Banja Luka|78000|401111110001|N",
                jedno("SELECT CONCAT_WS('|', firma, kontakt_osoba, telefon, adresa, mjesto, posta, pdv_broj, komercijalista) "
                        + "FROM korisnik WHERE email IS NULL AND lozinka=?", promjena.lozinka));
        // Unlike registration, the account change creates no kupac row.
        assertNull(jedno("SELECT sifra FROM kupac WHERE naziv='Foto Sunce s.p.'"));
        potvrdi("Čestitamo, uspješno ste se registrovali.");
        prijavaIz(promjena);
    }

    @Test
    public void zaboravljenaLozinkaZaPoznatINepoznatEMail() throws Exception {
        PrijavaKorisnikaActivity prijava = prijavaIzMenija();
        dodirni(prijava.findViewById(R.id.dugmeZaboravljenaLozinka));
        Intent namera = shadowOf(prijava).getNextStartedActivity();
        assertEquals(ZaboravljenaLozinkaCityMobilActivity.class.getName(), namera.getComponent().getClassName());
        ZaboravljenaLozinkaCityMobilActivity zaboravljena =
                Robolectric.buildActivity(ZaboravljenaLozinkaCityMobilActivity.class, namera).setup().get();

        // An unknown address gets the no-access error and leaves no email_zahtjev row.
        upisi(zaboravljena, R.id.eMailEditText, "nepoznat@city.example");
        dodirni(zaboravljena.findViewById(R.id.dugmePotvrdi));
        assertTrue(cekaj(() -> poruka("Greška") != null));
        assertTrue(poruka("Greška"), poruka("Greška").startsWith("Došlo je do greške.\nGreška: Nemate ovlašćenja za pristup nalogu"));
        assertNull(jedno("SELECT id FROM email_zahtjev WHERE email='nepoznat@city.example'"));

        upisi(zaboravljena, R.id.eMailEditText, "kupac@city.example");
        dodirni(zaboravljena.findViewById(R.id.dugmePotvrdi));
        assertTrue(cekaj(() -> dijalog("Zaboravljena lozinka") != null));
        // For a known address the confirmation dialog names the address, and the queued
        // email_zahtjev row carries the current password in its content.
        assertEquals("Zaboravljena lozinka je poslata na Vašu e-mail adresu: kupac@city.example", poruka("Zaboravljena lozinka"));
        assertEquals("Vaša lozinka je: lozinka2", jedno("SELECT sadrzaj FROM email_zahtjev WHERE email='kupac@city.example'"));
        potvrdi("Zaboravljena lozinka");
        // OK on the confirmation dialog finishes the screen and opens login.
        assertTrue(zaboravljena.isFinishing());
        prijavaIz(zaboravljena);
    }

    private static PromjenaLozinkeCityMobil promjenaLozinke(String email, String lozinka) {
        // The screen takes the current e-mail and password from these extras. SIFRA_KOMITENTA is
        // put as a long, so the activity reads it with the long type. It checks the old-password
        // field against unesenaLozinka, as the wrong-password case shows.
        Intent namera = new Intent().putExtra("SIFRA_KUPCA", 0).putExtra("uneseniEMail", email)
                .putExtra("unesenaLozinka", lozinka).putExtra("SIFRA_KOMERCIJALISTE", 8).putExtra("SIFRA_KOMITENTA", 0L);
        return Robolectric.buildActivity(PromjenaLozinkeCityMobil.class, namera).setup().get();
    }

    private static void promijeni(PromjenaLozinkeCityMobil promjena, String stara, String nova, String potvrda) {
        // Fills old, new and confirmation passwords, then presses confirm. Validation results
        // appear on the fields, and a request is sent only when all three pass.
        upisi(promjena, R.id.lozinkaEditText, stara);
        upisi(promjena, R.id.novaLozinkaEditText, nova);
        upisi(promjena, R.id.potvrdaNoveLozinkeEditText, potvrda);
        dodirni(promjena.findViewById(R.id.dugmePotvrdiLozinku));
    }

    @Test
    public void promjenaLozinkePaPrijavaNovom() {
        // This uses the second commercial account, so the first one keeps its password for the
        // field-check test.
        PromjenaLozinkeCityMobil promjena = promjenaLozinke("komercijalista2@city.example", "lozinka3");
        promijeni(promjena, "lozinka3", "nova3", "nova3");
        assertTrue(cekaj(() -> dijalog("Promjena lozinke") != null));
        potvrdi("Promjena lozinke");
        assertTrue(promjena.isFinishing());
        assertEquals(LogInKomercijalistaCityMobil.class.getName() + " komercijalista2@city.example",
                sledeci(prijavi(prijavaIz(promjena), "komercijalista2@city.example", "nova3")));

        // stara lozinka vise ne vazi
        prijavi(prijavaIzMenija(), "komercijalista2@city.example", "lozinka3");
        assertTrue(String.valueOf(poruka("Greska")).endsWith("Nepostojeći korisnik"));
    }

    @Test
    public void promjenaLozinkeProvjeravaPoljaIVezu() throws Exception {
        String email = "komercijalista@city.example";
        PromjenaLozinkeCityMobil promjena = promjenaLozinke(email, "lozinka1");
        // An old password that does not match the extra sets the error only on the old-password
        // field.
        promijeni(promjena, "pogresna", "nova1", "nova1");
        assertEquals("Polje mora biti popunjeno i pravilno unesena Vaša lozinka", greskaPolja(promjena, R.id.lozinkaEditText));
        assertNull(greskaPolja(promjena, R.id.potvrdaNoveLozinkeEditText));

        promjena = promjenaLozinke(email, "lozinka1");
        // A confirmation that differs from the new password sets the error only on the
        // confirmation field.
        promijeni(promjena, "lozinka1", "nova1", "nova2");
        assertNull(greskaPolja(promjena, R.id.lozinkaEditText));
        assertEquals("Polje mora biti popunjeno kao i pravilno unesena nova lozinka", greskaPolja(promjena, R.id.potvrdaNoveLozinkeEditText));

        promjena = promjenaLozinke(email, "lozinka1");
        // An empty new password is reported on the new-password field itself.
        promijeni(promjena, "lozinka1", "", "");
        assertEquals("Polje mora biti popunjeno", greskaPolja(promjena, R.id.novaLozinkaEditText));

        // bez veze: poruka o Internet konekciji; ekran se zatvara tek na OK
        NarudzbaCityTest.SenkaVeze.internet = false;
        promjena = promjenaLozinke(email, "lozinka1");
        promijeni(promjena, "lozinka1", "nova1", "nova1");
        // Without a network two dialogs show: "Greška" with the connection message and "Greska"
        // with the field-entry message. The exact title picks which one is read.
        assertTrue(cekaj(() -> poruka("Greška") != null));
        assertEquals("Došlo je do greške.\nGreška: Došlo je do greške u Internet konekciji.", poruka("Greška"));
        assertEquals("Došlo je do greške pri unosu polja, molimo Vas provjerite", poruka("Greska"));
        assertFalse(promjena.isFinishing());
        potvrdi("Greska");
        // The screen finishes only after OK on "Greska".
        assertTrue(promjena.isFinishing());
        // nijedan od neispravnih unosa nije otisao na server
        assertNull(dijalog("Promjena lozinke"));
        // No success dialog appeared and the stored password is still the original one.
        assertEquals("lozinka1", jedno("SELECT lozinka FROM korisnik WHERE email=?", email));
    }
}
