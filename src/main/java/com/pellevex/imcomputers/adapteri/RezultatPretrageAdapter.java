/*
 * Lists articles by name and narrows that list as the user types. originalnaLista keeps the full
 * starting list, and lista is the list currently shown, read by getCount and getView. A
 * FilterNaziv builds a new matching list from originalnaLista in the background, then swaps it
 * into lista and notifies the views. Both fields start as the same reference.
 */
package com.pellevex.imcomputers.adapteri;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.imcomputers.modeli.Artikal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RezultatPretrageAdapter extends BaseAdapter implements Filterable {

    Context context;
    LayoutInflater artikliInflater;
    private List<Artikal> lista;
    /**
     * Every search reads this full list, so making a query shorter brings back items an earlier,
     * longer query had removed.
     */
    private List<Artikal> originalnaLista;
    private FilterNaziv filter;

    public RezultatPretrageAdapter(Context context, List<Artikal> artikli) {
        this.context = context;
        this.artikliInflater = LayoutInflater.from(context);
        this.lista = artikli;
        this.originalnaLista = artikli;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever filtering reorders or removes rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Artikal artikal = lista.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = artikliInflater.inflate(R.layout.activity_pretraga_elementi, parent, false);
            holder = new ViewHolder();
            holder.nazivArtikla = convertView.findViewById(R.id.rezultatPretrageTextView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nazivArtikla.setText(artikal.getNaziv());

        return convertView;
    }

    /**
     * A single filter is created lazily and reused for all later searches.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new FilterNaziv();
        }
        return filter;
    }

    static class ViewHolder {
        public TextView nazivArtikla;
    }

    public class FilterNaziv extends Filter {

        private String naziv;

        /**
         * Stores the query and starts Filter.filter, which runs performFiltering on a worker
         * thread and publishResults afterwards on the UI thread.
         */
        public void filtrirajPoNazivu(String naziv) {
            this.naziv = naziv;
            filter(naziv);
        }

        protected FilterResults performFiltering(CharSequence cs) {
            String trazeno;
            if (cs != null) {
                // The query is trimmed and uppercased with Locale.US, and the name is uppercased
                // the same way, so " lap " becomes "LAP" and matches "Laptop Acer". The barcode is
                // compared as it is.
                trazeno = cs.toString().trim().toUpperCase(Locale.US);
            } else {
                trazeno = "";
            }
            List<Artikal> filtriranaLista = new ArrayList<>();

            // An empty query keeps every item; otherwise match by name or barcode
            for (Artikal artikal : originalnaLista) {
                if (TextUtils.isEmpty(trazeno) || artikal.getNaziv().toUpperCase(Locale.US).contains(trazeno) || (artikal.getBarkod().contains(trazeno))) {
                    filtriranaLista.add(artikal);
                }
            }
            FilterResults fr = new FilterResults();
            fr.values = filtriranaLista;
            fr.count = filtriranaLista.size();
            return fr;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence cs, FilterResults fr) {
            // Runs on the UI thread with the list built in performFiltering, replacing what
            // getCount and getView read, also when nothing matches.
            lista = (List<Artikal>) fr.values;
            // An empty result invalidates the data set, while any match only signals that the data
            // changed.
            if (fr.count == 0) {
                notifyDataSetInvalidated();
            } else {
                    notifyDataSetChanged();
            }
        }
    }
}
