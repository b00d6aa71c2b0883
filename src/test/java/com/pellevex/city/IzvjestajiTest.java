/*
 * Drives the sales-representative report screens under Robolectric against the server database:
 * orders filtered by a date range and their items, a customer card and its e-mail request, debts
 * and the sales plan, and screens opened straight from Intent extras. Most tests log in through
 * prijaviKomercijalistu, take each started Intent from sledeca and build the next activity from it
 * by hand. All tests of the class share one server database, so the test that adds an order
 * removes it again in finally.
 */
package com.pellevex.city;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.pellevex.OsnovniTest;
import com.pellevex.city.aktivnosti.IzvjestajKomercijalistaCityMobilActivity;
import com.pellevex.city.aktivnosti.KarticaKupcaActivity;
import com.pellevex.city.aktivnosti.MainCityMobilActivity;
import com.pellevex.city.aktivnosti.LogInCityMobil;
import com.pellevex.city.aktivnosti.MainKomercijalistiCityMobilActivity;
import com.pellevex.city.aktivnosti.PlanKomercijalisteActivity;
import com.pellevex.city.aktivnosti.PregledDugovanjaActivity;
import com.pellevex.city.aktivnosti.PregledKorpeCityMobilActivity;
import com.pellevex.city.aktivnosti.PregledZapocetihNarudzbiCityMobilActivity;
import com.pellevex.city.aktivnosti.PrikazNarudzbiCityMobilActivity;
import com.pellevex.city.aktivnosti.PrikazStavkiNarudzbeCityMobilActivity;
import com.pellevex.city.aktivnosti.PrikazZapocetihNarudzbi;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.modeli.ArtikalVeleprodaja;
import com.pellevex.city.modeli.Korpa;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.pellevex.city.KomercijalistaTest.izaberi;
import static com.pellevex.city.KomercijalistaTest.nazivi;
import static com.pellevex.city.KomercijalistaTest.prijaviKomercijalistu;
import static com.pellevex.city.KomercijalistaTest.sledeca;
import static com.pellevex.city.NarudzbaCityTest.novaNarudzba;
import static com.pellevex.city.NarudzbaCityTest.poruka;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Izvjestaj narudzbi po datumu i stavke, kartica kupca i e-mail, dugovanja, plan, i ekrani bez okidaca. */
public class IzvjestajiTest extends OsnovniTest {

    /**
     * Spinner setup and teardown come from KomercijalistaTest and run once around the whole class.
     * JUnit runs the superclass's class setup first, so the server is already started.
     */
    @BeforeClass
    public static void praviSpineri() {
        KomercijalistaTest.praviSpineri();
    }

    @AfterClass
    public static void vratiSpinere() {
        KomercijalistaTest.vratiSpinere();
    }

    /**
     * 0 gives today. Calendar.add carries across month and year boundaries, so going 30 days back
     * early in a month lands in the previous month.
     */
    static String datum(int danaUnazad) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -danaUnazad);
        return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(c.getTime());
    }

    /** Datum iz birača: klik na polje otvara DateDialog, izbor dana i "OK" upisuju dd.MM.yyyy. */
    static void izaberiDatum(IzvjestajKomercijalistaCityMobilActivity izvjestaj, int polje, int danaUnazad) {
        izvjestaj.findViewById(polje).performClick();
        // Runs the pending fragment transaction; without it findFragmentByTag would return null
        // and the cast would throw.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog birac = (DatePickerDialog) ((DialogFragment) izvjestaj.getFragmentManager().findFragmentByTag("DatePicker")).getDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -danaUnazad);
        // updateDate only moves the picker. The field changes when the positive button fires the
        // date-set listener, and the second idle runs any work that listener posts.
        birac.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        birac.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each adapter position gets a freshly built row, with null as the view to reuse, so rows that
     * are off screen are read too. Their texts are flattened into one list in row order.
     */
    static List<String> redovi(ListView lista) {
        List<String> tekstovi = new java.util.ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            skupi(lista.getAdapter().getView(i, null, lista), tekstovi);
        return tekstovi;
    }

    @Test
    public void izvjestajNarudzbiPoDatumuIStavke() throws Exception {
        // Order 50 is dated 20 days back and holds one item, 10 pieces of article 104 at 24.00, so
        // its total is 10 × 24.00 = 240.00 KM.
        try (Connection veza = server.baza()) {
            veza.createStatement().execute("INSERT INTO narudzba (id, izvor, korisnik, putnik, komitent, kupac, skladiste, mp_vp, virman, "
                    + "datum) VALUES (50, 'C', 7, 7, 1001, 0, 2, 'VP', 'D', DATEADD('DAY', -20, CURRENT_DATE))");
            veza.createStatement().execute("INSERT INTO stavka_narudzbe VALUES (50, 1, 104, 'Brzi punjač USB-C 25W', '104', 10, 24.00)");
        }
        try {
            MainCityMobilActivity glavni = prijaviKomercijalistu();
            ((Button) glavni.findViewById(R.id.prikazNarudzbi)).performClick();
            // The click only records a started Intent; sledeca hands it over so the report can be
            // built from it.
            Intent namera = sledeca(glavni);
            assertEquals(IzvjestajKomercijalistaCityMobilActivity.class.getName(), namera.getComponent().getClassName());
            IzvjestajKomercijalistaCityMobilActivity izvjestaj = Robolectric.buildActivity(IzvjestajKomercijalistaCityMobilActivity.class, namera).setup().get();
            ListView lista = izvjestaj.findViewById(R.id.listaStavki);

            // preuzete narudzbe komercijaliste, vece sifre prve; polja datuma nude danasnji dan
            assertEquals(List.of(50L, 2L), List.of(lista.getAdapter().getItemId(0), lista.getAdapter().getItemId(1)));
            assertTrue(redovi(lista).toString(), redovi(lista).containsAll(List.of("Mobi Shop Petrović s.p.", "937.50 KM", "Tehno Market d.o.o.", "240.00 KM")));
            assertEquals(datum(0), ((EditText) izvjestaj.findViewById(R.id.odDatumEditText)).getText().toString());

            // opseg od prije 5 dana do danas: samo narudzba od prije 3 dana
            izaberiDatum(izvjestaj, R.id.odDatumEditText, 5);
            assertEquals(datum(5), ((EditText) izvjestaj.findViewById(R.id.odDatumEditText)).getText().toString());
            // Order 2, 3 days old, lies inside the range, while order 50, 20 days old, is filtered
            // out.
            izvjestaj.findViewById(R.id.dugmePotvrdi).performClick();
            ListView suzena = izvjestaj.findViewById(R.id.listaStavki);
            assertEquals(1, suzena.getAdapter().getCount());
            assertEquals(2L, suzena.getAdapter().getItemId(0));
            // narudzba otvara svoje stavke sa ukupnim iznosom
            shadowOf(suzena).performItemClick(0);
            Intent stavke = sledeca(izvjestaj);
            assertEquals(PrikazStavkiNarudzbeCityMobilActivity.class.getName(), stavke.getComponent().getClassName());
            PrikazStavkiNarudzbeCityMobilActivity prikaz = Robolectric.buildActivity(PrikazStavkiNarudzbeCityMobilActivity.class, stavke).setup().get();
            // The line totals are 3 × 300.00 = 900.00 and 5 × 7.50 = 37.50, together 937.50.
            assertEquals(List.of("Xiaomi Redmi Note 13", "3.00", "900.00", "Zaštitno staklo Redmi Note 13", "5.00", "37.50"),
                    redovi(prikaz.findViewById(R.id.listaStavki)));
            assertTrue(tekstovi(prikaz).contains("937.50 KM"));
            // krajnji dan ulazi u opseg
            ((EditText) izvjestaj.findViewById(R.id.doDatumEditText)).setText(datum(20));
            izaberiDatum(izvjestaj, R.id.odDatumEditText, 30);
            izvjestaj.findViewById(R.id.dugmePotvrdi).performClick();
            // From 30 to 20 days back only order 50 fits, and it is dated exactly on the end day,
            // so finding it proves the end day is included. The end field was typed, not picked.
            assertEquals(50L, ((ListView) izvjestaj.findViewById(R.id.listaStavki)).getAdapter().getItemId(0));
            assertEquals(1, ((ListView) izvjestaj.findViewById(R.id.listaStavki)).getAdapter().getCount());
            // nepotpun datum se odbija
            ((EditText) izvjestaj.findViewById(R.id.doDatumEditText)).setText("1.1.2025");
            // A day and month written with one digit fail the format check even though the date
            // itself exists.
            izvjestaj.findViewById(R.id.dugmePotvrdi).performClick();
            assertTrue(poruka(), poruka().startsWith("Niste unijeli pravilan format datuma!"));
        } finally {
            // Runs even when an assertion fails; item rows are removed before the order row they
            // belong to.
            try (Connection veza = server.baza()) {
                veza.createStatement().execute("DELETE FROM stavka_narudzbe WHERE narudzba = 50");
                veza.createStatement().execute("DELETE FROM narudzba WHERE id = 50");
            }
        }
    }

    /** Ekran se okrene dok je birac datuma otvoren: izabrani dan se i dalje upisuje u polje. */
    @Test
    public void biracDatumaPosleOkretanjaEkrana() {
        ActivityController<IzvjestajKomercijalistaCityMobilActivity> kontroler = Robolectric.buildActivity(
                IzvjestajKomercijalistaCityMobilActivity.class, new Intent().putExtra("SIFRA_KOMERCIJALISTE", 7)).setup();
        kontroler.get().findViewById(R.id.odDatumEditText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one, as a rotation would. The picker
        // fragment is found again under its tag in the new activity, and the chosen day must reach
        // the new activity's field.
        IzvjestajKomercijalistaCityMobilActivity izvjestaj = kontroler.recreate().get();
        DatePickerDialog birac = (DatePickerDialog) ((DialogFragment) izvjestaj.getFragmentManager().findFragmentByTag("DatePicker")).getDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -5);
        birac.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        birac.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(datum(5), ((EditText) izvjestaj.findViewById(R.id.odDatumEditText)).getText().toString());
    }

    @Test
    public void karticaKupcaIIzvjestajNaEmail() throws Exception {
        MainCityMobilActivity glavni = prijaviKomercijalistu();
        // Positions 2 and 4 index the spinners as they are filled from server data, so reordering
        // that data shifts them.
        izaberi(glavni, R.id.listaSkladista, 2);
        izaberi(glavni, R.id.komitenti, 4); // Tehno Market, ima karticu
        ((Button) glavni.findViewById(R.id.prikazKarticeKupca)).performClick();
        KarticaKupcaActivity kartica = Robolectric.buildActivity(KarticaKupcaActivity.class, sledeca(glavni)).setup().get();
        List<String> tekstovi = tekstovi(kartica);
        // The balance 2800.50 is the due 2300.50 plus the not-yet-due 500.00, the same split the
        // e-mail content repeats.
        assertTrue(tekstovi.toString(), tekstovi.containsAll(List.of("Tehno Market d.o.o.", "Banja Luka", "Marko Marković",
                "Jovana Jovanović", "2800.50", "500.00", "2300.50", "800.00", "1000.00", "500.50")));

        // los e-mail se odbija na ekranu, ispravan stize na server sa podacima kartice
        EditText email = kartica.findViewById(R.id.email);
        // The send button is found by its label among touchable views, and the last match wins.
        // With no match posalji stays null and the clicks below throw.
        Button posalji = null;
        for (View v : kartica.getWindow().getDecorView().getTouchables())
            if (v instanceof Button && "Pošalji e-mail".contentEquals(((Button) v).getText()))
                posalji = (Button) v;
        email.setText("kupac.tehno.example");
        posalji.performClick();
        assertEquals("Unesite ispravnu email adresu", String.valueOf(email.getError()));
        email.setText("nabavka@tehno.example");
        posalji.performClick();
        // cekaj keeps idling and polls the latest toast for up to 20 s, because the send result
        // arrives later.
        assertTrue(cekaj(() -> "Izvestaj je uspesno poslat".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", email.getText().toString());
        // The query reads the whole email_zahtjev table. Finding exactly one row also shows that
        // the refused address sent nothing, and it holds only while this is the only request in
        // this class's server.
        assertEquals(List.of("1001|nabavka@tehno.example|karticaKupca|Kartica kupca Tehno Market d.o.o.: saldo 2800.50, dospjelo 2300.50, nedospjelo 500.00"),
                upit("SELECT komitent, email, izvjestaj, sadrzaj FROM email_zahtjev"));

        // komitent bez kartice: naziv iz komitenata, iznosi nula
        izaberi(glavni, R.id.komitenti, 2); // Kompjuter Centar Nikolic
        ((Button) glavni.findViewById(R.id.prikazKarticeKupca)).performClick();
        // Customer position 2 has no card, so the screen takes the name from the customer list and
        // shows zero amounts.
        KarticaKupcaActivity bez = Robolectric.buildActivity(KarticaKupcaActivity.class, sledeca(glavni)).setup().get();
        tekstovi = tekstovi(bez);
        assertTrue(tekstovi.toString(), tekstovi.contains("Kompjuter Centar Nikolić"));
        // A contact from the previous card must be gone, which shows that earlier card data is not
        // reused.
        assertFalse(tekstovi.toString(), tekstovi.contains("Marko Marković"));
        assertEquals("0.00", ((android.widget.TextView) bez.findViewById(R.id.ukupno)).getText().toString());
    }

    @Test
    public void dugovanjaIPlanKomercijaliste() {
        MainCityMobilActivity glavni = prijaviKomercijalistu();

        // Kartice sa dugom ovog komercijaliste, najveci dug prvi, i zbirovi
        ((Button) glavni.findViewById(R.id.pregledDugovanja)).performClick();
        // The largest debt comes first. The totals add both cards: 2800.50 + 640.00 = 3440.50
        // overall and 2300.50 + 640.00 = 2940.50 due.
        PregledDugovanjaActivity dugovanja = Robolectric.buildActivity(PregledDugovanjaActivity.class, sledeca(glavni)).setup().get();
        assertEquals(List.of("Tehno Market d.o.o.", "2800.50", "2300.50", "Mobi Shop Petrović s.p.", "640.00", "640.00"),
                redovi(dugovanja.findViewById(R.id.listaStavki)));
        assertEquals("3440.50", ((android.widget.TextView) dugovanja.findViewById(R.id.saldoUkupno)).getText().toString());
        assertEquals("2940.50", ((android.widget.TextView) dugovanja.findViewById(R.id.saldoDospjelo)).getText().toString());

        // Plan po grupama (red bez grupe je ukupni plan i ne prikazuje se)
        ((Button) glavni.findViewById(R.id.planKomercijaliste)).performClick();
        PlanKomercijalisteActivity plan = Robolectric.buildActivity(PlanKomercijalisteActivity.class, sledeca(glavni)).setup().get();
        // In each row the third amount is the first minus the second, and the percentage is the
        // second over the first: 20,000.00 − 15,400.00 = 4,600.00 at 77.00%, and 12,000.00 −
        // 13,150.00 = −1,150.00 at 109.58%. Strings are compared exactly, separators and spacing
        // before KM included.
        assertEquals(List.of("Mobilni telefoni", "Datum od:    01.01.2025", "Do: 30.06.2025", "20,000.00 KM", "15,400.00KM", "4,600.00KM", "77.00%",
                "Računari", "Datum od:    01.01.2025", "Do: 30.06.2025", "12,000.00 KM", "13,150.00KM", "-1,150.00KM", "109.58%"),
                redovi(plan.findViewById(R.id.listaPlanKomercijaliste)));
    }

    @Test
    public void ekraniBezOkidacaRadeSaSvojimExtras() {
        Application app = RuntimeEnvironment.getApplication();
        MainCityMobilActivity glavni = prijaviKomercijalistu();
        // Carries representative code 7 plus the login e-mail and password; later screens get this
        // Intent or a copy of it.
        Intent saPrijavom = new Intent().putExtra("SIFRA_KOMERCIJALISTE", 7).putExtra("uneseniEMail", "komercijalista@city.example")
                .putExtra("unesenaLozinka", "lozinka1");

        // Prethodno izabrani komitenti, skladista i komitenti; bez izabranog komitenta nema narudzbe
        MainKomercijalistiCityMobilActivity komercijalisti = Robolectric.buildActivity(MainKomercijalistiCityMobilActivity.class, saPrijavom).setup().get();
        assertEquals(List.of("Sva skladišta", "Maloprodaja Centar", "Veleprodajni magacin"), nazivi(komercijalisti.findViewById(R.id.listaSkladista)));
        assertEquals(6, ((Spinner) komercijalisti.findViewById(R.id.komitenti)).getAdapter().getCount());
        // Called directly with a null View, as a click handler would be; with nothing chosen it
        // only shows the message.
        komercijalisti.otvoriNarudzbe(null);
        assertEquals("Odaberite skladište i komitenta iz liste da biste nastavili narudžbu.", poruka());
        shadowOf((ListView) komercijalisti.findViewById(R.id.bocni_meni_lista)).performItemClick(1);
        Intent izvjestaj = sledeca(komercijalisti);
        assertEquals(IzvjestajKomercijalistaCityMobilActivity.class.getName(), izvjestaj.getComponent().getClassName());
        assertEquals(7, izvjestaj.getIntExtra("SIFRA_KOMERCIJALISTE", 0));

        // izabrano skladiste i komitent otvaraju narudzbu; komitent je zatim u istoriji ekrana
        izaberi(komercijalisti, R.id.listaSkladista, 1);
        // The position is looked up by name, so spinner order does not matter here.
        izaberi(komercijalisti, R.id.komitenti, nazivi(komercijalisti.findViewById(R.id.komitenti)).indexOf("Tehno Market d.o.o."));
        komercijalisti.otvoriNarudzbe(null);
        Intent uNarudzbu = sledeca(komercijalisti);
        assertEquals(LogInCityMobil.class.getName(), uNarudzbu.getComponent().getClassName());
        assertEquals(1001L, uNarudzbu.getLongExtra("SIFRA_KOMITENTA", 0));
        // A fresh activity with the same extras lists the customer, so the choice is kept beyond
        // the activity instance and its Intent.
        MainKomercijalistiCityMobilActivity ponovo = Robolectric.buildActivity(MainKomercijalistiCityMobilActivity.class, saPrijavom).setup().get();
        assertEquals(List.of("Tehno Market d.o.o."), redovi(ponovo.findViewById(R.id.listaPrethodnoIzabranihDilera)));

        // lista preuzetih narudzbi sa ukupnim iznosom; narudzba otvara stavke
        PrikazNarudzbiCityMobilActivity narudzbe = Robolectric.buildActivity(PrikazNarudzbiCityMobilActivity.class,
                new Intent(saPrijavom).putExtra("SIFRA_KUPCA", -1)).setup().get();
        // With SIFRA_KUPCA -1 the list holds order 2, and its row opens that order's items.
        assertTrue(tekstovi(narudzbe).contains("937.50 KM"));
        shadowOf((ListView) narudzbe.findViewById(R.id.listaStavki)).performItemClick(0);
        assertEquals(2L, sledeca(narudzbe).getLongExtra("SIFRA_NARUDZBE", 0));

        // zapoceta narudzba kupca 1002 (kako je cuva nova narudzba kupca) nad preuzetim lagerom
        novaNarudzba(glavni, 1, 3).pause();
        // Writes the started order straight into the app database: customer 1002, two pieces of
        // article 101.
        BazaCityMobil baza = new BazaCityMobil(app);
        Korpa korpa = new Korpa();
        korpa.sifraKomitenta = 1002;
        ArtikalVeleprodaja artikal = new ArtikalVeleprodaja();
        artikal.id = 101;
        artikal.kolicina = 2;
        korpa.artikli.add(artikal);
        baza.sacuvajZapocetuNarudzbu(korpa);
        baza.close();

        PregledZapocetihNarudzbiCityMobilActivity pregled = Robolectric.buildActivity(PregledZapocetihNarudzbiCityMobilActivity.class,
                new Intent(saPrijavom).putExtra("SIFRA_KUPCA", 1002)).setup().get();
        // 698.00 for two pieces means 349.00 per piece of article 101.
        assertEquals(List.of("698.00"), redovi(pregled.findViewById(R.id.listaStavki)));
        shadowOf((ListView) pregled.findViewById(R.id.listaStavki)).performItemClick(0);
        Intent uKorpu = sledeca(pregled);
        assertEquals(PregledKorpeCityMobilActivity.class.getName(), uKorpu.getComponent().getClassName());
        // The customer code travels as an int here, while the customer screen above sent a long.
        assertEquals(1002, uKorpu.getIntExtra("SIFRA_KUPCA", 0));

        // Built with no Intent at all, this screen still lists the saved order by customer code
        // and quantity.
        PrikazZapocetihNarudzbi prikaz = Robolectric.buildActivity(PrikazZapocetihNarudzbi.class).setup().get();
        assertEquals(List.of("1002", "2.0"), redovi(prikaz.findViewById(R.id.prikazZapocetihNarudzbiListView)));
    }
}
