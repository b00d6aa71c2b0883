/*
 * Lists business units by name as plain text views and narrows them to the units of one customer.
 * filtrirajPoKupcu stores the customer code and starts filtering with a listener. performFiltering
 * keeps units whose idKupca equals that code, and publishResults always replaces the shown list,
 * even with an empty one, then notifies. The listener passed in is called after the results are
 * published, so a caller can act on the new list there.
 */
package com.pellevex.osnova.adapteri;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pellevex.osnova.modeli.PoslovnaJedinica;

import java.util.ArrayList;
import java.util.List;

public class PoslovneJediniceAdapter extends BaseAdapter implements Filterable
{
    private List<PoslovnaJedinica> lista;
    private List<PoslovnaJedinica> originalnaLista;
    private FilterPoslovnihJedinica filter;
    private Context kontekst;

    public PoslovneJediniceAdapter(Context kontekst, List<PoslovnaJedinica> lista)
    {
        this.lista = lista;
        this.originalnaLista = lista;
        this.kontekst = kontekst;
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
        // Row ids are unit ids, not positions.
        return lista.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView tv = new TextView(kontekst);
        tv.setPadding(10, 12, 10, 12);
        tv.setTextSize(16);
        tv.setText(getItem(position));
        return tv;
    }

    @Override
    public FilterPoslovnihJedinica getFilter()
    {
        // Created once on first request; the same instance keeps the last customer code.
        if(filter == null)
            filter = new FilterPoslovnihJedinica();
        return filter;
    }

    public class FilterPoslovnihJedinica extends Filter
    {
        /**
         * Zero until filtrirajPoKupcu sets it.
         */
        private long sifraKupca;
        public void filtrirajPoKupcu(long sifra, FilterListener filterListener)
        {
            sifraKupca = sifra;
            filter(null, filterListener);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            List<PoslovnaJedinica> poslovne_jedinice = new ArrayList<>();

            //filtriranje po tome da li je poslovna jedinica poslovna jedinica kupca kojoj je pripadala
            for(PoslovnaJedinica poslovna_jedinica : originalnaLista)
                if(sifraKupca == poslovna_jedinica.idKupca)
                    poslovne_jedinice.add(poslovna_jedinica);

            FilterResults rezultati = new FilterResults();
            rezultati.values = poslovne_jedinice;
            rezultati.count = poslovne_jedinice.size();

            return rezultati;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // No match leaves the list empty, e.g. a customer with no units shows no rows.
            lista = (List<PoslovnaJedinica>) results.values;
            PoslovneJediniceAdapter.this.notifyDataSetChanged();
        }
    }
}
