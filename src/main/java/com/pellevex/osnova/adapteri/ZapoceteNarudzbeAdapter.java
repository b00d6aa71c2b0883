/*
 * Lists Korpa baskets, one inflated or recycled row each, with customer name, warehouse code and
 * the balance from korpa.saldo(). Items are read by position from the list passed in, and row ids
 * are customer codes instead of positions.
 */
package com.pellevex.osnova.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.osnova.R;
import com.pellevex.city.modeli.Korpa;
import com.pellevex.osnova.pomocne.Formater;

import java.util.List;

public class ZapoceteNarudzbeAdapter extends BaseAdapter
{
	private List<Korpa> narudzbe;
	private Context kontekst;
	
	public ZapoceteNarudzbeAdapter(Context c, List<Korpa> l)
	{
        narudzbe = l;
        kontekst = c;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
        View redFinal;
        if (convertView == null)
        {
        	//inflate(id layout-a, parent view, ne vezuje za parent)
            convertView = LayoutInflater.from(kontekst).inflate(R.layout.stavka_zapoceta_narudzba, parent, false);
        }
        redFinal = convertView;
        
        //popunjavanje stavki
        Korpa korpa = getItem(position);
        TextView txtKupac = redFinal.findViewById(R.id.kupac);
        TextView txtSkladiste = redFinal.findViewById(R.id.skladiste);
        TextView txtSaldo = redFinal.findViewById(R.id.saldo);
        
        txtKupac.setText(korpa.nazivKomitenta);
        // Concatenating with an empty string passes text to setText; a bare int would be looked up
        // as a string resource id.
        txtSkladiste.setText("" + korpa.sifraSkladista);
        txtSaldo.setText(Formater.vratiDecimalniFormater().format(korpa.saldo()));
        
        return redFinal;
	}

    public int getCount() 
    {
        return narudzbe.size();
    }

    public Korpa getItem(int position)
    {
        return narudzbe.get(position);
    }

    public long getItemId(int position) 
    {
        return getItem(position).sifraKomitenta;
    }
}
