/*
 * Lists debt records for one komercijalista from the local BazaCityMobil database and shows two
 * totals computed by DugovanjaAdapter. onCreate must set the adapter before azurirajSaldo runs,
 * because the totals come from it.
 */
package com.pellevex.city.aktivnosti;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.adapteri.DugovanjaAdapter;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.modeli.KarticaKupca;
import com.pellevex.osnova.pomocne.Formater;

import java.text.DecimalFormat;
import java.util.List;

public class PregledDugovanjaActivity extends BaznaAktivnostCityMobil {

    DugovanjaAdapter adapter;
    private TextView saldoUkupno;
    private TextView saldoDospjelo;
    private int sifraKomercijaliste;
    BazaCityMobil bazaCityMobil = new BazaCityMobil(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregled_dugovanja);

        saldoUkupno = findViewById(R.id.saldoUkupno);
        saldoDospjelo = findViewById(R.id.saldoDospjelo);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
           // Stays 0 without extras and becomes -1 when extras exist but lack this key; either
           // value is passed to the query as is.
           sifraKomercijaliste = bundle.getInt("SIFRA_KOMERCIJALISTE", -1);
        }

        ListView lista = findViewById(R.id.listaStavki);

        List<KarticaKupca> kartice = bazaCityMobil.kartice.vratiDugovanjaZaKomercijalistu(sifraKomercijaliste);
        adapter = new DugovanjaAdapter(this, kartice);
        lista.setAdapter(adapter);

        azurirajSaldo();

    }

    /**
     * Reads both totals from adapter, so it needs onCreate to have set it first; each total is
     * formatted with Formater's decimal format.
     */
    public void azurirajSaldo(){
        DecimalFormat df = Formater.vratiDecimalniFormater();

        saldoUkupno.setText(df.format(adapter.saldoUkupno()));
        saldoDospjelo.setText(df.format(adapter.saldoDospjelo()));
    }
}
