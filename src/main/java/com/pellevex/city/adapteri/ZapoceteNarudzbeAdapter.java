/*
 * Lists started orders, each row showing the client code and a quantity from a ZapoceteNarudzbe
 * entry. getItem returns the client code as text and getItemId returns the same code as a number,
 * so two orders for one client share an id. New rows are inflated with the inflater fetched from
 * the context's system service. A ViewHolder stored in the row's tag caches both TextViews across
 * recycling.
 */
package com.pellevex.city.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.modeli.ZapoceteNarudzbe;

import java.util.List;

public class ZapoceteNarudzbeAdapter extends BaseAdapter {
	List<ZapoceteNarudzbe> vratiZapoceteNarudzbe;
	LayoutInflater zapocetaNarudzbaInflater;
	Context context;
	private List<ZapoceteNarudzbe> originalnaLista;

	public ZapoceteNarudzbeAdapter(Context context,
			List<ZapoceteNarudzbe> vratiZapoceteNarudzbe) {
		this.zapocetaNarudzbaInflater = LayoutInflater.from(context);
		this.context = context;
		this.vratiZapoceteNarudzbe = vratiZapoceteNarudzbe;
	}

	static class ViewHolder {
		public TextView sifraKomitenta;
		public TextView kolicinaText;
	}

	@Override
	public String getItem(int position) {

		// The client code is turned into a String here, not the entry itself.
		return String.valueOf(vratiZapoceteNarudzbe.get(position).getSifraKomitenta());
	}

	@Override
	public int getCount() {

		return vratiZapoceteNarudzbe.size();
	}

	@Override
	public long getItemId(int position) {
		
		return vratiZapoceteNarudzbe.get(position).getSifraKomitenta();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			// Replaces the inflater set in the constructor on each new row inflation.
			zapocetaNarudzbaInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = zapocetaNarudzbaInflater.inflate(R.layout.stavka_prikaz_zapoceta_narudzba, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.sifraKomitenta = convertView.findViewById(R.id.sifraKomitentaText);
			viewHolder.kolicinaText = convertView.findViewById(R.id.kolicinaTextView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Both fields are set on every bind, so a recycled row never keeps the previous row's
		// text.
		viewHolder.sifraKomitenta.setText(String.valueOf(vratiZapoceteNarudzbe.get(position).getSifraKomitenta()));
		// Concatenation with an empty string converts the quantity to text whatever its type.
		viewHolder.kolicinaText.setText(""+vratiZapoceteNarudzbe.get(position).getKolicina());
		return convertView;
	}
}
