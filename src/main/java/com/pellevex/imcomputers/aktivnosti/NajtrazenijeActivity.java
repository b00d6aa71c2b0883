/*
 * List screen for the most-requested items. onCreate starts JSONTaskNajtrazenije with this
 * activity and attaches tap and long-press handlers. The loaded list is shown through
 * postaviNajtrazenije. Both gestures go through otvoriDetalje and open the same detail screen with
 * the item's fields as extras.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellevex.city.R;
import com.pellevex.imcomputers.adapteri.NajtrazenijeAdapter;
import com.pellevex.imcomputers.jsonmanager.JSONTaskNajtrazenije;
import com.pellevex.imcomputers.modeli.Najtrazenije;

import java.util.List;

/**
 * Lista najtrazenijih artikala; izbor otvara DetaljanPrikazNajtrazenijeActivity.
 */
public class NajtrazenijeActivity extends Activity {

    public boolean isDestroyed = false;

    /**
     * Postavlja ucitane najtrazenije artikle u listu.
     */
    public void postaviNajtrazenije(List<Najtrazenije> najtrazenije) {
        // Each call builds a fresh adapter, replacing whatever the list showed before.
        NajtrazenijeAdapter adapter = new NajtrazenijeAdapter(this, najtrazenije);
        ListView listaNajtrazenijih = findViewById(R.id.listaNajtrazenijih);
        listaNajtrazenijih.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_najtrazenije_view);

        // The load starts before the listeners are attached. The list stays empty until
        // postaviNajtrazenije runs.
        new JSONTaskNajtrazenije(this).execute();

        final ListView listaNajtrazenijih = findViewById(R.id.listaNajtrazenijih);
        listaNajtrazenijih.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                otvoriDetalje((Najtrazenije) listaNajtrazenijih.getItemAtPosition(position));
            }
        });
        listaNajtrazenijih.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                otvoriDetalje((Najtrazenije) listaNajtrazenijih.getItemAtPosition(position));
                // Returning true consumes the long press, so the tap handler does not also fire
                // for the same touch.
                return true;
            }
        });
    }

    /**
     * Kljucevi moraju biti oni koje cita DetaljanPrikazNajtrazenijeActivity.
     */
    private void otvoriDetalje(Najtrazenije najtrazenije) {
        Intent intent = new Intent(NajtrazenijeActivity.this, DetaljanPrikazNajtrazenijeActivity.class);
        // Sends the lager id under ArtikalLagerID, not the item id under ArtikalID as MainActivity
        // does. The price goes as a String, the quantity as a double and ArtikalPopust as an int.
        intent.putExtra("ArtikalLagerID", najtrazenije.getLagerid());
        intent.putExtra("ArtikalNaziv", najtrazenije.getNaziv());
        intent.putExtra("ArtikalBarkod", najtrazenije.getBarkod());
        intent.putExtra("ArtikalOpis", najtrazenije.getOpis());
        intent.putExtra("ArtikalKolicina", najtrazenije.getKolicina());
        intent.putExtra("ArtikalCijenaPDV", najtrazenije.getCijenapdv());
        intent.putExtra("ArtikalSlika", najtrazenije.getSlika());
        intent.putExtra("ArtikalPopust", najtrazenije.getMinus10());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // True after stop as well as after destroy; onResume resets it to false.
        isDestroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestroyed = false;
    }
}
