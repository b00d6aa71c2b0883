/*
 * Start screen of the shop, with a grid of twelve buttons that each open one shop screen and a
 * search box whose text swaps the grid for a result list. onCreate builds the buttons from two
 * parallel arrays, wires the listeners and starts a task that loads all items. The task hands the
 * items back through postaviArtikleZaPretragu, which creates the result adapter and reapplies the
 * current query. Until then, typing only switches which view is visible. Tapping a result opens
 * the item detail screen, with the item's fields passed as intent extras.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pellevex.city.R;
import com.pellevex.imcomputers.adapteri.GlavnaDugmadAdapter;
import com.pellevex.imcomputers.adapteri.RezultatPretrageAdapter;
import com.pellevex.imcomputers.jsonmanager.JSONTaskArtikliZaPretragu;
import com.pellevex.imcomputers.modeli.Artikal;
import com.pellevex.imcomputers.modeli.GlavnaDugmad;

import java.util.ArrayList;
import java.util.List;

/**
 * Pocetni ekran prodavnice: glavna dugmad za sve ekrane prodavnice i pretraga artikala po nazivu
 * ili barkodu.
 */
public class MainActivity extends Activity {

    /**
     * Public flag set to false in onResume and to true in both onStop and onDestroy.
     */
    public boolean isDestroyed = false;

    /**
     * Ekrani koje otvaraju glavna dugmad; id dugmeta je indeks u ovom nizu i u nizu NAZIVI_DUGMADI.
     */
    private static final Class<?>[] EKRANI_DUGMADI = {
            KategorijeActivity.class, NajtrazenijeActivity.class, AkcijeActivity.class,
            FiskalizacijaActivity.class, GarancijeActivity.class, ServisActivity.class,
            TrgovineLokacijeActivity.class, KreditiranjeActivity.class, KontaktActivity.class,
            RegistracijaKorisnikaActivity.class, ZaboravljenaLozinkaActivity.class, LogInActivity.class};

    /**
     * Must keep the same length and order as EKRANI_DUGMADI. Both have 12 entries, so index 11
     * pairs "Prijava" with LogInActivity.
     */
    private static final String[] NAZIVI_DUGMADI = {
            "Kategorije", "Najtraženije", "Akcija",
            "Fiskalizacija", "Garancije", "Servis",
            "Trgovine i lokacije", "Kreditiranje", "Kontakt",
            "Registracija", "Zaboravljena lozinka", "Prijava"};

    /**
     * Assigned in onCreate. postaviArtikleZaPretragu reads it, so onCreate must have run before
     * that method is called.
     */
    private EditText pretragaEditText;
    /**
     * Stays null until the items arrive, and pretrazi skips filtering while it is null.
     */
    private RezultatPretrageAdapter rezultatPretrageAdapter;

    /**
     * Poziva je JSONTaskArtikliZaPretragu sa svim artiklima; pretraga se od tada radi nad njima.
     */
    public void postaviArtikleZaPretragu(List<Artikal> artikli) {
        // A new adapter replaces any earlier one, so a second call drops the previous item list.
        rezultatPretrageAdapter = new RezultatPretrageAdapter(this, artikli);
        ListView rezultatiPretrage = findViewById(R.id.rezultatiPretrageListView);
        rezultatiPretrage.setAdapter(rezultatPretrageAdapter);
        // Ako je korisnik vec upisao nesto dok su se artikli ucitavali
        pretrazi(pretragaEditText.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_prodavnica);

        List<GlavnaDugmad> glavnaDugmad = new ArrayList<>();
        // Each button gets its array index as its id; for example, index 3 becomes
        // "Fiskalizacija".
        for (int i = 0; i < NAZIVI_DUGMADI.length; i++) {
            glavnaDugmad.add(new GlavnaDugmad(i, NAZIVI_DUGMADI[i]));
        }
        GridView glavnaDugmadGridView = findViewById(R.id.glavnaDugmadGridView);
        glavnaDugmadGridView.setAdapter(new GlavnaDugmadAdapter(this, glavnaDugmad));
        glavnaDugmadGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id is cast to an index into EKRANI_DUGMADI, so id 3 opens
                // FiskalizacijaActivity, the fourth entry.
                startActivity(new Intent(MainActivity.this, EKRANI_DUGMADI[(int) id]));
            }
        });

        pretragaEditText = findViewById(R.id.pretragaEditText);
        pretragaEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke updates the visibility and the filter.
                pretrazi(s.toString());
            }
        });

        final ListView rezultatiPretrage = findViewById(R.id.rezultatiPretrageListView);
        rezultatiPretrage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pozicija, long id) {
                // The clicked row's item comes from the result adapter and is cast to Artikal.
                Artikal artikal = (Artikal) rezultatiPretrage.getItemAtPosition(pozicija);
                Intent intent = new Intent(MainActivity.this, DetaljanPrikazArtiklaActivity.class);
                // Isti kljucevi kao iz ArtikliActivity
                intent.putExtra("ArtikalID", artikal.getId());
                intent.putExtra("ArtikalNaziv", artikal.getNaziv());
                intent.putExtra("ArtikalBarkod", artikal.getBarkod());
                intent.putExtra("ArtikalOpis", artikal.getOpis());
                intent.putExtra("ArtikalKolicina", artikal.getKolicina());
                // The price is sent as a String, the quantity as a double and ArtikalPopust as the
                // int minus10. The receiver must read each extra with the matching type.
                intent.putExtra("ArtikalCijenaPDV", artikal.getCijenapdv());
                intent.putExtra("ArtikalSlika", artikal.getSlika());
                intent.putExtra("ArtikalPopust", artikal.getMinus10());
                startActivity(intent);
            }
        });

        // Svi artikli se ucitavaju jednom, a pretraga ih filtrira na uredjaju
        new JSONTaskArtikliZaPretragu(this).execute();
    }

    /**
     * Prazan upit prikazuje glavnu dugmad, a bilo koji drugi rezultate pretrage umesto njih.
     */
    private void pretrazi(String upit) {
        // Whitespace-only text counts as empty, so "  " keeps the buttons shown and the results
        // hidden.
        boolean pretraga = upit.trim().length() > 0;
        findViewById(R.id.glavnaDugmadGridView).setVisibility(pretraga ? View.GONE : View.VISIBLE);
        findViewById(R.id.rezultatiPretrageListView).setVisibility(pretraga ? View.VISIBLE : View.GONE);
        // The untrimmed query is what reaches the filter, and only once the adapter exists.
        if (rezultatPretrageAdapter != null) {
            ((RezultatPretrageAdapter.FilterNaziv) rezultatPretrageAdapter.getFilter()).filtrirajPoNazivu(upit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag also becomes true on stop, so it stays true while the screen is hidden until
        // onResume clears it.
        isDestroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestroyed = false;
    }
}
