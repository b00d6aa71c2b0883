/*
 * Shows warehouses in a list, one row per Skladiste with only its name visible. getItem returns
 * the whole Skladiste and getItemId its code, so a selection listener gets the warehouse code as
 * its id. The layout inflater is taken from the context once in the constructor and reused for
 * every new row.
 */
package com.pellevex.city.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.modeli.Skladiste;

import java.util.List;

public class SkladisteAdapter extends BaseAdapter{
	
	List<Skladiste> vratiSkladiste;
	LayoutInflater skladisteInflater;
	Context context;
	
	public SkladisteAdapter(Context context, List<Skladiste> vratiSkladiste){
		this.skladisteInflater = LayoutInflater.from(context);
		this.context = context;
		this.vratiSkladiste = vratiSkladiste;
	}
	
	/**
	 * Caches the name TextView so a recycled row is not searched again.
	 */
	static class ViewHolder{
		public TextView skladiste;
	}

	@Override
	public int getCount() {
		return vratiSkladiste.size();
	}

	@Override
	public Object getItem(int position) {
		return vratiSkladiste.get(position);
	}

	@Override
	public long getItemId(int position) {
		return vratiSkladiste.get(position).getSifra();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		
		// A new row is inflated and tagged with its holder; a recycled row reuses the holder
		// stored in its tag.
		if(convertView == null){
			convertView = skladisteInflater.inflate(R.layout.stavka_skladista, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.skladiste = convertView.findViewById(R.id.nazivSkladista);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.skladiste.setText(vratiSkladiste.get(position).getNaziv());
		return convertView;
	}

}
