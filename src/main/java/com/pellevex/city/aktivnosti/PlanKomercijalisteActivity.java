/*
 * Lists the plan rows for the sales rep whose code is stored in Podesavanja. The rows are fetched
 * once in onCreate and handed to the adapter, so they are not refreshed while the screen stays
 * open.
 */
package com.pellevex.city.aktivnosti;

import android.os.Bundle;
import android.widget.ListView;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.adapteri.PlanKomercijalisteAdapter;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.pomocne.Podesavanja;

public class PlanKomercijalisteActivity extends BaznaAktivnostCityMobil
{

    public PlanKomercijalisteAdapter adapter;
    /**
     * This is created at construction and opened with this activity as its context. The plan query
     * in onCreate goes through this instance.
     */
    BazaCityMobil baza = new BazaCityMobil(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_komercijalista);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ListView lista = findViewById(R.id.listaPlanKomercijaliste);
        // The sales-rep code comes from the stored settings, not from intent extras.
        adapter = new PlanKomercijalisteAdapter(
                this,
                baza.vratiPlanKomercijaliste(
                        Podesavanja.vratiSifruKomercijaliste(this)
                )
        );
        lista.setAdapter(adapter);
    }
}
