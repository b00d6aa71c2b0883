/*
 * Shows the sales-rep code passed in the intent's SIFRA_KOMERCIJALISTE extra as a line of text.
 */
package com.pellevex.city.aktivnosti;

import android.os.Bundle;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;

public class OKomercijalistiCityMobilActivity extends BaznaAktivnostCityMobil {

    public int sifraKomercijaliste;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_okomercijalisti_city_mobil);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // If the extra is missing the text shows -1. If there are no extras at all it shows
            // the field default 0.
            sifraKomercijaliste = bundle.getInt("SIFRA_KOMERCIJALISTE", -1);
        }

        TextView okomercijalisti = findViewById(R.id.oKomercijalisti);
        okomercijalisti.setText("Šifra komercijaliste: " + sifraKomercijaliste);
    }

}
