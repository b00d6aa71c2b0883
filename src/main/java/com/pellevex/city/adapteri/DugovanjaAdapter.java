/*
 * Shows one row per customer card with the customer name, the total amount and the due amount,
 * both formatted by the shared decimal formatter, and sums those two columns over the whole list
 * on request. Rows reuse a recycled view when given one but look up their three text views on
 * every call.
 */
package com.pellevex.city.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.modeli.KarticaKupca;
import com.pellevex.osnova.pomocne.Formater;

import java.text.DecimalFormat;
import java.util.List;

public class DugovanjaAdapter extends BaseAdapter {

    private List<KarticaKupca> dugovanja;
    private Context kontekst;
    private double saldoUkupno = 0;
    private double saldoDospjelo = 0;

    public DugovanjaAdapter(Context context, List<KarticaKupca> dugovanja) {
        this.dugovanja = dugovanja;
        this.kontekst = context;
    }

    @Override
    public View getView(int position, View konvertView, ViewGroup viewGroup) {
        View pregled = konvertView;
        if (pregled == null) {
            LayoutInflater inflater = LayoutInflater.from(kontekst);
            pregled = inflater.inflate(R.layout.stavka_dugovanja, viewGroup, false);
        }
        KarticaKupca kupacDugovanje = getItem(position);
        TextView kupac = pregled.findViewById(R.id.kupac);
        TextView ukupno = pregled.findViewById(R.id.ukupno);
        TextView dospelo = pregled.findViewById(R.id.dospelo);
        DecimalFormat df = Formater.vratiDecimalniFormater();
        kupac.setText(kupacDugovanje.nazivKupca);
        ukupno.setText(df.format(kupacDugovanje.ukupno));
        dospelo.setText(df.format(kupacDugovanje.dospelo));
        return pregled;
    }

    /**
     * Recomputes from zero on each call over the full list, so the result follows changes to the
     * list; an empty list gives 0. The sum is also kept in the field.
     */
    public double saldoUkupno() {
        saldoUkupno = 0;
        for (KarticaKupca dugovanje : dugovanja) {
            saldoUkupno += dugovanje.ukupno;
        }
        return saldoUkupno;
    }

    /**
     * Works the same way for the due amounts: rows with 100.5 and 20 return 120.5.
     */
    public double saldoDospjelo() {
        saldoDospjelo = 0;
        for (KarticaKupca dugovanje : dugovanja) {
            saldoDospjelo += dugovanje.dospelo;
        }
        return saldoDospjelo;
    }

    @Override
    public int getCount() {
        return dugovanja.size();
    }

    @Override
    public KarticaKupca getItem(int position) {
        return dugovanja.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
