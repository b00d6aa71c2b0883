/*
 * Lists the articles of one subcategory. onCreate reads the category and subcategory IDs from the
 * launching intent and starts a JSONTaskArtikal with this activity and both IDs. It then sets up
 * the list so that a tap or a long press opens DetaljanPrikazArtiklaActivity, with the chosen
 * article's fields passed as extras. postaviArtikle swaps in a new ArtikliAdapter over the given
 * list. isDestroyed is true after onStop or onDestroy and false again after onResume.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellevex.city.R;
import com.pellevex.imcomputers.adapteri.ArtikliAdapter;
import com.pellevex.imcomputers.jsonmanager.JSONTaskArtikal;
import com.pellevex.imcomputers.modeli.Artikal;

import java.util.List;

/**
 * This class is responsible for displaying articles by selected subcategory
 * and fetching them from server side.
 */

public class ArtikliActivity extends Activity {
	
	/** {@code boolean} true if the activity is destroyed, false otherwise */
	public boolean isDestroyed = false;
	
	/**
	 * Method used to set a list of {@link Artikal}s to {@link ListView} 
	 * with custom {@link ArtikliAdapter}.
	 * 
	 * @param listaArtikala - Current list of articles to be set.
	 */
    public void postaviArtikle(List<Artikal> listaArtikala){
		// Each call builds a fresh adapter instead of updating the old one, so the list shows
		// exactly the given items and drops any earlier ones.
		ArtikliAdapter adapter = new ArtikliAdapter(this,listaArtikala); 
		ListView listView_artikli = findViewById(R.id.artikliListView);
		listView_artikli.setAdapter(adapter);		
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artikli_view);

		Intent intentPodkategorija = getIntent();
		// A missing extra gives -1 for either ID, and that value goes to the task unchanged.
		long kategorijaID = intentPodkategorija.getLongExtra("KategorijaID", -1);
		long podkategorijaID = intentPodkategorija.getLongExtra("PodkategorijaID", -1);

		JSONTaskArtikal task = new JSONTaskArtikal(this, kategorijaID, podkategorijaID);
		task.execute();

		final ListView listaArtikalaView = findViewById(R.id.artikliListView);
		listaArtikalaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int pozicija, long id) {
				// The cast relies on the adapter's items being Artikal objects; the position is
				// that of the touched row.
				Artikal artikal = (Artikal)listaArtikalaView.getItemAtPosition(pozicija);
				Intent intent = new Intent(ArtikliActivity.this, DetaljanPrikazArtiklaActivity.class);
				// These keys must match the ones the detail screen reads. ArtikalPopust carries
				// getMinus10, and the detail screen shows a cash discount only when it is 0.
				intent.putExtra("ArtikalID", artikal.getId());
				intent.putExtra("ArtikalNaziv", artikal.getNaziv());
				intent.putExtra("ArtikalBarkod", artikal.getBarkod());
				intent.putExtra("ArtikalOpis", artikal.getOpis());
				intent.putExtra("ArtikalKolicina", artikal.getKolicina());
				intent.putExtra("ArtikalCijenaPDV", artikal.getCijenapdv());
				intent.putExtra("ArtikalSlika", artikal.getSlika());
				intent.putExtra("ArtikalPopust", artikal.getMinus10());
				startActivity(intent);
			}
		});
		
		listaArtikalaView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pozicija, long id) {
				Artikal artikal = (Artikal)listaArtikalaView.getItemAtPosition(pozicija);
				Intent intent = new Intent(ArtikliActivity.this, DetaljanPrikazArtiklaActivity.class);
				intent.putExtra("ArtikalID", artikal.getId());
				intent.putExtra("ArtikalNaziv", artikal.getNaziv());
				intent.putExtra("ArtikalBarkod", artikal.getBarkod());
				intent.putExtra("ArtikalOpis", artikal.getOpis());
				intent.putExtra("ArtikalKolicina", artikal.getKolicina());
				intent.putExtra("ArtikalCijenaPDV", artikal.getCijenapdv());
				intent.putExtra("ArtikalSlika",artikal.getSlika());
				intent.putExtra("ArtikalPopust", artikal.getMinus10());
				startActivity(intent);
				// Returning true consumes the long press, so the ordinary click listener does not
				// also fire for the same touch and the detail screen opens once.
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
