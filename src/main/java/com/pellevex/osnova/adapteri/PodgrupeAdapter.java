/*
 * Lists Podgrupa entries by name, as plain text views built in code, and narrows them to one
 * group. filtrirajPoGrupi stores the group code and refilters from originalnaLista. A non-empty
 * result replaces the shown list, while an empty one keeps the previous list and only invalidates
 * the view. getItem returns the name, not the object, and row ids are subgroup ids.
 */
package com.pellevex.osnova.adapteri;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pellevex.osnova.modeli.Podgrupa;

import java.util.ArrayList;
import java.util.List;

public class PodgrupeAdapter extends BaseAdapter implements Filterable
{
    private List<Podgrupa> lista;
    private List<Podgrupa> originalnaLista;
    private FilterPodgrupa filter;
    private Context kontekst;

    public PodgrupeAdapter(Context kontekst, List<Podgrupa> lista)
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
        return lista.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new TextView is built on every call and convertView is not used, so no row view is
        // reused.
        TextView tv = new TextView(kontekst);
        tv.setPadding(10, 12, 10, 12);
        tv.setTextSize(16);
        tv.setText(getItem(position));
        return tv;
    }

    @Override
    public FilterPodgrupa getFilter()
    {
        // Created on first request and then reused, so the stored group code carries over between
        // calls.
        if(filter == null)
            filter = new FilterPodgrupa();
        return filter;
    }

    public class FilterPodgrupa extends Filter
    {
        /**
         * Zero until filtrirajPoGrupi is called.
         */
        private long sifraGrupe;
        public void filtrirajPoGrupi(long sifra)
        {
            sifraGrupe = sifra;
            filter(null);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            List<Podgrupa> podgrupe = new ArrayList<>();

            //filtriranje po tome da li je podgrupa podgrupa grupe kojoj je kupac pripadao
            for(Podgrupa podgrupa : originalnaLista)
            {
                // An entry is kept when the code is -1, when the code matches the entry's group,
                // or when the entry's own id is -1. It must also not already be in the result, as
                // judged by equals. With code 3, entries of group 3 and any entry with id -1 stay,
                // while entries of group 5 are dropped.
                if(!(sifraGrupe == -1 || sifraGrupe == podgrupa.sifraGrupe || podgrupa.id == -1) || podgrupe.contains(podgrupa))
                    continue;
                podgrupe.add(podgrupa);
            }

            FilterResults rezultati = new FilterResults();
            rezultati.values = podgrupe;
            rezultati.count = podgrupe.size();


            return rezultati;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            //ako je 0 rezultata, lista ostaje nepromenjena, inace prikazati listu podgrupa
            if(results.count == 0)
                notifyDataSetInvalidated();
            else
            {
                lista = (List<Podgrupa>) results.values;
                PodgrupeAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
