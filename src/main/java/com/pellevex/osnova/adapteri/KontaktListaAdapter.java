/*
 * Supplies rows for a list view from a list of Kontakt objects. getView reuses a recycled row when
 * the list view passes one, and otherwise inflates stavka_kontakt without attaching it. It then
 * looks up the quantity, code, price, stock, name and unit fields and the two buttons for the
 * contact at that position. Count and items come straight from the list, and an item's id is its
 * position.
 */
package com.pellevex.osnova.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pellevex.osnova.R;
import com.pellevex.osnova.modeli.Kontakt;

import java.util.List;

/**
 * Klasa za adapter koji puni ListeView stavkama iz liste kontakata.
 */
public class KontaktListaAdapter extends BaseAdapter implements Filterable
{
    /**
     * Same list object the caller passed in, held by reference and not copied, so later changes to
     * it show after the adapter is notified.
     */
    private List<Kontakt> kontakti;
    private Context kontekst;

    public KontaktListaAdapter(Context c, List<Kontakt> l)
    {
        kontakti = l;
        kontekst = c;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View redFinal;
        // Inflation happens only for a fresh row; a recycled convertView already carries this
        // layout, so scrolling does not inflate a row per item.
        if (convertView == null)
        {
            //inflate(id layout-a, parent view, ne vezuje za parent)
            convertView = LayoutInflater.from(kontekst).inflate(R.layout.stavka_kontakt, parent, false);
        }
        redFinal = convertView;

        final Kontakt kontakt = getItem(position);

        final EditText txtKolicina = redFinal.findViewById(R.id.kolicina);
        TextView txtFabrickiBroj = redFinal.findViewById(R.id.fabrickiBroj);
        TextView txtCena = redFinal.findViewById(R.id.cena);
        TextView txtLager = redFinal.findViewById(R.id.lager);
        TextView txtNaziv = redFinal.findViewById(R.id.naziv);
        TextView txtJedinicaMere = redFinal.findViewById(R.id.jedinicaMere);
        Button povecaj = redFinal.findViewById(R.id.povecaj);
        Button smanji = redFinal.findViewById(R.id.smanji);


        return redFinal;
    }

    @Override
    public int getCount()
    {
        return kontakti.size();
    }

    @Override
    public Kontakt getItem(int position)
    {
        return kontakti.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when items before it are inserted or removed.
        return position;
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
