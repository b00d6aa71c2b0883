/*
 * Shows product groups in a grid and sends a chosen group either to its subgroups or straight to
 * its articles. onCreate starts a JSONGrupe and a JSONPodgrupe task. postaviGrupe binds a group
 * list to the grid, and postaviPodgrupe stores the subgroup list that both click handlers search.
 * A group with at least one subgroup pointing to it opens PodgrupeActivity and any other group
 * opens ArtikliActivity, each with the group's id passed as GrupaID.
 */
package com.pellevex.city.aktivnosti;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.adapteri.GrupeAdapter;
import com.pellevex.city.json.JSONGrupe;
import com.pellevex.city.json.JSONPodgrupe;
import com.pellevex.city.modeli.Grupe;
import com.pellevex.city.modeli.Podgrupe;

import java.util.ArrayList;
import java.util.List;

public class GrupeActivity extends BaznaAktivnostCityMobil {

    /**
     * Empty until postaviPodgrupe is called; both click handlers iterate over it.
     */
    private List<Podgrupe> listaPodgrupa = new ArrayList<>();

    /**
     * True after onStop or onDestroy until onResume clears it.
     */
    public boolean isDestroyed = false;

    /**
     * Replaces the grid's adapter on each call. It needs setContentView to have run so that the
     * grid exists.
     */
    public void postaviGrupe(List<Grupe> listaGrupa) {
        GrupeAdapter grupeAdapter = new GrupeAdapter(this, listaGrupa);
        GridView gridView = findViewById(R.id.listaGrupa);
        gridView.setAdapter(grupeAdapter);
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it are seen by the click
     * handlers.
     */
    public void postaviPodgrupe(List<Podgrupe> listaPodgrupa) {
        this.listaPodgrupa = listaPodgrupa;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isDestroyed) {
            return;
        }

        setContentView(R.layout.activity_grupe_view);

        // Both tasks are started one after the other. Until postaviPodgrupe is called, the search
        // below finds nothing and every group opens ArtikliActivity.
        JSONGrupe jsonGrupe = new JSONGrupe(this);
        jsonGrupe.execute();

        JSONPodgrupe jsonPodgrupe = new JSONPodgrupe(this);
        jsonPodgrupe.execute();


        final GridView listaGrupa = findViewById(R.id.listaGrupa);
        listaGrupa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Grupe grupe = (Grupe) listaGrupa.getItemAtPosition(position);
                boolean idPostoji = false;

                // A linear scan that stops at the first subgroup whose group id matches. With
                // subgroups for groups 3 and 5, tapping group 5 opens PodgrupeActivity and tapping
                // group 7 opens ArtikliActivity.
                for (final Podgrupe p : listaPodgrupa) {
                    if (p.getId_grupa() == grupe.getId()) {
                        idPostoji = true;
                        break;
                    }
                }

                if (idPostoji) {
                    Intent intent = new Intent(GrupeActivity.this, PodgrupeActivity.class);
                    intent.putExtra("GrupaID", grupe.getId());
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(GrupeActivity.this, ArtikliActivity.class);
                    intent.putExtra("GrupaID", grupe.getId());
                    startActivity(intent);
                }
            }
        });

        listaGrupa.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Grupe grupe = (Grupe) listaGrupa.getItemAtPosition(position);
                boolean idPostoji = false;

                for (final Podgrupe p : listaPodgrupa) {
                    if (p.getId_grupa() == grupe.getId()) {
                        idPostoji = true;
                        break;
                    }
                }

                if (idPostoji) {
                    Intent intent = new Intent(GrupeActivity.this, PodgrupeActivity.class);
                    intent.putExtra("GrupaID", grupe.getId());
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(GrupeActivity.this, ArtikliActivity.class);
                    intent.putExtra("GrupaID", grupe.getId());
                    startActivity(intent);
                }
                // Returning true consumes the long press, so the tap handler does not run as well.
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
