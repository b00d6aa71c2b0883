/*
 * Shows a list of featured items that is loaded in the background and opens a detail screen when
 * an item is tapped or long-pressed. onCreate sets the layout and starts a JSONIzdvojeni task,
 * passing it this activity. It then attaches both listeners to the same ListView. postaviIzdvojene
 * is the public method that puts a list into that view. The public isDestroyed flag follows the
 * lifecycle so outside code can check whether the screen is still showing.
 */
package com.pellevex.city.aktivnosti;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.adapteri.IzdvojeniAdapter;
import com.pellevex.city.json.JSONIzdvojeni;
import com.pellevex.city.modeli.Izdvojeni;

import java.util.List;

public class IzdvojeniActivity extends BaznaAktivnostCityMobil {


    /**
     * True after onStop or onDestroy and false again after onResume, so it also reads true while
     * the activity is only stopped.
     */
    public boolean isDestroyed=false;
    public IzdvojeniActivity(){

    }

    /**
     * Builds a new adapter on each call, so each call replaces the rows shown before. If the
     * ListView is not found, for example before setContentView has run, the list is quietly
     * dropped.
     */
    public void postaviIzdvojene(List<Izdvojeni> izdvojeni){
            IzdvojeniAdapter artikliAdapter=new IzdvojeniAdapter(this,izdvojeni);
            ListView listaIzdvojenih=findViewById(R.id.listaIzdvojenih);
            if(listaIzdvojenih!=null){
                listaIzdvojenih.setAdapter(artikliAdapter);
            }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_izdvojeni_view);


        // Loading starts before the listeners are attached. The list stays empty until
        // postaviIzdvojene receives data.
        JSONIzdvojeni ucitajIzdvojene=new JSONIzdvojeni(this);
        ucitajIzdvojene.execute();

        final ListView listaIzdvojenih=findViewById(R.id.listaIzdvojenih);
        if(listaIzdvojenih!=null){
            listaIzdvojenih.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast relies on IzdvojeniAdapter returning Izdvojeni objects from
                    // getItem. Any other type throws ClassCastException.
                    Izdvojeni izdvojeni = (Izdvojeni)listaIzdvojenih.getItemAtPosition(position);
                    Intent detaljanPrikazIzdvojenih = new Intent(IzdvojeniActivity.this,DetaljanPrikazIzdvojenihActivity.class);
                    // Each field is sent as its own "Artikal..." extra rather than as one object,
                    // so the detail screen must read these exact keys.
                    detaljanPrikazIzdvojenih.putExtra("ArtikalID", izdvojeni.getId());
                    detaljanPrikazIzdvojenih.putExtra("ArtikalNaziv", izdvojeni.getNaziv());
                    detaljanPrikazIzdvojenih.putExtra("ArtikalBarkod", izdvojeni.getBarkod());
                    detaljanPrikazIzdvojenih.putExtra("ArtikalOpis", izdvojeni.getOpis());
                    detaljanPrikazIzdvojenih.putExtra("ArtikalKolicina", izdvojeni.getKolicina());
                    detaljanPrikazIzdvojenih.putExtra("ArtikalCijena", izdvojeni.getCijena());
                    detaljanPrikazIzdvojenih.putExtra("ArtikalLager", izdvojeni.getLager());
                    detaljanPrikazIzdvojenih.putExtra("ArtikalSlika", izdvojeni.getSlika());

                    startActivity(detaljanPrikazIzdvojenih);
                }
            });
        }

        if(listaIzdvojenih!=null) {
            // A long press does the same thing as a tap. Returning true consumes the gesture, so
            // the ordinary click does not also fire and the detail screen opens only once.
            listaIzdvojenih.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    Izdvojeni izdvojeni = (Izdvojeni)listaIzdvojenih.getItemAtPosition(position);
                    Intent detaljanPrikazIzdvojenih = new Intent(IzdvojeniActivity.this,DetaljanPrikazIzdvojenihActivity.class);
                    detaljanPrikazIzdvojenih.putExtra("ArtikalID", izdvojeni.getId());
                    detaljanPrikazIzdvojenih.putExtra("ArtikalNaziv", izdvojeni.getNaziv());
                    detaljanPrikazIzdvojenih.putExtra("ArtikalBarkod", izdvojeni.getBarkod());
                    detaljanPrikazIzdvojenih.putExtra("ArtikalOpis", izdvojeni.getOpis());
                    detaljanPrikazIzdvojenih.putExtra("ArtikalKolicina", izdvojeni.getKolicina());
                    detaljanPrikazIzdvojenih.putExtra("ArtikalCijena", izdvojeni.getCijena());
                    detaljanPrikazIzdvojenih.putExtra("ArtikalLager", izdvojeni.getLager());
                    detaljanPrikazIzdvojenih.putExtra("ArtikalSlika", izdvojeni.getSlika());

                    startActivity(detaljanPrikazIzdvojenih);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isDestroyed=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestroyed=false;
    }
}
