/*
 * Lists SifraNazivModel entries by name, one line each, and filters them by text the user types.
 * Filtering always reads originalnaLista and replaces lista with the matches, so getItem,
 * getItemId and getItemPosition work on the filtered entries. A null or blank constraint restores
 * every entry. A toast tells the user when a search empties a list that was not empty.
 */
package com.pellevex.osnova.adapteri;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.osnova.modeli.bazni.SifraNazivModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Klasa za adapter koji puni ListeView stavkama iz liste.
 * 
 * Pozvati getFilter() i filter() da bi se pozvao filter za adapter.
 * 
 */
public class SifraNazivAdapter extends BaseAdapter implements Filterable
{
	private List<? extends SifraNazivModel> lista;
    private List<? extends SifraNazivModel> originalnaLista;
	private Context kontekst;
	//filter za adapter
	private FilterSifraNaziv filter;
	
	public SifraNazivAdapter(Context c, List<? extends SifraNazivModel> l)
	{
		lista = l;
        this.originalnaLista = l;
        kontekst = c;
	}

    public String getItem(int position)
    {
        return lista.get(position).naziv;
    }

    public int getCount()
    {
        return lista.size();
    }

    public long getItemId(int position)
    {
        return lista.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView tv = new TextView(kontekst);
        tv.setPadding(10, 12, 10, 12);
        tv.setTextSize(17);
        tv.setText(getItem(position));
        // Long names stay on one line instead of making the row taller.
        tv.setSingleLine(true);
        return tv;
    }

    public int getItemPosition(long id)
    {
        // Linear search in the shown list. An id not found there yields 0, the same as the first
        // row, so an id that was filtered out maps to position 0.
        for(int i=0; i<lista.size(); i++)
            if(lista.get(i).id == id)
                return i;
        return 0;
    }

    @Override
    public Filter getFilter()
    {
        if(filter == null)
            filter = new FilterSifraNaziv();
        return filter;
    }

    //filter za adapter
    public class FilterSifraNaziv extends Filter
    {

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            String filter = "";
            if(constraint != null)
                filter = constraint.toString().trim().toUpperCase(Locale.US);

            List<SifraNazivModel> filtrirano = new ArrayList<>();
            for(SifraNazivModel t : originalnaLista)
                if(TextUtils.isEmpty(filter) || t.naziv.toUpperCase(Locale.US).contains(filter))
                    filtrirano.add(t);

            FilterResults rezultati = new FilterResults();
            rezultati.values = filtrirano;
            rezultati.count = filtrirano.size();

            return rezultati;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            if(results.count == 0 && lista.size() != 0)
                Toast.makeText(kontekst, "Nema rezultata. Pokusajte da promenite uslove pretrage.", Toast.LENGTH_SHORT).show();
            // Cast to the base model type; the list holds the entries built in performFiltering.
            lista = (List<SifraNazivModel>) results.values;
            notifyDataSetChanged();
        }

    };
}
