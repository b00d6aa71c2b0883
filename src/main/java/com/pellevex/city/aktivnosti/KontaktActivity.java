/*
 * Contact screen: it copies the ids and credentials passed by the caller into public fields, then
 * fills the two branch views with fixed contact text set in code.
 */
package com.pellevex.city.aktivnosti;

import android.os.Bundle;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;

public class KontaktActivity extends BaznaAktivnostCityMobil {

    public int sifraKomercijaliste,sifraKupca;
    public String uneseniEMail,prosledjenjaLozinka;
    public long sifraKomitenta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kontakt_city);


        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // The value must have been put as an int. Bundle.getInt returns the default -1 when
            // the key holds a long, as KarticaKupcaActivity expects for the same key.
            sifraKupca = extras.getInt("SIFRA_KUPCA", -1);
            uneseniEMail=extras.getString("uneseniEMail");
            prosledjenjaLozinka=extras.getString("unesenaLozinka");
            sifraKomercijaliste=extras.getInt("SIFRA_KOMERCIJALISTE",-1);
            sifraKomitenta= extras.getLong("SIFRA_KOMITENTA",-1);


        }


        TextView nazivPoslovniceBijeljinaKontant=findViewById(R.id.nazivPoslovniceBijeljinaKontant);
        final TextView poslovnicaBijeljina=findViewById(R.id.poslovnicaBijeljina);
        TextView nazivPoslovniceISarajevoKontant=findViewById(R.id.nazivPoslovniceISarajevoKontant);
        final TextView poslovnicaSarajevo=findViewById(R.id.poslovnicaSarajevo);

        // Text set here replaces whatever the layout defines for these views.
        nazivPoslovniceBijeljinaKontant.setText("Bijeljina");

        poslovnicaBijeljina.setText("Ulica 1\n" +
                "Tel/fax: 000/000 - 000\n" +
                "Tel: 000/000 – 000\n" +
                "Mob + viber: 000/000 -000\n" +
                "Skype: Prodavnica (prodavnica@shop.example)\n" +
                "Mail: info@shop.example; prodaja@shop.example");

        nazivPoslovniceISarajevoKontant.setText("Istočno Sarajevo");

        poslovnicaSarajevo.setText("Ulica 2\n" +
                "Fiksni: 000/000 – 000\n" +
                "Mob + viber: 000/000 - 000\n" +
                "Skype: prodavnica.poslovnica2");

    }
}
