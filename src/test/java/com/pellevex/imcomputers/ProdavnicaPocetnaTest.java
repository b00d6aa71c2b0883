/*
 * Robolectric tests of the shop's start screen (MainActivity). Each tile of the main-button grid
 * must show the expected icon and start its own activity. Typing in the search field must hide the
 * grid and show a filtered result list whose rows lead to an article's detail screen. The two
 * static helpers read what the adapters would draw: ikonica compares a view's drawable with a
 * resource, and nazivi collects the title text of every result row.
 */
package com.pellevex.imcomputers;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevex.OsnovniTest;
import com.pellevex.city.R;
import com.pellevex.imcomputers.aktivnosti.AkcijeActivity;
import com.pellevex.imcomputers.aktivnosti.DetaljanPrikazArtiklaActivity;
import com.pellevex.imcomputers.aktivnosti.FiskalizacijaActivity;
import com.pellevex.imcomputers.aktivnosti.GarancijeActivity;
import com.pellevex.imcomputers.aktivnosti.KategorijeActivity;
import com.pellevex.imcomputers.aktivnosti.KontaktActivity;
import com.pellevex.imcomputers.aktivnosti.KreditiranjeActivity;
import com.pellevex.imcomputers.aktivnosti.LogInActivity;
import com.pellevex.imcomputers.aktivnosti.MainActivity;
import com.pellevex.imcomputers.aktivnosti.NajtrazenijeActivity;
import com.pellevex.imcomputers.aktivnosti.RegistracijaKorisnikaActivity;
import com.pellevex.imcomputers.aktivnosti.ServisActivity;
import com.pellevex.imcomputers.aktivnosti.TrgovineLokacijeActivity;
import com.pellevex.imcomputers.aktivnosti.ZaboravljenaLozinkaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pocetni ekran prodavnice, glavna dugmad i pretraga artikala. */
public class ProdavnicaPocetnaTest extends OsnovniTest {

    /**
     * True when the view's drawable has the same ConstantState as the drawable loaded from
     * resource id. Comparing the Drawable objects themselves would fail, because each load creates
     * a new instance while drawables from one resource share a constant state. A view with no
     * drawable throws NullPointerException.
     */
    static boolean ikonica(ImageView slika, int id) {
        return slika.getDrawable().getConstantState().equals(slika.getContext().getDrawable(id).getConstantState());
    }

    /**
     * Builds every row afresh through getView with no recycled view and reads its
     * rezultatPretrageTextView, so the result follows the adapter's current data even if the
     * ListView has not laid out any children. An empty adapter gives an empty list. A null adapter
     * throws, which is why callers first wait for getAdapter() to be non-null.
     */
    static List<String> nazivi(ListView lista) {
        List<String> nazivi = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            nazivi.add(((TextView) lista.getAdapter().getView(i, null, lista).findViewById(R.id.rezultatPretrageTextView)).getText().toString());
        return nazivi;
    }

    @Test
    public void glavnaDugmadOtvarajuSvojeEkrane() {
        // Maps each tile label to the activity its click must start. The grid must hold exactly as
        // many tiles as the map has entries. A label missing from the map makes get return null,
        // so the test fails with NullPointerException.
        Map<String, Class<?>> ekrani = new LinkedHashMap<>();
        ekrani.put("Kategorije", KategorijeActivity.class);
        ekrani.put("Najtraženije", NajtrazenijeActivity.class);
        ekrani.put("Akcija", AkcijeActivity.class);
        ekrani.put("Fiskalizacija", FiskalizacijaActivity.class);
        ekrani.put("Garancije", GarancijeActivity.class);
        ekrani.put("Servis", ServisActivity.class);
        ekrani.put("Trgovine i lokacije", TrgovineLokacijeActivity.class);
        ekrani.put("Kreditiranje", KreditiranjeActivity.class);
        ekrani.put("Kontakt", KontaktActivity.class);
        ekrani.put("Registracija", RegistracijaKorisnikaActivity.class);
        ekrani.put("Zaboravljena lozinka", ZaboravljenaLozinkaActivity.class);
        ekrani.put("Prijava", LogInActivity.class);

        MainActivity aktivnost = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView dugmad = aktivnost.findViewById(R.id.glavnaDugmadGridView);
        assertEquals(ekrani.size(), dugmad.getAdapter().getCount());
        for (int i = 0; i < dugmad.getAdapter().getCount(); i++) {
            View dugme = dugmad.getAdapter().getView(i, null, dugmad);
            String natpis = ((TextView) dugme.findViewById(R.id.kategorijaTextView)).getText().toString();
            // ikonica po nazivu: "Akcija" ima svoju, nepoznat naziv pokazuje logo
            assertTrue(natpis, ikonica(dugme.findViewById(R.id.kategorijaImageView),
                    natpis.equals("Akcija") ? R.drawable.akcija : R.drawable.logoim));
            // getNextStartedActivity removes the intent it returns, so each iteration checks only
            // the activity started by its own click.
            shadowOf(dugmad).performItemClick(i);
            assertEquals(natpis, ekrani.get(natpis).getName(),
                    shadowOf(aktivnost).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pretragaDoDetaljaArtikla() {
        MainActivity aktivnost = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rezultati = aktivnost.findViewById(R.id.rezultatiPretrageListView);
        EditText pretraga = aktivnost.findViewById(R.id.pretragaEditText);
        // upisano dok se artikli jos ucitavaju vazi i kada stignu
        pretraga.setText("acer");
        // Polls until the result adapter exists and holds exactly one row, because the articles
        // arrive asynchronously and the text typed earlier must still filter them once they are
        // there.
        assertTrue(cekaj(() -> rezultati.getAdapter() != null && nazivi(rezultati).equals(Arrays.asList("Acer Aspire 5 15,6\""))));
        // While results are shown, the main grid is hidden.
        assertEquals(View.GONE, aktivnost.findViewById(R.id.glavnaDugmadGridView).getVisibility());
        assertTrue(ucitano());

        shadowOf(rezultati).performItemClick(0);
        Intent namera = shadowOf(aktivnost).getNextStartedActivity();
        assertEquals(DetaljanPrikazArtiklaActivity.class.getName(), namera.getComponent().getClassName());
        // The detail screen is built from the very intent that the click produced, so it reads
        // whatever extras the result list put there.
        DetaljanPrikazArtiklaActivity detalj = Robolectric.buildActivity(DetaljanPrikazArtiklaActivity.class, namera).setup().get();
        assertTrue(tekstovi(detalj).containsAll(Arrays.asList("Acer Aspire 5 15,6\"", "Šifra artikla: 4711121300022",
                "Intel Core i7, 16 GB RAM, SSD 512 GB", "na lageru", "1549.00 KM")));
    }

    @Test
    public void filterPoNazivuIBarkodu() {
        MainActivity aktivnost = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rezultati = aktivnost.findViewById(R.id.rezultatiPretrageListView);
        EditText pretraga = aktivnost.findViewById(R.id.pretragaEditText);
        // Waits for the adapter before typing, so the later polls can call nazivi without a null
        // check.
        assertTrue(cekaj(() -> rezultati.getAdapter() != null));

        // naziv bez obzira na velika i mala slova
        pretraga.setText("SAMSUNG");
        // The equality check fixes both the three matches and their adapter order.
        assertTrue(cekaj(() -> nazivi(rezultati).equals(Arrays.asList(
                "Samsung Galaxy Tab A9", "Samsung 980 SSD 1TB", "Samsung 24\" S3 monitor"))));
        // dio barkoda, razmaci oko upita se ne racunaju
        pretraga.setText(" 0740617 ");
        assertTrue(cekaj(() -> nazivi(rezultati).equals(Arrays.asList("Kingston Fury 16GB DDR4"))));
        // bez pogotka ne ostaju stari redovi
        pretraga.setText("nema takvog");
        // A count of 0 proves that the earlier single row was removed, not left in place.
        assertTrue(cekaj(() -> rezultati.getAdapter().getCount() == 0));
        // prazan upit vraca glavnu dugmad
        pretraga.setText("");
        // The empty query restores the grid at once: both visibilities are asserted without
        // polling.
        assertEquals(View.VISIBLE, aktivnost.findViewById(R.id.glavnaDugmadGridView).getVisibility());
        assertEquals(View.GONE, rezultati.getVisibility());
    }
}
