/*
 * Lists every started order saved in the local database and reopens the tapped one in
 * PregledKorpeActivity. The intent carries the three extras that activity reads, taken from the
 * tapped Korpa, so the cart screen loads the draft for that customer and warehouse.
 */
package com.pellevex.osnova.aktivnosti;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellevex.osnova.R;
import com.pellevex.osnova.adapteri.ZapoceteNarudzbeAdapter;
import com.pellevex.osnova.lib.BaznaAktivnost;
import com.pellevex.city.modeli.Korpa;

import java.util.List;

public class PregledZapocetihNarudzbi extends BaznaAktivnost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregled_zapocetih_narudzbi);

        List<Korpa> stavke = this.baza.vratiSveZapoceteNarudzbe();
        ListView listaStavki = findViewById(R.id.listaStavki);
        final ZapoceteNarudzbeAdapter adapter = new ZapoceteNarudzbeAdapter(this, stavke);
        listaStavki.setAdapter(adapter);

        listaStavki.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's list, so k is the draft shown in the tapped
                // row.
                Korpa k = adapter.getItem(position);

                Intent it = new Intent(PregledZapocetihNarudzbi.this, PregledKorpeActivity.class);
                it.putExtra("SIFRA_SKLADISTA", k.sifraSkladista);
                it.putExtra("SIFRA_KUPCA", k.sifraKomitenta);
                it.putExtra("SIFRA_POSLOVNE", k.sifraPoslovne);
                startActivity(it);

            }
        });
    }
}
