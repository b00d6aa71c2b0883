/*
 * Debts overview that loads every debt record, shows the records through DugovanjaAdapter and,
 * when a row is tapped, opens the customer card for that row's customer.
 */
package com.pellevex.osnova.aktivnosti;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellevex.osnova.R;
import com.pellevex.osnova.adapteri.DugovanjaAdapter;
import com.pellevex.osnova.lib.BaznaAktivnost;
import com.pellevex.city.modeli.KarticaKupca;
import com.pellevex.osnova.pomocne.Podaci;

import java.util.List;

public class PregledDugovanjaActivity extends BaznaAktivnost
{	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pregled_dugovanja);
		
		ListView listaStavki = findViewById(R.id.listaStavki);
		
		Podaci.vratiSifruKomercijaliste();
		List<KarticaKupca> dugovanja = baza.kartice.vratiSvaDugovanja();
		
		final DugovanjaAdapter adapter = new DugovanjaAdapter(this, dugovanja);
		
		listaStavki.setAdapter(adapter);
		listaStavki.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent activity = new Intent(PregledDugovanjaActivity.this, KarticaKupcaActivity.class);
				// The customer code comes from the KarticaKupca at the tapped position; the
				// listener's id argument is not used.
				activity.putExtra("SIFRA_KUPCA", adapter.getItem(position).sifraKupca);
				startActivity(activity);
			}
		});
	}
}
