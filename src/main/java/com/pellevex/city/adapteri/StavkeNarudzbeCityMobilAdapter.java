/*
 * Shows order items, each row with the article name, the quantity and the line total. Views are
 * looked up on every bind, because no holder is cached. The item id is the row position, so ids
 * change whenever the list changes.
 */
package com.pellevex.city.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.modeli.StavkaNarudzbe;

import java.text.DecimalFormat;
import java.util.List;

public class StavkeNarudzbeCityMobilAdapter extends BaseAdapter {

	private List<StavkaNarudzbe> stavke;
	private Context kontekst;

	public StavkeNarudzbeCityMobilAdapter(Context kontekst,
			List<StavkaNarudzbe> stavke) {
		this.stavke = stavke;
		this.kontekst = kontekst;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(kontekst).inflate(
					R.layout.stavka_artikal_narudzbe, parent, false);

		StavkaNarudzbe s = getItem(position);
		TextView artikal = convertView.findViewById(R.id.artikal);
		TextView kolicina = convertView.findViewById(R.id.kolicina);
		TextView saldo = convertView.findViewById(R.id.saldo);

		// The pattern always shows two decimals with grouping in the default locale's symbols,
		// e.g. 1234.5 becomes 1,234.50.
		DecimalFormat df = new DecimalFormat("###,##0.00");
		artikal.setText(s.nazivArtikla);
		kolicina.setText(df.format(s.kolicina));
		// The line total is price times quantity, e.g. cena 12.5 and kolicina 3 give 37.50.
		saldo.setText(df.format(s.cena*s.kolicina));
		return convertView;
	}

	@Override
	public int getCount() {
		return stavke.size();
	}

	@Override
	public StavkaNarudzbe getItem(int position) {
		return stavke.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
}
