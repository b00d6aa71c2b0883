/*
 * Shows the items of one order, inflating stavka_artikal_narudzbe rows or reusing recycled ones.
 * Each row holds the article name, the quantity and the line total, formatted to two decimals.
 * Items are read by position from the list passed in, and row ids are positions.
 */
package com.pellevex.osnova.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.osnova.R;
import com.pellevex.city.modeli.StavkaNarudzbe;

import java.text.DecimalFormat;
import java.util.List;

public class StavkeNarudzbeAdapter extends BaseAdapter
{
	private List<StavkaNarudzbe> stavke;
	private Context kontekst;
	
	public StavkeNarudzbeAdapter(Context c, List<StavkaNarudzbe> l)
	{
        stavke = l;
        kontekst = c;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
        View redFinal;
        if (convertView == null)
        {
        	//inflate(id layout-a, parent view, ne vezuje za parent)
            convertView = LayoutInflater.from(kontekst).inflate(R.layout.stavka_artikal_narudzbe, parent, false);
        }
        redFinal = convertView;
        
        //popunjavanje stavki
        StavkaNarudzbe stavka = getItem(position);
        TextView txtArtikal = redFinal.findViewById(R.id.artikal);
        TextView txtKolicina = redFinal.findViewById(R.id.kolicina);
        TextView txtSaldo = redFinal.findViewById(R.id.saldo);
        
        // Always two decimals with digits grouped by three: 1234.5 prints as 1,234.50 where the
        // default locale groups with commas.
        DecimalFormat nf = new DecimalFormat("###,##0.00");
        
        txtArtikal.setText(stavka.nazivArtikla);
        txtKolicina.setText(nf.format(stavka.kolicina));
        // Line total is price times quantity, e.g. 2.5 × 4 = 10.00.
        txtSaldo.setText(nf.format(stavka.cena * stavka.kolicina));
        
        return redFinal;
	}

    public int getCount() 
    {
        return stavke.size();
    }

    public StavkaNarudzbe getItem(int position)
    {
        return stavke.get(position);
    }

    public long getItemId(int position) 
    {
        return position;
    }
}
