/*
 * Robolectric tests of reports read from the test server's database. They cover order history with
 * a from/to date filter and its line items, a customer's card and open items with sending by
 * e-mail, the debt list, and two screens started without an intent. Each test logs in with
 * prijaviKomercijalistu, presses a main-screen button found by its text with dugme, then builds
 * the next activity from the intent that the click started. dodajNarudzbe runs once before the
 * class and adds orders 50 and 51, so the date filter has rows on both sides of its bounds.
 */
package com.pellevex.osnova;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellevex.OsnovniTest;
import com.pellevex.osnova.aktivnosti.IOSActivity;
import com.pellevex.osnova.aktivnosti.KarticaKupcaActivity;
import com.pellevex.osnova.aktivnosti.MainActivity;
import com.pellevex.osnova.aktivnosti.PozoviActivity;
import com.pellevex.osnova.aktivnosti.PregledDugovanjaActivity;
import com.pellevex.osnova.aktivnosti.PrikazNarudzbiActivity;
import com.pellevex.osnova.aktivnosti.PrikazStavkiNarudzbeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.pellevex.osnova.PrijavaTest.dugme;
import static com.pellevex.osnova.PrijavaTest.prijaviKomercijalistu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Istorija narudzbi sa filtrom datuma, stavke narudzbe, kartica kupca, otvorene stavke, dugovanja, siroce. */
public class IzvestajiTest extends OsnovniTest {

    /** Uz narudzbu 1 (proknjizena, pre 7 dana) stand-in dobija danasnju i jednu od pre 40 dana, jos neproknjizene. */
    @BeforeClass
    public static void dodajNarudzbe() throws Exception {
        // Writes straight into the server database. Order 50 (customer 1002, today) has one line
        // of 1 x 300.00. Order 51 (customer 1003, forty days back) has one line of 2 x 32.00 =
        // 64.00, the amounts that make up the history total.
        try (Connection veza = server.baza(); Statement s = veza.createStatement()) {
            s.execute("INSERT INTO narudzba (id, izvor, imei, putnik, komitent, poslovna, skladiste, opis, napomena, datum) VALUES "
                    + "(50, 'O', '" + stubserver.ServerStandIn.IMEI + "', 7, 1002, 1, 2, '', '', CURRENT_DATE), "
                    + "(51, 'O', '" + stubserver.ServerStandIn.IMEI + "', 7, 1003, 0, 2, '', '', DATEADD('DAY', -40, CURRENT_DATE))");
            s.execute("INSERT INTO stavka_narudzbe VALUES (50, 1, 102, 'Xiaomi Redmi Note 13', '6941812762202', 1, 300.00), "
                    + "(51, 1, 103, 'Nokia 105', '6438409087203', 2, 32.00)");
        }
    }

    /** Bira datum u dijalogu koji otvara dugme sa datim tekstom (pomak u danima od danas). */
    static void odaberiDatum(PrikazNarudzbiActivity prikaz, int dugme, int dana) {
        // Clicks the view with the given id, then polls until the latest dialog is a
        // DatePickerDialog that is showing, since the dialog may open after the click returns.
        prikaz.findViewById(dugme).performClick();
        assertTrue(cekaj(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing()));
        DatePickerDialog dijalog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, the same convention updateDate expects, so the fields pass
        // through unchanged. For example, dana = -1 selects yesterday.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, dana);
        dijalog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dijalog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissing here keeps this dialog, still showing, from satisfying the next call's wait
        // before that call's own dialog opens.
        dijalog.dismiss();
    }

    /**
     * Item ids of all rows in adapter order; the history test compares them with order ids.
     */
    static List<Long> sifre(ListView lista) {
        List<Long> sifre = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            sifre.add(lista.getAdapter().getItemId(i));
        return sifre;
    }

    /** Ukupan iznos ispod liste (i redovi liste imaju polje saldo). */
    static TextView ukupno(ListView lista) {
        // Searches the list's siblings for a view holding R.id.saldo, skipping the list itself.
        // The first match wins, and finding none raises an AssertionError.
        ViewGroup ekran = (ViewGroup) lista.getParent();
        for (int i = 0; i < ekran.getChildCount(); i++)
            if (ekran.getChildAt(i) != lista && ekran.getChildAt(i).findViewById(R.id.saldo) != null)
                return (TextView) ekran.getChildAt(i).findViewById(R.id.saldo);
        throw new AssertionError("Nema ukupnog iznosa");
    }

    /**
     * Builds every row afresh via getView and lets skupi gather its texts into one flat list, row
     * after row.
     */
    static List<String> redovi(ListView lista) {
        List<String> tekstovi = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            skupi(lista.getAdapter().getView(i, null, lista), tekstovi);
        return tekstovi;
    }

    @Test
    public void istorijaNarudzbiSaFiltromDatumaIStavkama() {
        MainActivity glavni = prijaviKomercijalistu();
        dugme(glavni, "Pregled narudžbi").performClick();
        PrikazNarudzbiActivity prikaz = Robolectric.buildActivity(PrikazNarudzbiActivity.class,
                shadowOf(glavni).getNextStartedActivity()).setup().get();
        ListView lista = prikaz.findViewById(R.id.listaStavki);
        TextView saldo = ukupno(lista);
        // proknjizena narudzba prva i zelena, zatim ostale od najnovije
        assertEquals(List.of(1L, 51L, 50L), sifre(lista));
        // The posted order at position 0 has the zelena_pozadina background, while the unposted
        // order at position 2 keeps default_pozadina.
        assertEquals(prikaz.getResources().getColor(R.color.zelena_pozadina),
                ((ColorDrawable) lista.getAdapter().getView(0, null, lista).getBackground()).getColor());
        assertEquals(prikaz.getResources().getColor(R.color.default_pozadina),
                ((ColorDrawable) lista.getAdapter().getView(2, null, lista).getBackground()).getColor());
        assertEquals("1069.20 KM", saldo.getText().toString()); // 705.20 + 64 + 300

        // "Do" pa "Od": obje granice vaze (danasnja i narudzba od pre 40 dana ispadaju)
        odaberiDatum(prikaz, R.id.datum_do, -1);
        // With yesterday as the upper bound, order 50, dated today, drops out.
        assertTrue(cekaj(() -> sifre(lista).equals(List.of(1L, 51L))));
        odaberiDatum(prikaz, R.id.datum_od, -10);
        // With ten days back as the lower bound, order 51 from forty days back goes too, which
        // leaves only order 1.
        assertTrue(cekaj(() -> sifre(lista).equals(List.of(1L))));
        // The total now covers order 1 alone, without the 64.00 and 300.00 of the removed orders.
        assertTrue(cekaj(() -> saldo.getText().toString().equals("705.20 KM")));
        // granice su ukljucive: dan narudzbe 1 kao donja granica je zadrzava
        odaberiDatum(prikaz, R.id.datum_od, -7);
        // A lower bound of exactly seven days back still yields order 1; the extra check also
        // requires some text on the screen.
        assertTrue(cekaj(() -> sifre(lista).equals(List.of(1L)) && !tekstovi(prikaz).isEmpty()));

        shadowOf(lista).performItemClick(0);
        Intent stavke = shadowOf(prikaz).getNextStartedActivity();
        // The clicked history row passes its order id in the SIFRA_NARUDZBE extra.
        assertEquals(1L, stavke.getLongExtra("SIFRA_NARUDZBE", 0));
        PrikazStavkiNarudzbeActivity prikazStavki = Robolectric.buildActivity(PrikazStavkiNarudzbeActivity.class, stavke).setup().get();
        // Each item row gives name, quantity and line amount. 500.00 + 205.20 gives the 705.20
        // checked below, and 205.20 is 10 x 20.52.
        assertEquals(List.of("Samsung Galaxy A15 128GB", "2.00", "500.00", "Brzi punjač USB-C 25W", "10.00", "205.20"),
                redovi(prikazStavki.findViewById(R.id.listaStavki)));
        assertEquals("705.20 KM", ukupno(prikazStavki.findViewById(R.id.listaStavki)).getText().toString());
    }

    /** Sa pocetnog ekrana bira kupca (po poziciji) i otvara ekran dugmeta. */
    static Intent zaKupca(MainActivity glavni, int kupac, String dugme) {
        ((Spinner) glavni.findViewById(R.id.listaKupaca)).setSelection(kupac);
        // The spinner is set before the click so the button acts on the chosen customer.
        // getNextStartedActivity consumes the intent.
        dugme(glavni, dugme).performClick();
        return shadowOf(glavni).getNextStartedActivity();
    }

    @Test
    public void karticaKupcaIIzvestajEmailom() throws Exception {
        MainActivity glavni = prijaviKomercijalistu();
        Intent namera = zaKupca(glavni, 3, "Kartica kupca"); // Tehno Market d.o.o.
        // Spinner position 3 arrives as customer id 1001 in the SIFRA_KUPCA extra.
        assertEquals(1001L, namera.getLongExtra("SIFRA_KUPCA", 0));
        KarticaKupcaActivity kartica = Robolectric.buildActivity(KarticaKupcaActivity.class, namera).setup().get();
        List<String> tekstovi = tekstovi(kartica);
        // The balance of 2800.50 is the overdue 2300.50 plus the not-yet-due 500.00, the same
        // split the e-mail text repeats.
        assertTrue(tekstovi.toString(), tekstovi.containsAll(List.of("Tehno Market d.o.o.", "Marko Marković", "Jovana Jovanović",
                "Banja Luka", "2800.50 KM", "500.00 KM", "2300.50 KM", "800.00 KM", "1000.00 KM", "500.50 KM")));

        // pogresna adresa se ne salje
        EditText email = kartica.findViewById(R.id.email);
        email.setText("nabavka@tehno");
        dugme(kartica, "Pošalji e-mail").performClick();
        // An address with no dot after the @ is refused with an error on the field. The later
        // query expecting exactly one row also shows that this attempt stored nothing.
        assertEquals("Unesite ispravnu email adresu", String.valueOf(email.getError()));
        email.setText("nabavka@tehno.example");
        dugme(kartica, "Pošalji e-mail").performClick();
        assertTrue(cekaj(() -> "Izvestaj je uspesno poslat".equals(ShadowToast.getTextOfLatestToast())));
        // A successful send clears the field.
        assertEquals("", email.getText().toString());
        // Each row comes back as its columns joined by |, so a one-element list means exactly one
        // e-mail request was stored for this report.
        assertEquals(List.of("1001|nabavka@tehno.example|karticaKupca|Kartica kupca Tehno Market d.o.o.: saldo 2800.50, dospjelo 2300.50, "
                + "nedospjelo 500.00"), upit("SELECT komitent, email, izvjestaj, sadrzaj FROM email_zahtjev WHERE izvjestaj = 'karticaKupca'"));

        // kupac bez kartice: prazna kartica sa nazivom kupca
        KarticaKupcaActivity bez = Robolectric.buildActivity(KarticaKupcaActivity.class,
                zaKupca(glavni, 1, "Kartica kupca")).setup().get(); // Kompjuter Centar Nikolic
        // Position 1 has no card data, yet the screen still names the customer and shows a zero
        // total.
        assertEquals("Kompjuter Centar Nikolić", ((TextView) bez.findViewById(R.id.kupac)).getText().toString());
        assertEquals("0.00 KM", ((TextView) bez.findViewById(R.id.ukupno)).getText().toString());
        assertEquals(View.GONE, bez.findViewById(R.id.komercijalista2Grupa).getVisibility());
        // kupac bez drugog komercijaliste (server salje null): taj red se ne prikazuje
        KarticaKupcaActivity jedan = Robolectric.buildActivity(KarticaKupcaActivity.class,
                zaKupca(glavni, 2, "Kartica kupca")).setup().get(); // Mobi Shop Petrovic
        // The first commercialist group stays visible while only the second is hidden.
        assertEquals(View.VISIBLE, jedan.findViewById(R.id.komercijalistaGrupa).getVisibility());
        assertEquals(View.GONE, jedan.findViewById(R.id.komercijalista2Grupa).getVisibility());
        assertTrue(tekstovi(jedan).containsAll(List.of("Mobi Shop Petrović s.p.", "Marko Marković", "640.00 KM")));
    }

    @Test
    public void otvoreneStavkeSaSaldomIIzvestajEmailom() throws Exception {
        MainActivity glavni = prijaviKomercijalistu();
        // Position 3 again means customer 1001, here on the open-items screen.
        IOSActivity ios = Robolectric.buildActivity(IOSActivity.class, zaKupca(glavni, 3, "Otvorene stavke")).setup().get();
        assertEquals("Tehno Market d.o.o.", ((TextView) ios.findViewById(R.id.kupac)).getText().toString());
        List<String> stavke = redovi(ios.findViewById(R.id.listaStavki));
        // Row amounts carry a thousands separator, while the balance below does not.
        assertTrue(stavke.toString(), stavke.containsAll(List.of("Faktura 12/24", "1,500.00", "Faktura 31/24", "2,300.50",
                "Uplata izvod 14", "1,000.00")));
        assertEquals("2800.50 KM", ((TextView) ios.findViewById(R.id.saldo)).getText().toString()); // 1500 + 2300.50 - 1000

        ((EditText) ios.findViewById(R.id.email)).setText("nabavka@tehno.example");
        ios.findViewById(R.id.posalji).performClick();
        // This screen's success toast has different wording from the one on the card screen.
        assertTrue(cekaj(() -> "Izvestaj je poslat".equals(ShadowToast.getTextOfLatestToast())));
        List<String> poslato = upit("SELECT komitent, email, izvjestaj, sadrzaj FROM email_zahtjev WHERE izvjestaj = 'ios'");
        assertEquals(1, poslato.size());
        assertTrue(poslato.get(0), poslato.get(0).startsWith("1001|nabavka@tehno.example|ios|Otvorene stavke Tehno Market d.o.o.\n"));
        // The body has four lines: the heading checked above and three more.
        assertEquals(4, poslato.get(0).split("\n").length);
    }

    @Test
    public void dugovanjaVodeNaKarticu() {
        MainActivity glavni = prijaviKomercijalistu();
        dugme(glavni, "Dugovanja").performClick();
        PregledDugovanjaActivity dugovanja = Robolectric.buildActivity(PregledDugovanjaActivity.class,
                shadowOf(glavni).getNextStartedActivity()).setup().get();
        ListView lista = dugovanja.findViewById(R.id.listaStavki);
        // kartice kupaca ovog komercijaliste sa dugom, najveci dug prvi
        List<String> redovi = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View red = lista.getAdapter().getView(i, null, lista);
            redovi.add(((TextView) red.findViewById(R.id.kupac)).getText() + " " + ((TextView) red.findViewById(R.id.ukupno)).getText()
                    + " " + ((TextView) red.findViewById(R.id.dospelo)).getText());
        }
        // Rows are ordered by total debt: 2800.50, then 640.00, then 450.00. A customer with 0.00
        // overdue is still listed.
        assertEquals(List.of("Tehno Market d.o.o. 2800.50 2300.50", "Mobi Shop Petrović s.p. 640.00 640.00",
                "Elektro Jović s.p. 450.00 0.00"), redovi);
        // Position 1 opens the card of customer 1002.
        shadowOf(lista).performItemClick(1);
        Intent kartica = shadowOf(dugovanja).getNextStartedActivity();
        assertEquals(KarticaKupcaActivity.class.getName(), kartica.getComponent().getClassName());
        assertEquals(1002L, kartica.getLongExtra("SIFRA_KUPCA", 0));
    }

    @Test
    public void siroceSePokrecuDirektno() {
        prijaviKomercijalistu();
        // Built without any intent, right after login.
        PozoviActivity pozovi = Robolectric.buildActivity(PozoviActivity.class).setup().get();
        ListView lista = pozovi.findViewById(R.id.listaStavki);
        assertEquals(3, lista.getAdapter().getCount());
        // The third of three rows carries customer 1005.
        shadowOf(lista).performItemClick(2);
        assertEquals(1005L, shadowOf(pozovi).getNextStartedActivity().getLongExtra("SIFRA_KUPCA", 0));

        // PocetnaActivity lives in this same package, so it needs no import.
        PocetnaActivity pocetna = Robolectric.buildActivity(PocetnaActivity.class).setup().get();
        assertTrue(tekstovi(pocetna).containsAll(List.of("Katalog proizvoda", "Izdvojeni artikli", "Kontakt podaci", "Lokacija")));
    }
}
