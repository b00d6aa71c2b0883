/*
 * Shows a searchable list of Komitent entries, each row with the name and, when there is one, the
 * address. The adapter keeps two references to the list: originalnaLista, the full list that every
 * search scans, and vratiKomitente, the list on screen, which publishResults replaces with each
 * filter result. Both start as the list given to the constructor, so no search can shrink the set
 * that later searches start from. getCount, getItem, getItemId and getView all read
 * vratiKomitente, so their positions refer to the current filtered list.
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
import com.pellevex.city.modeli.Komitent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KomitentiAdapter extends BaseAdapter implements Filterable {

    LayoutInflater komitentInflater;
    List<Komitent> vratiKomitente;
    Context context;

    private KomitentiFilter filter;
    /**
     * The full list, never reassigned after the constructor, so each new search starts from all
     * entries rather than from the previous result.
     */
    private List<Komitent> originalnaLista;

    public KomitentiAdapter(Context context, List<Komitent> vratiKomitente) {
        this.komitentInflater = LayoutInflater.from(context);
        this.context = context;
        this.vratiKomitente = vratiKomitente;
        originalnaLista = vratiKomitente;
    }

    @Override
    public int getCount() {
        return vratiKomitente.size();
    }

    /**
     * Returns the name as a String rather than the Komitent; the numeric id comes from getSifra in
     * getItemId.
     */
    @Override
    public String getItem(int position) {
        return String.valueOf(
                vratiKomitente.get(position).getNaziv());
    }

    @Override
    public long getItemId(int position) {
        return vratiKomitente.get(position).getSifra();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.activity_main_komercijalista_city_mobil_adapter, parent, false);
        holder = new ViewHolder();
        holder.nazivKomitenta = view.findViewById(R.id.komercijalistiTextView);
            holder.mjestoKomitenta = view.findViewById(R.id.mjestoTextView);
       view.setTag(holder);
        } else {
                // view already defined, retrieve view holder
         holder = (ViewHolder) view.getTag();}
                holder.nazivKomitenta.setText(vratiKomitente.get(position).getNaziv());
        // Both branches set the text because a recycled row still shows the previous entry's
        // address; a null or empty address clears it.
        if( vratiKomitente.get(position).getAdresa()!=null &&
                !vratiKomitente.get(position).getAdresa().equalsIgnoreCase("")){
                holder.mjestoKomitenta.setText(vratiKomitente.get(position).getAdresa());
        }else{
                holder.mjestoKomitenta.setText("");
        }
            return view;
    }
    static class ViewHolder {
        public TextView nazivKomitenta;
        public TextView mjestoKomitenta;
    }

    @Override
    public KomitentiFilter getFilter() {
        if (filter == null) {
            filter = new KomitentiFilter();
        }
        return filter;
    }

    public class KomitentiFilter extends Filter {

        private String pojamZaPretragu;
        /**
         * Android's Filter calls this on a worker thread and then passes the result to
         * publishResults on the UI thread, so it builds a new list instead of changing the one on
         * screen.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // A null constraint counts as empty, which keeps every entry. The query is trimmed and
            // upper-cased with Locale.US, so case does not matter: "  mar " becomes "MAR" and
            // matches a name such as "Market".
            String query = constraint != null
                    ? constraint.toString().trim().toUpperCase(Locale.US) : "";

            List<Komitent> filteredList = new ArrayList<>();
            for (Komitent item : originalnaLista) {
                // Keep the item if its name contains the query string.
                if (TextUtils.isEmpty(query)
                        || item.getNaziv().toUpperCase(Locale.US).contains(query))
                {
                    filteredList.add(item);
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            filterResults.count = filteredList.size();
            return filterResults;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The toast appears only when a search finds nothing while the shown list was not
            // already empty, so typing further into an empty result does not repeat it.
            if (results.count == 0 && vratiKomitente.size() != 0) {
                Toast.makeText(context,
                        "Nema rezultata. Pokušajte da promijenite uslove pretrage.",
                        Toast.LENGTH_SHORT).show();
            }
           vratiKomitente = (List<Komitent>) results.values;
            notifyDataSetChanged();
            // Now we have to inform the adapter about the new list filtered

        }
    }
}
