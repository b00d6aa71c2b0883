/*
 * Lists orders with their date, customer name and balance, and sums the balances of the orders
 * shown. Both list fields refer to the list given to the constructor, and nothing here filters it.
 */
package com.pellevex.city.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.modeli.Narudzba;
import com.pellevex.city.pomocne.Podesavanja;

import java.text.DecimalFormat;
import java.util.List;

public class NarudzbeCityMobilAdapter extends BaseAdapter {

    private List<Narudzba> filtriranaLista;
    private List<Narudzba> originalnaLista;
    private Context kontekst;

    public NarudzbeCityMobilAdapter(Context kontekst, List<Narudzba> narudzbe) {
        this.filtriranaLista = narudzbe;
        this.originalnaLista = narudzbe;
        this.kontekst = kontekst;
    }

    @Override
    public View getView(int i, View pogled, ViewGroup roditelj) {
        pogled = pogled == null ? LayoutInflater.from(kontekst).inflate(R.layout.stavka_narudzba_city_mobil, roditelj, false) : pogled;
        Narudzba narudzba = getItem(i);

        TextView datum = pogled.findViewById(R.id.datum);
        TextView komitent = pogled.findViewById(R.id.komitent);
        TextView saldo = pogled.findViewById(R.id.saldo);

        datum.setText(narudzba.datum);

        // The customer name appears only when Podesavanja reports a commercialist login; otherwise
        // the field is hidden. A name stored as the text "null" shows as "- - -".
        if(Podesavanja.vratiStatusLogovanjaKomercijaliste(kontekst))
        komitent.setText( narudzba.nazivKomitenta.equalsIgnoreCase("null")?"- - -":narudzba.nazivKomitenta);
        else
            komitent.setVisibility(View.GONE);

        // The pattern groups thousands and keeps two decimals, so 1234.5 shows as "1,234.50 KM",
        // using the default locale's separators.
        saldo.setText(new DecimalFormat("###,##0.00").format(narudzba.saldo())+" KM");

        return pogled;
    }

    /**
     * Adds up Narudzba.saldo over the displayed list; an empty list gives 0.
     */
    public double saldo() {
        double saldo = 0;
        for (Narudzba n :
                filtriranaLista) {
            saldo += n.saldo();
        }
        return saldo;
    }

    @Override
    public int getCount() {
        return filtriranaLista.size();
    }

    @Override
    public Narudzba getItem(int position) {
        return filtriranaLista.get(position);
    }

    @Override
    public long getItemId(int i) {
        return filtriranaLista.get(i).sifraNarudzbe;
    }
}
