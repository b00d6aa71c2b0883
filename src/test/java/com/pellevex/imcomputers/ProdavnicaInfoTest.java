/*
 * Robolectric tests for the shop's info screens, its registration and forgotten-password screens.
 * The contact screen must show the p_kontakt rows from the database, and the fiscal device grid a
 * fixed list. Five static info screens must each show a non-trivial text. Registration and
 * forgotten password are judged only by the title and message of the last alert dialog, which
 * dijalog() combines into one string.
 */
package com.pellevex.imcomputers;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pellevex.OsnovniTest;
import com.pellevex.city.R;
import com.pellevex.imcomputers.aktivnosti.AkcijeActivity;
import com.pellevex.imcomputers.aktivnosti.FiskalizacijaActivity;
import com.pellevex.imcomputers.aktivnosti.GarancijeActivity;
import com.pellevex.imcomputers.aktivnosti.KontaktActivity;
import com.pellevex.imcomputers.aktivnosti.KreditiranjeActivity;
import com.pellevex.imcomputers.aktivnosti.RegistracijaKorisnikaActivity;
import com.pellevex.imcomputers.aktivnosti.ServisActivity;
import com.pellevex.imcomputers.aktivnosti.TrgovineLokacijeActivity;
import com.pellevex.imcomputers.aktivnosti.ZaboravljenaLozinkaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Kontakt, fiskalni uredjaji, info ekrani, registracija i zaboravljena lozinka. */
public class ProdavnicaInfoTest extends OsnovniTest {

    /** Naslov i poruka poslednjeg dijaloga, npr. "Greška: Obavezna polja...". */
    static String dijalog() {
        // Throws NullPointerException if no alert dialog was created. An empty title gives a
        // string that starts with ": ", which the registration success case expects.
        AlertDialog dijalog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dijalog).getTitle() + ": " + shadowOf(dijalog).getMessage();
    }

    @Test
    public void kontaktFiskalizacijaIInfoTekstovi() throws Exception {
        // The expected text puts a newline after every row in id order, including the last one.
        StringBuilder kontakt = new StringBuilder();
        try (Connection veza = server.baza(); ResultSet r = veza.createStatement().executeQuery("SELECT opis FROM p_kontakt ORDER BY id")) {
            while (r.next())
                kontakt.append(r.getString(1)).append("\n");
        }
        KontaktActivity kontaktAktivnost = Robolectric.buildActivity(KontaktActivity.class).setup().get();
        TextView kontaktTekst = kontaktAktivnost.findViewById(R.id.kontaktTextView);
        // The contact text loads in the background, so the test waits until the view is non-empty
        // before comparing.
        assertTrue(cekaj(() -> kontaktTekst.length() > 0));
        assertEquals(kontakt.toString(), kontaktTekst.getText().toString());

        FiskalizacijaActivity fiskalizacija = Robolectric.buildActivity(FiskalizacijaActivity.class).setup().get();
        GridView uredjaji = fiskalizacija.findViewById(R.id.listaFiskalizacija);
        // The grid holds three devices, and the first row's title is read by building that row
        // with getView.
        assertEquals(3, uredjaji.getAdapter().getCount());
        assertEquals("GALEB Fiskalni printer FP550-Plus", ((TextView) uredjaji.getAdapter().getView(0, null, uredjaji)
                .findViewById(R.id.fiskalizacijaNaslovTextView)).getText().toString());

        // LinkedHashMap keeps the screens in insertion order, so a failure names the same screen
        // on every run. Each text must exceed 40 characters, and the assertion message is the
        // class's simple name.
        Map<Class<? extends Activity>, Integer> ekrani = new LinkedHashMap<>();
        ekrani.put(AkcijeActivity.class, R.id.akcijeTextView);
        ekrani.put(GarancijeActivity.class, R.id.garancijeTextView);
        ekrani.put(ServisActivity.class, R.id.servisTextView);
        ekrani.put(TrgovineLokacijeActivity.class, R.id.trgovineLokacijeTextView);
        ekrani.put(KreditiranjeActivity.class, R.id.kreditiranjeTextView);
        for (Map.Entry<Class<? extends Activity>, Integer> ekran : ekrani.entrySet()) {
            Activity aktivnost = Robolectric.buildActivity(ekran.getKey()).setup().get();
            assertTrue(ekran.getKey().getSimpleName(), ((TextView) aktivnost.findViewById(ekran.getValue())).length() > 40);
        }
    }

    @Test
    public void registracijaIZaboravljenaLozinkaProvjeravajuUnos() {
        RegistracijaKorisnikaActivity registracija = Robolectric.buildActivity(RegistracijaKorisnikaActivity.class).setup().get();
        EditText ime = registracija.findViewById(R.id.imePrezimeFirmaEditText);
        EditText eMail = registracija.findViewById(R.id.eMailEditText);
        // A name made only of spaces counts as empty and gives the required-fields error dialog.
        ime.setText("   ");
        eMail.setText("kupac@shop.example");
        registracija.findViewById(R.id.dugmePotvrdiRegistraciju).performClick();
        assertEquals("Greška: Obavezna polja moraju biti popunjena", dijalog());
        // With the name filled in, registration succeeds and the success dialog has an empty
        // title.
        ime.setText("Petar Petrović");
        registracija.findViewById(R.id.dugmePotvrdiRegistraciju).performClick();
        assertEquals(": Uspješno ste se registrovali", dijalog());

        ZaboravljenaLozinkaActivity lozinka = Robolectric.buildActivity(ZaboravljenaLozinkaActivity.class).setup().get();
        assertTrue(((TextView) lozinka.findViewById(R.id.zaboravljenaLozinkaTextView)).getText().toString().startsWith("Unesite e-mail adresu"));
        EditText adresa = lozinka.findViewById(R.id.eMailEditText);
        adresa.setText("kupac@shop.example");
        // The address entered here gets the "Neuspjesno" dialog, while " 123 " below gets
        // "Uspjesno".
        lozinka.findViewById(R.id.dugmePotvrdi).performClick();
        assertEquals("Neuspjesno: Neuspjesno", dijalog());
        adresa.setText(" 123 ");
        lozinka.findViewById(R.id.dugmePotvrdi).performClick();
        assertEquals("Uspjesno: Uspjesno", dijalog());
    }
}
