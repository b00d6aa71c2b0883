/*
 * Shows the articles of one group in a list and opens a detail screen for the chosen one. onCreate
 * reads the group id from the launching intent, starts a JSONLager task with this activity and
 * that id, and sets click handlers on the list. postaviArtikle binds a list of Artikal objects to
 * the same ListView whenever it is called. A tap and a long press both send the same article
 * fields as extras to DetaljanPrikazArtiklaActivity2.
 */
package com.pellevex.city.aktivnosti;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.adapteri.ArtikliAdapter;
import com.pellevex.city.json.JSONLager;
import com.pellevex.city.modeli.Artikal;

import java.util.List;

public class ArtikliActivity extends BaznaAktivnostCityMobil {

    /**
     * True after onStop or onDestroy and set back to false by onResume. It is public, so any
     * object holding this activity can read it.
     */
    public boolean isDestroyed = false;

    /**
     * Builds a new ArtikliAdapter on each call, so each call replaces whatever the list showed
     * before. It needs setContentView to have run first, or findViewById finds no list.
     */
    public void postaviArtikle(List<Artikal> listaArtikala) {
        ArtikliAdapter artikliAdapter = new ArtikliAdapter(this, listaArtikala);
        ListView artikliListView = findViewById(R.id.artikliListView);
        artikliListView.setAdapter(artikliAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isDestroyed) {
            return;
        }

        setContentView(R.layout.activity_artikli_view);

        Intent intent = getIntent();
        // A missing extra gives -1, and that value is passed to JSONLager unchanged.
        final int grupaID = intent.getIntExtra("GrupaID", -1);

        JSONLager jsonLager = new JSONLager(this, grupaID);
        jsonLager.execute();

        final ListView listaArtikala = findViewById(R.id.artikliListView);
        listaArtikala.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the list's adapter returning Artikal objects for each
                // position.
                Artikal artikal = (Artikal) listaArtikala.getItemAtPosition(position);

                Intent intent = new Intent(ArtikliActivity.this, DetaljanPrikazArtiklaActivity2.class);
                intent.putExtra("ArtikalID", artikal.getId());
                intent.putExtra("ArtikalNaziv", artikal.getNaziv());
                intent.putExtra("ArtikalBarkod", artikal.getBarkod());
                intent.putExtra("ArtikalOpis", artikal.getOpis());
                // The detail screen reads quantity, price and stock with getDoubleExtra, so these
                // extras must be put as doubles or it sees -1 instead.
                intent.putExtra("ArtikalKolicina", artikal.getKolicina());
                intent.putExtra("ArtikalCijena", artikal.getCijena());
                intent.putExtra("ArtikalLager", artikal.getLager());
                intent.putExtra("ArtikalSlika", artikal.getSlika());
                startActivity(intent);
            }
        });

        listaArtikala.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Artikal artikal = (Artikal) listaArtikala.getItemAtPosition(position);

                Intent intent = new Intent(ArtikliActivity.this, DetaljanPrikazArtiklaActivity2.class);
                intent.putExtra("ArtikalID", artikal.getId());
                intent.putExtra("ArtikalNaziv", artikal.getNaziv());
                intent.putExtra("ArtikalBarkod", artikal.getBarkod());
                intent.putExtra("ArtikalOpis", artikal.getOpis());
                intent.putExtra("ArtikalKolicina", artikal.getKolicina());
                intent.putExtra("ArtikalCijena", artikal.getCijena());
                intent.putExtra("ArtikalLager", artikal.getLager());
                intent.putExtra("ArtikalSlika", artikal.getSlika());
                startActivity(intent);
                // Returning true consumes the long press, so the tap handler above does not open a
                // second detail screen.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isDestroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestroyed = false;
    }
}
