/*
 * Loads the started orders from the local database and shows them in a list through
 * ZapoceteNarudzbeAdapter.
 */
package com.pellevex.city.aktivnosti;

import android.os.Bundle;
import android.widget.ListView;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.adapteri.ZapoceteNarudzbeAdapter;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.modeli.ZapoceteNarudzbe;

import java.util.List;

public class PrikazZapocetihNarudzbi extends BaznaAktivnostCityMobil{

	/**
	 * Created when the activity object is constructed, before onCreate runs, with the activity
	 * passed as the context.
	 */
	BazaCityMobil baza = new BazaCityMobil(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prikaz_zapocetih_narudzbi);
		
		// The list is loaded once, when the screen is created.
		List<ZapoceteNarudzbe> listaZapocetihNarudzbi = baza
			      .vratiZapoceteNarudzbeCity();
		  ListView listaNarudzbi = findViewById(R.id.prikazZapocetihNarudzbiListView);
		  listaNarudzbi.setAdapter(new ZapoceteNarudzbeAdapter(this, listaZapocetihNarudzbi));
		
	}
}
