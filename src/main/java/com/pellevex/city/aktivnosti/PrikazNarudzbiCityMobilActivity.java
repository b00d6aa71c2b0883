/*
 * Lists the orders stored in the local database and shows their running total in KM. The adapter
 * is filled from baza.vratiNarudzbe, and a DataSetObserver recomputes the total whenever the
 * adapter reports a change. The komitent label is shown only when a commercialist is logged in.
 * Tapping an order opens its item list, passing the row id.
 */
package com.pellevex.city.aktivnosti;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.adapteri.NarudzbeCityMobilAdapter;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.pomocne.Podesavanja;

import java.text.DecimalFormat;

/**
 * Aktivnost koja prikazuje narudzbe
 **/

public final class PrikazNarudzbiCityMobilActivity extends BaznaAktivnostCityMobil
{
	private NarudzbeCityMobilAdapter adapter;
	private TextView saldo;
	public TextView komitent;
	public int sifraKupca;
	public String uneseniEMail;
	public String unesenaLozinka;
	
	public void azurirajSaldo()
	{
		//saldo
		final DecimalFormat df = new DecimalFormat("###,##0.00");
		
		// Example: a total of 1234.5 is shown as "1,234.50 KM" in an English-style locale;
		// DecimalFormat uses the device locale's separators.
		saldo.setText(df.format(adapter.saldo())+" KM");
	}
	
	/** Kreira aktivnost **/
	@Override
	protected void onCreate(Bundle saved)
	{
		super.onCreate(saved);
		
		setContentView(R.layout.activity_prikaz_narudzbi_city_mobil);
		
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		//preuzmi extras
		
		Bundle extras = getIntent().getExtras();
		
		if(extras !=null)
		{
			sifraKupca=extras.getInt("SIFRA_KUPCA",-1);
			uneseniEMail = extras.getString("uneseniEMail");
			unesenaLozinka= extras.getString("unesenaLozinka");
		}
		
		
		ListView listaStavki =
			findViewById(R.id.listaStavki);
		saldo = findViewById(R.id.saldo);
		komitent = findViewById(R.id.komitent);
		
		if(Podesavanja.vratiStatusLogovanjaKomercijaliste(this)){
			komitent.setVisibility(View.VISIBLE);
		}
		else{
			komitent.setVisibility(View.GONE);
		}
		
		adapter = new NarudzbeCityMobilAdapter(this,
				baza.vratiNarudzbe());
		listaStavki.setAdapter(adapter);
		
		// Povezi saldo
		adapter.registerDataSetObserver(new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				// The update is posted to the main looper so the TextView is changed on the UI
				// thread, whichever thread notified the change.
				Handler refresh = new Handler(Looper.getMainLooper());
				refresh.post(new Runnable()
				{
					@Override
					public void run()
					{
						azurirajSaldo();
					}
				});
			}
		});
		
		// Shows the initial total, because the observer fires only on later changes.
		azurirajSaldo();
		
		// Registruj item click listener
		listaStavki.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pozicija, long id)
			{
				Intent intent = new Intent(PrikazNarudzbiCityMobilActivity.this,
					PrikazStavkiNarudzbeCityMobilActivity.class);
				// The adapter's item id is sent as a long, and the detail screen reads it with
				// getLong("SIFRA_NARUDZBE").
				intent.putExtra("SIFRA_NARUDZBE", id);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any menu item, including the Up arrow, acts as Back.
		onBackPressed();
		return true;
	}
}
