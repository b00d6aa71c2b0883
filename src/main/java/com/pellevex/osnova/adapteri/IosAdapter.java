package com.pellevex.osnova.adapteri;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.osnova.R;
import com.pellevex.osnova.modeli.IosStavka;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Adapter IOS dokumenta, koji kontrolise prikaz i upravljanje stavkama IOS-a.
 *
 */
public class IosAdapter extends BaseAdapter {

    /* ATRIBUTI KLASE */
    private Context kontekst;
    private List<IosStavka> stavke;





    /**
     * Konstruktor klase u kome se postavljaju vrednosti neophodne za rad klase.
     *
     * @param stavke originalna lista stavki IOS-a.
     */
    public IosAdapter(Context kontekst, List<IosStavka> stavke) {
        this.stavke = stavke;
        this.kontekst = kontekst;
    }






    /**
     * Stavlja vrednosti iz trenutne stavke IOS-a na njoj dodeljene oznake, tj. logicko okruzenje za
     * prikaz trenutne stavke IOS-a u listi.
     *
     * @param poz pozicija trenutne stavke u sirem opsegu prikaza liste IOS-a.
     * @param convertView prikaz stavke za ponovnu upotrebu, ili null.
     * @param roditelj roditeljska celina prikaza stavke.
     */
    @Override
    public View getView(int poz, View convertView, ViewGroup roditelj) {

        /* NADUVAVANJE PRIKAZA ISPRAVNIM IZGLEDOM */
        if (convertView == null)
            convertView = LayoutInflater.from(kontekst).inflate(R.layout.stavka_ios, roditelj, false);


        /* PRIJEM TRENUTNE STAVKE IOS-A */
        IosStavka stavka = getItem(poz);


        TextView datum = convertView.findViewById(R.id.datum);
        TextView opis = convertView.findViewById(R.id.opis);
        TextView duguje = convertView.findViewById(R.id.duguje);
        TextView potrazuje = convertView.findViewById(R.id.potrazuje);



        /* NASTAVAK U POSTAVLJANJU POLJA */
        DecimalFormat formater = new DecimalFormat("###,##0.00");



        /* NASTAVAK U POSTAVLJANJU POLJA */
        datum.setText(DateFormat.format("dd MMM", stavka.datum));
        opis.setText(stavka.opis);

        duguje.setText(formater.format(stavka.duguje));
        potrazuje.setText(formater.format(stavka.potrazuje));

        return convertView;
    }

    public int getCount() {
        return stavke.size();
    }

    public IosStavka getItem(int position) {
        return stavke.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
}
