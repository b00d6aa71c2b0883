/*
 * Binds KarticaKupca records to stavka_dugovanja rows. Each row shows nazivKupca plus the ukupno
 * and dospelo amounts, formatted with Formater's decimal formatter. The adapter keeps the list
 * reference it was given, so its count and items follow that list's current contents.
 */
package com.pellevex.osnova.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.osnova.R;
import com.pellevex.city.modeli.KarticaKupca;
import com.pellevex.osnova.pomocne.Formater;

import java.text.DecimalFormat;
import java.util.List;

public class DugovanjaAdapter extends BaseAdapter {
    private List<KarticaKupca> dugovanja;
    private Context kontekst;


    public DugovanjaAdapter(Context kontekst, List<KarticaKupca> dugovanja) {
        this.dugovanja = dugovanja;
        this.kontekst = kontekst;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is offered. All three fields are rewritten
        // every time, so a reused row never shows stale values.
        if (convertView == null)
            convertView = LayoutInflater.from(kontekst).inflate(R.layout.stavka_dugovanja, parent, false);


        KarticaKupca dugovanje = getItem(position);
        TextView kupac = convertView.findViewById(R.id.kupac);
        TextView ukupno = convertView.findViewById(R.id.ukupno);
        TextView dospelo = convertView.findViewById(R.id.dospelo);

        DecimalFormat formater = Formater.vratiDecimalniFormater();

        kupac.setText(dugovanje.nazivKupca);
        ukupno.setText(formater.format(dugovanje.ukupno));
        dospelo.setText(formater.format(dugovanje.dospelo));

        return convertView;
    }

    public int getCount() {
        return dugovanja.size();
    }

    public KarticaKupca getItem(int position) {
        return dugovanja.get(position);
    }

    /**
     * Ids are positions, so they do not stay with an item when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }
}
