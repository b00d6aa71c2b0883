/*
 * Loads one order from the local database by the code passed under SIFRA_NARUDZBE, lists its items
 * and shows its total formatted with currency. The activity opens its own Baza and closes it once
 * the adapter and the total are set.
 */
package com.pellevex.osnova.aktivnosti;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevex.osnova.R;
import com.pellevex.osnova.adapteri.StavkeNarudzbeAdapter;
import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.lib.BaznaAktivnost;
import com.pellevex.osnova.modeli.Narudzba;
import com.pellevex.osnova.pomocne.Formater;

import java.text.DecimalFormat;

/**
 * prikaz stavki jedne narudzbe
 */
public class PrikazStavkiNarudzbeActivity extends BaznaAktivnost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prikaz_stavki_narudzbi);

        Baza baza = new Baza(this);

        Bundle b = this.getIntent().getExtras();
        // getLong returns 0 when the extra is missing.
        long sifraNarudzbe = b.getLong("SIFRA_NARUDZBE");

        ListView listaStavki = findViewById(R.id.listaStavki);
        TextView saldo = findViewById(R.id.saldo);

        Narudzba n = baza.vratiNarudzbu(sifraNarudzbe);

        DecimalFormat df = Formater.vratiDecimalniFormaterSaValutom(this);

        listaStavki.setAdapter(new StavkeNarudzbeAdapter(this, n.stavke));
        saldo.setText(df.format(n.saldo()));
        baza.close();
    }

}
