package com.pellevex.city.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.modeli.Korpa;
import com.pellevex.osnova.pomocne.Formater;

import java.util.List;

/**
 * Adapter za listu zapocetih narudzbina.
 */
public class ZapoceteNarudzbeCityMobilAdapter extends BaseAdapter {

	private List<Korpa> narudzbe;
	private Context kontekst;

	public ZapoceteNarudzbeCityMobilAdapter(Context kontekst,
			List<Korpa> narudzbe) {
		this.narudzbe = narudzbe;
		this.kontekst = kontekst;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(kontekst).inflate(
					R.layout.stavka_zapoceta_narudzba_city_mobil, parent, false);

		// Each row shows the buyer, the warehouse and the basket balance.
		Korpa korpa = getItem(position);

		TextView tekstKupca = convertView.findViewById(R.id.kupac);
		TextView tekstSkladista = convertView
				.findViewById(R.id.skladiste);
		TextView tekstSaldo = convertView.findViewById(R.id.saldo);

		// The buyer and warehouse fields are set on every bind (empty when the basket has no
		// name), so a recycled row never keeps text from an earlier row.
		tekstKupca.setText(korpa.nazivKomitenta);
		tekstSkladista.setText(korpa.nazivSkladista);
		tekstSaldo.setText(Formater.vratiDecimalniFormater().format(
				korpa.saldo()));

		return convertView;
	}

	@Override
	public int getCount() {
		return narudzbe.size();
	}

	@Override
	public Korpa getItem(int position) {
		return narudzbe.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the komitent sifra, so baskets for the same komitent share an id.
		return getItem(position).sifraKomitenta;
	}

	
}
