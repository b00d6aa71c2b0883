/*
 * Lists product categories in a grid and sends each tap to either the subcategory screen or the
 * article screen. onCreate starts two JSON tasks, one per list. postaviKategorije fills the grid,
 * and postaviPodkategorije replaces the stored subcategory list. On a tap, the item id is checked
 * against each subcategory's idGrupa to pick the next screen. The decision depends on which
 * subcategories are stored at tap time.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.pellevex.city.R;
import com.pellevex.imcomputers.adapteri.KategorijaAdapter;
import com.pellevex.imcomputers.jsonmanager.JSONTaskKategorija;
import com.pellevex.imcomputers.jsonmanager.JSONTaskPodkategorija;
import com.pellevex.imcomputers.modeli.Kategorija;
import com.pellevex.imcomputers.modeli.Podkategorija;

import java.util.ArrayList;
import java.util.List;

public class KategorijeActivity extends Activity {

    public boolean isDestroyed = false;

    /**
     * Starts empty and not null, so a tap before subcategories arrive finds no match and opens
     * ArtikliActivity.
     */
    private List<Podkategorija> listaPodkategorija = new ArrayList<>();

    /**
     * Builds a new adapter on every call, so a second call fully replaces the grid's contents. It
     * expects the layout to have been inflated already, or the grid lookup finds nothing.
     */
    public void postaviKategorije(List<Kategorija> kategorijaList){
        KategorijaAdapter adapter = new KategorijaAdapter(this, kategorijaList);
        GridView gridView = findViewById(R.id.listaKategorija);
        gridView.setAdapter(adapter);
    }

    public void postaviPodkategorije(List<Podkategorija> podkategorijaList){
        // Keeps the caller's list instead of copying it, and later taps read from that list. A
        // null argument would make the tap loops below throw.
        this.listaPodkategorija = podkategorijaList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the task starts, since postaviKategorije looks up the grid in this layout.
        setContentView(R.layout.activity_kategorije_view);

        ImageView logoImageView = findViewById(R.id.logoImageView);
        logoImageView.setImageResource(R.drawable.logo_genelec);

        // Both tasks receive this activity. The grid is filled through postaviKategorije, which is
        // separate from the click listeners set below, so listeners exist even while the grid is
        // empty.
        new JSONTaskKategorija(this).execute();
        // The two loads are independent, and their order of completion decides whether early taps
        // already see subcategories.
        new JSONTaskPodkategorija(this).execute();

        GridView gridView = findViewById(R.id.listaKategorija);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id is the adapter's item id for the tapped cell, not its position. It is
                // compared with idGrupa, so a category with id 5 and one subcategory whose idGrupa
                // is 5 opens PodkategorijeActivity.
                boolean imaPodgrupe = false;
                for(Podkategorija podkategorija : listaPodkategorija){
                    if(podkategorija.getIdGrupa() == id){
                        imaPodgrupe = true;
                        // One match is enough, so the search stops at the first hit.
                        break;
                    }
                }
                if(imaPodgrupe){
                    Intent intent = new Intent(KategorijeActivity.this,PodkategorijeActivity.class);
                    // id is a long, so the extra is stored as a long under KategorijaID for both
                    // target screens.
                    intent.putExtra("KategorijaID", id);
                    KategorijeActivity.this.startActivity(intent);
                }
                else{
                    Intent intent = new Intent(KategorijeActivity.this,ArtikliActivity.class);
                    intent.putExtra("KategorijaID", id);
                    KategorijeActivity.this.startActivity(intent);
                }
            }
        });
        // Long press repeats the tap logic exactly, so either gesture leads to the same screen.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean imaPodgrupe = false;
                for(Podkategorija podkategorija : listaPodkategorija){
                    if(podkategorija.getIdGrupa() == id){
                        imaPodgrupe = true;
                        break;
                    }
                }
                if(imaPodgrupe){
                    Intent intent = new Intent(KategorijeActivity.this,PodkategorijeActivity.class);
                    intent.putExtra("KategorijaID", id);
                    KategorijeActivity.this.startActivity(intent);
                }
                else{
                    Intent intent = new Intent(KategorijeActivity.this,ArtikliActivity.class);
                    intent.putExtra("KategorijaID", id);
                    KategorijeActivity.this.startActivity(intent);
                }
                // Returning true consumes the long press, so no normal click also fires after it.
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
