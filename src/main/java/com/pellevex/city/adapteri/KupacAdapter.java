/*
 * Shows a searchable customer list, each row with code and name, plus the address when there is
 * one. originalnaLista holds the full list that every search scans, and vratiKupac is the list on
 * screen, which publishResults replaces. The filter matches the whole query against each name,
 * also after Lokalizacija.zameniSrpskeKaraktere is applied to both sides. For queries of several
 * words it also keeps names that contain every word, in any order. One name can pass both checks,
 * so multi-word results go through a duplicate-removal pass before they are published.
 */
package com.pellevex.city.adapteri;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.city.R;
import com.pellevex.city.modeli.Kupac;
import com.pellevex.city.pomocne.Lokalizacija;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KupacAdapter extends BaseAdapter implements Filterable {

    LayoutInflater kupacInflater;
    List<Kupac> vratiKupac;
    Context context;

    private KupacFilter filter;
    private List<Kupac> originalnaLista;

    /**
     * Number of query words found in the customer being checked. The filter resets it for each
     * customer, so after a search it holds the count for the last customer in the full list.
     */
    public int brojPronadjenihRijeci;

    public KupacAdapter(Context context, List<Kupac> vratiKupac) {
        this.kupacInflater = LayoutInflater.from(context);
        this.context = context;
        this.vratiKupac = vratiKupac;
        originalnaLista = vratiKupac;
    }

    @Override
    public int getCount() {
        return vratiKupac.size();
    }

    @Override
    public String getItem(int position) {
        return String.valueOf(
                vratiKupac.get(position).getNaziv());
    }

    @Override
    public long getItemId(int position) {
        return vratiKupac.get(position).getSifra();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        if (view == null) {
            kupacInflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = kupacInflater.inflate(R.layout.stavka_kupac, parent, false);
        holder = new ViewHolder();
        holder.nazivKupac = view.findViewById(R.id.kupaclistiTextView);
            holder.mjestoKupac = view.findViewById(R.id.mjestoTextView);

       view.setTag(holder);
        } else {
                // view already defined, retrieve view holder
         holder = (ViewHolder) view.getTag();}
            // A code of -1 shows only the name. Any other code is put in front: code 12 with name
            // ABC shows as "12-ABC".
            if( vratiKupac.get(position).getSifra()==-1){
                holder.nazivKupac.setText(vratiKupac.get(position).getNaziv());
            }else{
                holder.nazivKupac.setText(vratiKupac.get(position).getSifra() + "-" + vratiKupac.get(position).getNaziv());}
        // Both branches set the address text, so a recycled row never shows the previous
        // customer's address.
        if( vratiKupac.get(position).getAdresa()!=null &&
                !vratiKupac.get(position).getAdresa().equalsIgnoreCase("")){
                holder.mjestoKupac.setText(vratiKupac.get(position).getAdresa());
        }else{
                holder.mjestoKupac.setText("");
        }
            return view;
    }
    static class ViewHolder {
        public TextView nazivKupac;
        public TextView mjestoKupac;
    }

    @Override
    public KupacFilter getFilter() {
        if (filter == null) {
            filter = new KupacFilter();
        }
        return filter;
    }

    public class KupacFilter extends Filter {

        /**
         * Holds the latest result; each performFiltering call replaces it with a new list and then
         * fills that list.
         */
        public List<Kupac> privremenaListaKupaca;

        private String pojamZaPretragu;
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // As in the other filters, a null constraint counts as empty and keeps every customer,
            // and upper-casing with Locale.US makes matching ignore case.
            String query = constraint != null
                    ? constraint.toString().trim().toUpperCase(Locale.US) : "";

            // Splits on single spaces, so "PEKARA CENTAR" gives two tokens. Two spaces in a row
            // give an empty token, which String.contains finds in every name.
            String[] tokeniPretrage = query.split(" ");
            int brojTokenaPretrage = tokeniPretrage.length;

            privremenaListaKupaca = new ArrayList<>();
            for (Kupac item : originalnaLista) {
                // Keep the item if its name contains the query, also with Serbian characters replaced.
                if (TextUtils.isEmpty(query)
                        || item.getNaziv().toUpperCase(Locale.US).contains(query)
                        || item.getNaziv().toUpperCase(Locale.US).contains(query) || Lokalizacija.zameniSrpskeKaraktere(item.getNaziv().toUpperCase(Locale.US)).contains(Lokalizacija.zameniSrpskeKaraktere(query)) )
                {
                    privremenaListaKupaca.add(item);
                }
                // Word match: "CENTAR PEKARA" fails the whole-query check for "PEKARA CENTAR" but
                // contains both tokens. The count can reach the token total only on the last
                // token, so this block adds a customer at most once, though the check above may
                // already have added it.
                if(brojTokenaPretrage>1) {
                    brojPronadjenihRijeci=0;
                    for (int i = 0; i < brojTokenaPretrage; i++) {
                        if (item.getNaziv().toUpperCase(Locale.US).contains(tokeniPretrage[i])) {
                            brojPronadjenihRijeci++;
                        }
                        if (brojPronadjenihRijeci == brojTokenaPretrage) {
                            privremenaListaKupaca.add(item);
                        }
                    }
                }
            }
            // Compares each entry with the next one, and the last with the first, and removes it
            // when both are the same customer while more than one remains. For example, [A, A, B]
            // becomes [A, B]; two customers that only share a name both stay.
            if(brojTokenaPretrage>1 && privremenaListaKupaca.size()>0) {
                int fakeIndexSljedecegNaziva = 0;
                for (int i = 0; i < privremenaListaKupaca.size(); i++) {
                    if (i == 0) // zbog fejkanja indeksa
                        fakeIndexSljedecegNaziva = 1;
                    if (i == privremenaListaKupaca.size() - 1)
                        fakeIndexSljedecegNaziva = 0;
                    if (privremenaListaKupaca.get(i) == privremenaListaKupaca.get(fakeIndexSljedecegNaziva) && privremenaListaKupaca.size() > 1)
                        privremenaListaKupaca.remove(i);
                    ++fakeIndexSljedecegNaziva;
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = privremenaListaKupaca;
            filterResults.count = privremenaListaKupaca.size();
            return filterResults;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The toast appears only when the search finds nothing while the shown list was not
            // already empty, so narrowing an empty result does not repeat it.
            if (results.count == 0 && vratiKupac.size() != 0) {
                Toast.makeText(context,
                        "Nema rezultata. Pokušajte da promijenite uslove pretrage.",
                        Toast.LENGTH_SHORT).show();
            }
           vratiKupac = (List<Kupac>) results.values;
            notifyDataSetChanged();
            // Now we have to inform the adapter about the new list filtered

        }
    }
}
