/*
 * Grid screen of subcategories. onCreate reads the category id from the intent and starts
 * JSONTaskPodkategorija for it, and postaviPodkategorije later fills the grid. Tapping or
 * long-pressing a cell opens ArtikliActivity with the category id and the cell's item id.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pellevex.city.R;
import com.pellevex.imcomputers.adapteri.PodkategorijaAdapter;
import com.pellevex.imcomputers.jsonmanager.JSONTaskPodkategorija;
import com.pellevex.imcomputers.modeli.Podkategorija;

import java.util.List;

/**
 * Mreza podkategorija kategorije primljene kao "KategorijaID"; izbor otvara njene artikle.
 */
public class PodkategorijeActivity extends Activity {

    public boolean isDestroyed = false;

    /**
     * Kept so that otvoriArtikle can forward the same category to the item screen.
     */
    private long kategorijaID;

    /**
     * Postavlja podkategorije izabrane kategorije u mrezu.
     */
    public void postaviPodkategorije(List<Podkategorija> podkategorijaList) {
        PodkategorijaAdapter adapter = new PodkategorijaAdapter(this, podkategorijaList);
        GridView gridView = findViewById(R.id.listaPodkategorija);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podkategorije_view);

        // Without the extra the value is -1, and that -1 is still passed to the task and later
        // forwarded.
        kategorijaID = getIntent().getLongExtra("KategorijaID", -1);
        new JSONTaskPodkategorija(this, kategorijaID).execute();

        GridView gridView = findViewById(R.id.listaPodkategorija);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The subcategory is identified by the grid's item id, not by its position.
                otvoriArtikle(id);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                otvoriArtikle(id);
                // Returning true consumes the long press, so the tap handler does not also fire.
                return true;
            }
        });
    }

    /**
     * id je idPodgrupa (PodkategorijaAdapter.getItemId); ArtikliActivity filtrira po obe sifre.
     */
    private void otvoriArtikle(long idPodkategorija) {
        Intent intent = new Intent(PodkategorijeActivity.this, ArtikliActivity.class);
        // Both ids are put as long extras, so the receiver must read them as longs.
        intent.putExtra("KategorijaID", kategorijaID);
        intent.putExtra("PodkategorijaID", idPodkategorija);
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
        isDestroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestroyed = false;
    }
}
