/*
 * Lists orders with code, customer, day and month, and balance, tinting posted orders green, and
 * narrows them to a date range. Both list fields start as the same list. Filtering always reads
 * originalnaLista and replaces filtriranaLista with a new list, which getView, getCount, getItem
 * and saldo then use. The single filter instance holds both ends of the range, and setting either
 * end calls filter(null). That call runs performFiltering off the UI thread and publishResults on
 * it. Until an end is set, every order passed in is shown, even those outside the default range.
 */
package com.pellevex.osnova.adapteri;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.osnova.R;
import com.pellevex.osnova.modeli.Narudzba;
import com.pellevex.osnova.pomocne.Formater;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Klasa za adapter koji puni ListeView stavkama iz liste narudzbi.
 * 
 * Pozvati getFilter() i filter() da bi se pozvao filter za adapter.
 * 
 */
public class NarudzbeAdapter extends BaseAdapter implements Filterable
{
	/**
	 * Rows currently shown; replaced with the filter's result list after each filter run.
	 */
	private List<Narudzba> filtriranaLista;
    private List<Narudzba> originalnaLista;
	private Context kontekst;
	/**
	 * Created during field initialization, so the default range exists from construction on; no
	 * filtering runs until a range end is set.
	 */
	private FilterPoslatihNarudzbi filter = new FilterPoslatihNarudzbi();
	
	public NarudzbeAdapter(Context c, List<Narudzba> l)
	{
		filtriranaLista = l;
        originalnaLista = l;
        kontekst = c;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
        View redFinal;
        if (convertView == null)
        {
        	//inflate(id layout-a, parent view, ne vezuje za parent)
            convertView = LayoutInflater.from(kontekst).inflate(R.layout.stavka_narudzba, parent, false);
        }
        redFinal = convertView;

        //popunjavanje stavki
        Narudzba narudzba = getItem(position);
        TextView txtSifra = redFinal.findViewById(R.id.sifra);
        TextView txtKupac = redFinal.findViewById(R.id.kupac);
        TextView txtDatum = redFinal.findViewById(R.id.datum);
        TextView txtSaldo = redFinal.findViewById(R.id.saldo);

        // Concatenating with an empty string passes the code to setText as text; an int argument
        // would be read as a string resource id.
        txtSifra.setText("" + narudzba.sifraNarudzbe);
        txtKupac.setText(narudzba.nazivKomitenta);
        // Only day and month are shown, e.g. 05/03 for the fifth of March; the year is left out.
        txtDatum.setText(DateFormat.format("dd/MM", narudzba.datum));

        DecimalFormat nf = Formater.vratiDecimalniFormater();

        txtSaldo.setText(nf.format(narudzba.saldo()));

        if(narudzba.proknjizeno())
            redFinal.setBackgroundColor(kontekst.getResources().getColor(R.color.zelena_pozadina));
        else
            redFinal.setBackgroundColor(kontekst.getResources().getColor(R.color.default_pozadina));
        
        return redFinal;
	}


    /**
     * Sums the balances of the filtered orders only, so the total follows the current date range;
     * it is 0 for an empty list.
     */
    public double saldo()
    {
        double saldo = 0;
        for(Narudzba n : filtriranaLista)
            saldo += n.saldo();

        return saldo;
    }

	public int getCount() 
    {
        return filtriranaLista.size();
    }

    public Narudzba getItem(int position)
    {
        return filtriranaLista.get(position);
    }

    public long getItemId(int position) 
    {
        // Order codes serve as row ids.
        return filtriranaLista.get(position).sifraNarudzbe;
    }

    @Override
    public FilterPoslatihNarudzbi getFilter()
    {
        // One filter is kept, so a date set on it still holds when the other one is set.
        return filter;
    }

    //filter za adapter
    public class FilterPoslatihNarudzbi extends Filter
    {
        private Date datumOd;
        private Date datumDo;

        /**
         * Default range is the first to the last day of the current year, both at midnight like
         * the order dates and the dates from the picker.
         */
        public FilterPoslatihNarudzbi()
        {
            Calendar c = new GregorianCalendar(new GregorianCalendar().get(Calendar.YEAR), Calendar.JANUARY, 1);
            c.set(Calendar.DAY_OF_YEAR, 1);
            this.datumOd = c.getTime();
            // getActualMaximum gives 365 or 366, so in a leap year the upper end also lands on the
            // last day of the year.
            c.set(Calendar.DAY_OF_YEAR, c.getActualMaximum(Calendar.DAY_OF_YEAR));
            this.datumDo = c.getTime();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            List<Narudzba> filtriraneNarudzbe = new ArrayList<>();
            //filtriranje narudzbi iz originalne (neizmenjene) liste narudzbi u novu listu prema
            //postavljenom datumu u filteru
            for(Narudzba n : originalnaLista)
            {
                // Both ends are inclusive: an order dated exactly datumOd or datumDo passes,
                // because it is neither before nor after them.
                if(!n.datum.before(datumOd) && !n.datum.after(datumDo))
                    filtriraneNarudzbe.add(n);
            }
            FilterResults rezultati = new FilterResults();
            rezultati.values = filtriraneNarudzbe;
            rezultati.count = filtriraneNarudzbe.size();

            return rezultati;
        }

        public void postaviDatumOd(Date datum)
        {
            datumOd = datum;
            // Refilters right away from the full list, keeping the other end of the range as it
            // was.
            filter(null);
        }

        public void postaviDatumDo(Date datum)
        {
            datumDo = datum;
            filter(null);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // The check uses the list still on screen, so the toast appears when a range change
            // empties a non-empty list, and not again while the list stays empty.
            if(results.count == 0 && filtriranaLista.size() != 0)
                Toast.makeText(kontekst, "Nema rezultata. Pokusajte da promenite uslove pretrage.", Toast.LENGTH_SHORT).show();
            // The shown list is replaced even when the result is empty, so the view clears instead
            // of keeping old rows.
            filtriranaLista = (List<Narudzba>) results.values;
            notifyDataSetChanged();
        }

    };
}
