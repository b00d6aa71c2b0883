/*
 * Shows the items of one order and its total in KM. It opens its own database connection, loads
 * the order whose id arrived in the intent, fills the list from the order's items and closes the
 * connection before onCreate returns.
 */
package com.pellevex.city.aktivnosti;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.adapteri.StavkeNarudzbeCityMobilAdapter;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.modeli.Narudzba;

import java.text.DecimalFormat;

public class PrikazStavkiNarudzbeCityMobilActivity  extends BaznaAktivnostCityMobil{


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_prikaz_stavki_narudzbi);
		
		BazaCityMobil baza = new BazaCityMobil(this);
		
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Dobavi taj id
		long narudzbaID = getIntent().getExtras().getLong("SIFRA_NARUDZBE");
		
		ListView listaStavki =
			findViewById(R.id.listaStavki);
		TextView saldo = findViewById(R.id.saldo);
		
		Narudzba narudzba = baza.vratiNarudzbu(narudzbaID);
		final DecimalFormat df = new DecimalFormat("###,##0.00");

		listaStavki.setAdapter(new StavkeNarudzbeCityMobilAdapter(this,
				narudzba.stavke));
		// The total is formatted like the order list, for example 99.9 shown as "99.90 KM".
		saldo.setText(df.format(narudzba.saldo()) + " KM");
		
		// Closing here happens after the order and its item list have already been loaded into
		// memory for the adapter.
		baza.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		onBackPressed();
		return true;
	}
	
}
