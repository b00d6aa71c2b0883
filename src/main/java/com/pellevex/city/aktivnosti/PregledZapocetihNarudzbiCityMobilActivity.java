/*
 * Lists the started orders of one customer from the local database and lets each row open
 * PregledKorpeCityMobilActivity. The customer code and credentials come from the intent extras and
 * are passed on unchanged.
 */
package com.pellevex.city.aktivnosti;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellevex.city.R;
import com.pellevex.city.adapteri.KorpaCityMobilAdapter;
import com.pellevex.city.adapteri.ZapoceteNarudzbeCityMobilAdapter;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.modeli.Korpa;
import com.pellevex.osnova.lib.BaznaAktivnost;

import java.util.List;

public class PregledZapocetihNarudzbiCityMobilActivity extends BaznaAktivnost {
	
	private KorpaCityMobilAdapter adapterArtikala;

	public int sifraKupca;
	public String uneseniEMail;
    public String unesenaLozinka;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregled_zapocetih_narudzbi_city_mobil);

        BazaCityMobil bazaCityMobil = new BazaCityMobil(this);



        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Without extras sifraKupca stays 0; with extras but no SIFRA_KUPCA key it is -1. The
            // query below gets either value as is.
            this.sifraKupca = b.getInt("SIFRA_KUPCA", -1);
            this.uneseniEMail = b.getString("uneseniEMail");
            this.unesenaLozinka = b.getString("unesenaLozinka");
        }

        // The list is read once here, so orders changed elsewhere show only after this screen is
        // created again.
        List<Korpa> korpe = bazaCityMobil.vratiSveZapoceteNarudzbe(this.sifraKupca);
 
		ListView lista = findViewById(R.id.listaStavki);

		ZapoceteNarudzbeCityMobilAdapter adapterNarudzbi = new ZapoceteNarudzbeCityMobilAdapter(this, korpe);
		
		lista.setAdapter(adapterNarudzbi);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PregledZapocetihNarudzbiCityMobilActivity.this,
                        PregledKorpeCityMobilActivity.class);
                // The extras come from the activity's fields rather than from the tapped row, so
                // each row sends the same values.
                intent.putExtra("SIFRA_KUPCA", sifraKupca);
                intent.putExtra("uneseniEMail", uneseniEMail);
                intent.putExtra("unesenaLozinka", unesenaLozinka);

                startActivity(intent);
            }
        });
        
    }
}
