/*
 * Robolectric tests walk the shop catalog from the category grid through subcategories and the
 * article list to article details. They also cover the most-requested list, sharing, image zoom,
 * the cart row, the square image view and the error when loading subcategories fails. Screens are
 * chained by building each activity from the intent the previous one started, waiting with cekaj
 * for background loads. Lists are compared through redovi, which reads the four texts of every
 * row. Tests that change the shared database with izvrsi undo it in a finally block, so the
 * following tests see the original catalog.
 */
package com.pellevex.imcomputers;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevex.OsnovniTest;
import com.pellevex.city.R;
import com.pellevex.imcomputers.aktivnosti.ArtikliActivity;
import com.pellevex.imcomputers.aktivnosti.DetaljanPrikazArtiklaActivity;
import com.pellevex.imcomputers.aktivnosti.DetaljanPrikazNajtrazenijeActivity;
import com.pellevex.imcomputers.aktivnosti.KategorijeActivity;
import com.pellevex.imcomputers.aktivnosti.NajtrazenijeActivity;
import com.pellevex.imcomputers.aktivnosti.PodkategorijeActivity;
import com.pellevex.imcomputers.adapteri.KorpaAdapter;
import com.pellevex.imcomputers.jsonmanager.JSONTaskArtikliZaPretragu;
import com.pellevex.imcomputers.modeli.Korpa;
import com.pellevex.imcomputers.skaliranjeSlika.SquareImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Kategorije, podkategorije, artikli i najtrazenije do detalja, i pravila na kojima stoje. */
public class ProdavnicaKatalogTest extends OsnovniTest {

    /** Tekstovi svakog reda liste (naziv, stanje, cijena, popust), red po red. */
    static List<List<String>> redovi(ListView lista) {
        // Each row is built with getView and a null convertView, so every position gets a fresh
        // view whether or not it is on screen. Its name, stock, price and discount texts are read
        // in that order.
        List<List<String>> redovi = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            List<String> red = new ArrayList<>();
            View pogled = lista.getAdapter().getView(i, null, lista);
            for (int id : new int[]{R.id.nazivArtiklaTextView, R.id.kolicinaTextView, R.id.cijenaTextView, R.id.popustTextView})
                red.add(((TextView) pogled.findViewById(id)).getText().toString());
            redovi.add(red);
        }
        return redovi;
    }

    /**
     * Runs one statement with no result, used both for UPDATE and for ALTER TABLE.
     */
    static void izvrsi(String sql) throws Exception {
        try (Connection veza = server.baza(); Statement s = veza.createStatement()) {
            s.execute(sql);
        }
    }

    static KategorijeActivity kategorije() {
        KategorijeActivity aktivnost = Robolectric.buildActivity(KategorijeActivity.class).setup().get();
        GridView mreza = aktivnost.findViewById(R.id.listaKategorija);
        // Waits for both the grid adapter and ucitano(), so the subcategory load has also finished
        // before a test clicks a category.
        assertTrue(cekaj(() -> mreza.getAdapter() != null && ucitano()));
        return aktivnost;
    }

    @Test
    public void kategorijaPodkategorijaArtikalDetalj() {
        KategorijeActivity kategorije = kategorije();
        GridView mreza = kategorije.findViewById(R.id.listaKategorija);
        // The first category has three subcategories. Its second one holds exactly one article,
        // which has no cash discount.
        shadowOf(mreza).performItemClick(0);
        Intent namera = shadowOf(kategorije).getNextStartedActivity();
        assertEquals(PodkategorijeActivity.class.getName(), namera.getComponent().getClassName());

        PodkategorijeActivity podkategorije = Robolectric.buildActivity(PodkategorijeActivity.class, namera).setup().get();
        GridView podmreza = podkategorije.findViewById(R.id.listaPodkategorija);
        assertTrue(cekaj(() -> podmreza.getAdapter() != null));
        assertEquals(3, podmreza.getAdapter().getCount());
        shadowOf(podmreza).performItemClick(1);
        namera = shadowOf(podkategorije).getNextStartedActivity();

        ArtikliActivity artikli = Robolectric.buildActivity(ArtikliActivity.class, namera).setup().get();
        ListView lista = artikli.findViewById(R.id.artikliListView);
        assertTrue(cekaj(() -> lista.getAdapter() != null));
        assertEquals(Arrays.asList(Arrays.asList("Acer Aspire 5 15,6\"", "na lageru", "1549.00 KM", "")), redovi(lista));
        shadowOf(lista).performItemClick(0);
        namera = shadowOf(artikli).getNextStartedActivity();

        DetaljanPrikazArtiklaActivity detalj = Robolectric.buildActivity(DetaljanPrikazArtiklaActivity.class, namera).setup().get();
        // The detail shows the article code, description, stock and price, and no cash-discount
        // text because this article has none.
        assertTrue(tekstovi(detalj).containsAll(Arrays.asList("Acer Aspire 5 15,6\"", "Šifra artikla: 4711121300022",
                "Intel Core i7, 16 GB RAM, SSD 512 GB", "na lageru", "1549.00 KM")));
        assertFalse(tekstovi(detalj).contains("-10% za keš"));
        // zum slike i nazad
        detalj.findViewById(R.id.artikalNetworkImageView).performClick();
        assertEquals(View.VISIBLE, detalj.findViewById(R.id.zumiranaSlikaLayout).getVisibility());
        assertEquals(View.GONE, detalj.findViewById(R.id.opisLayout).getVisibility());
        detalj.onBackPressed();
        assertEquals(View.GONE, detalj.findViewById(R.id.zumiranaSlikaLayout).getVisibility());
        assertFalse(detalj.isFinishing());
        // bez Facebook aplikacije dijeli se preko web stranice, sa njom njoj direktno
        String link = server.adresa() + "prodavnica/index.php?idproizvod=2";
        // With no app resolving ACTION_SEND for text/plain, sharing opens an ACTION_VIEW to the
        // sharer page with the link appended as is.
        detalj.findViewById(R.id.dugmePodijeliNaFacebook).performClick();
        Intent dijeljenje = shadowOf(detalj).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dijeljenje.getAction());
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + link, dijeljenje.getDataString());
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new android.content.pm.ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
        // Once an activity of that package resolves the send intent, sharing sends the link as
        // EXTRA_TEXT directly to that package.
        shadowOf(detalj.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        detalj.findViewById(R.id.dugmePodijeliNaFacebook).performClick();
        dijeljenje = shadowOf(detalj).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, dijeljenje.getAction());
        assertEquals("com.facebook.katana", dijeljenje.getPackage());
        assertEquals(link, dijeljenje.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void kategorijaBezPodkategorijaStanjeCijenaPopust() {
        KategorijeActivity kategorije = kategorije();
        GridView mreza = kategorije.findViewById(R.id.listaKategorija);
        // ikonica po nazivu kategorije, i sa dijakritikom
        int[] ikonice = {R.drawable.racunari, R.drawable.komponente, R.drawable.stampaci, R.drawable.monitori};
        for (int i = 0; i < ikonice.length; i++)
            assertTrue(String.valueOf(i), ProdavnicaPocetnaTest.ikonica(
                    mreza.getAdapter().getView(i, null, mreza).findViewById(R.id.kategorijaImageView), ikonice[i]));

        // Monitori nemaju podkategorija: odmah artikli grupe, samo oni bez podgrupe
        shadowOf(mreza).performItemClick(3);
        Intent namera = shadowOf(kategorije).getNextStartedActivity();
        assertEquals(ArtikliActivity.class.getName(), namera.getComponent().getClassName());
        ArtikliActivity artikli = Robolectric.buildActivity(ArtikliActivity.class, namera).setup().get();
        ListView lista = artikli.findViewById(R.id.artikliListView);
        assertTrue(cekaj(() -> lista.getAdapter() != null));
        assertEquals(Arrays.asList(
                Arrays.asList("Samsung 24\" S3 monitor", "na lageru", "259.00 KM", "-10% za keš"),
                Arrays.asList("Asus VA27EHE 27\"", "dobavljivo", "339.00 KM", "")), redovi(lista));

        // dugi dodir nosi i popust za gotovinu
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, lista.getItemIdAtPosition(0));
        namera = shadowOf(artikli).getNextStartedActivity();
        DetaljanPrikazArtiklaActivity detalj = Robolectric.buildActivity(DetaljanPrikazArtiklaActivity.class, namera).setup().get();
        assertEquals("-10% za keš", ((TextView) detalj.findViewById(R.id.popustTextView)).getText().toString());
    }

    @Test
    public void najtrazenijeDoDetalja() throws Exception {
        // prodato vise nego sto ima: negativno stanje je "dobavljivo" i u listi i u detalju
        izvrsi("UPDATE p_artikal SET kolicina=-2 WHERE id=6");
        try {
            NajtrazenijeActivity najtrazenije = Robolectric.buildActivity(NajtrazenijeActivity.class).setup().get();
            ListView lista = najtrazenije.findViewById(R.id.listaNajtrazenijih);
            assertTrue(cekaj(() -> lista.getAdapter() != null));
            assertEquals(Arrays.asList(
                    Arrays.asList("Acer Aspire 5 15,6\"", "na lageru", "1549.00 KM", ""),
                    Arrays.asList("Samsung 980 SSD 1TB", "dobavljivo", "179.00 KM", ""),
                    Arrays.asList("Samsung 24\" S3 monitor", "na lageru", "259.00 KM", "-10% za keš")), redovi(lista));
            // Position 1 is article 6, as the idproizvod=6 share link confirms.
            shadowOf(lista).performItemClick(1);
            Intent namera = shadowOf(najtrazenije).getNextStartedActivity();
            assertEquals(DetaljanPrikazNajtrazenijeActivity.class.getName(), namera.getComponent().getClassName());

            DetaljanPrikazNajtrazenijeActivity detalj = Robolectric.buildActivity(DetaljanPrikazNajtrazenijeActivity.class, namera).setup().get();
            assertTrue(tekstovi(detalj).containsAll(Arrays.asList("Samsung 980 SSD 1TB", "Šifra artikla: 8801643600066",
                    "NVMe M.2, do 3500 MB/s", "dobavljivo", "179.00 KM")));
            detalj.findViewById(R.id.dugmePodijeliNaFacebook).performClick();
            assertTrue(shadowOf(detalj).getNextStartedActivity().getDataString().endsWith("prodavnica/index.php?idproizvod=6"));
        } finally {
            izvrsi("UPDATE p_artikal SET kolicina=0 WHERE id=6");
        }
    }

    @Test
    public void pretragaSaEkranaNajtrazenijihSeZavrsava() {
        NajtrazenijeActivity najtrazenije = Robolectric.buildActivity(NajtrazenijeActivity.class).setup().get();
        // Runs the search task against this screen and only requires that loading reports
        // finished.
        new JSONTaskArtikliZaPretragu(najtrazenije).execute();
        assertTrue(cekaj(() -> ucitano()));
    }

    @Test
    public void korpaPokazujeNazivArtikla() {
        // The anonymous subclass overrides only getNaziv, which is enough for the adapter row to
        // show the name.
        Korpa stavka = new Korpa() {
            public String getNaziv() {
                return "Acer Aspire 5 15,6\"";
            }
        };
        ListView lista = new ListView(RuntimeEnvironment.getApplication());
        View red = new KorpaAdapter(lista.getContext(), Arrays.asList(stavka)).getView(0, null, lista);
        assertEquals("Acer Aspire 5 15,6\"", ((TextView) red.findViewById(R.id.nazivArtiklaTextView)).getText().toString());
    }

    @Test
    public void kvadratnaSlikaJeVisokaKolikoISiroka() {
        SquareImageView slika = new SquareImageView(RuntimeEnvironment.getApplication());
        // Measured with an exact width of 120 and an exact height of 80, the view must still come
        // out square.
        slika.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        assertEquals(slika.getMeasuredWidth(), slika.getMeasuredHeight());
    }

    @Test
    public void neuspjesnoPreuzimanjePodkategorijaJavljaGresku() throws Exception {
        // Renaming the table makes the subcategory request fail. The finally block renames it back
        // so later tests can load subcategories again.
        izvrsi("ALTER TABLE p_podgrupa RENAME TO p_podgrupa_nema");
        try {
            KategorijeActivity kategorije = kategorije();
            assertTrue(String.valueOf(greska()), String.valueOf(greska()).contains("Internet konekcij"));
            // bez podkategorija dodir vodi na artikle kategorije
            shadowOf((GridView) kategorije.findViewById(R.id.listaKategorija)).performItemClick(0);
            assertEquals(ArtikliActivity.class.getName(),
                    shadowOf(kategorije).getNextStartedActivity().getComponent().getClassName());
            kategorije.finish();

            // Resetting the dialogs makes greska() null again, so the next wait sees only the
            // error from the subcategory screen.
            ShadowDialog.reset();
            assertNull(greska());
            PodkategorijeActivity podkategorije = Robolectric.buildActivity(PodkategorijeActivity.class,
                    new Intent().putExtra("KategorijaID", 1L)).setup().get();
            assertTrue(cekaj(() -> greska() != null));
            // After the failed load the subcategory grid never gets an adapter.
            assertNull(((GridView) podkategorije.findViewById(R.id.listaPodkategorija)).getAdapter());
        } finally {
            izvrsi("ALTER TABLE p_podgrupa_nema RENAME TO p_podgrupa");
        }
    }
}
