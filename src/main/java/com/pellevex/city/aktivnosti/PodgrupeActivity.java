/*
 * Shows the subgroups of one group in a grid. onCreate reads the GrupaID extra (-1 when absent)
 * and starts a JSONPodgrupe request for it, and postaviPodgrupe attaches a list of subgroups to
 * the grid through a PodgrupeAdapter. A tap or a long press on a cell opens ArtikliActivity,
 * passing that subgroup's id under the same GrupaID key.
 */
package com.pellevex.city.aktivnosti;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.adapteri.PodgrupeAdapter;
import com.pellevex.city.json.JSONPodgrupe;
import com.pellevex.city.modeli.Podgrupe;

import java.util.List;

public class PodgrupeActivity extends BaznaAktivnostCityMobil {

    /**
     * True after onStop or onDestroy, and false again after onResume.
     */
    public boolean isDestroyed = false;

    /**
     * Builds a new adapter on each call, replacing whatever the grid showed before.
     */
    public void postaviPodgrupe(List<Podgrupe> podgrupe) {

        PodgrupeAdapter adapter = new PodgrupeAdapter(this, podgrupe);
        GridView listaPodgrupa = findViewById(R.id.listaPodgrupa);
        listaPodgrupa.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isDestroyed)
            return;

        setContentView(R.layout.activity_podgrupe_view);

        int grupaId = getIntent().getIntExtra("GrupaID", -1);
        Log.e("GetExtraGrupaID ", "GrupaID " + grupaId);
        // When the extra is missing, -1 is passed on unchanged.
        JSONPodgrupe jsonPodgrupe = new JSONPodgrupe(this, grupaId);
        jsonPodgrupe.execute();

        final GridView listaPodgrupa = findViewById(R.id.listaPodgrupa);

        listaPodgrupa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds only while the grid's adapter returns Podgrupe items.
                Podgrupe podgrupa = (Podgrupe) listaPodgrupa.getItemAtPosition(position);

                Intent intent = new Intent(PodgrupeActivity.this, ArtikliActivity.class);
                intent.putExtra("GrupaID", podgrupa.getId());
                startActivity(intent);

            }
        });


        listaPodgrupa.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Podgrupe podgrupa = (Podgrupe) listaPodgrupa.getItemAtPosition(position);

                Intent intent = new Intent(PodgrupeActivity.this, ArtikliActivity.class);
                intent.putExtra("GrupaID", podgrupa.getId());
                startActivity(intent);

                // Returning true consumes the long press, so the click listener does not also fire
                // and start a second ArtikliActivity.
                return true;

            }
        });


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isDestroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestroyed = false;
    }
}
