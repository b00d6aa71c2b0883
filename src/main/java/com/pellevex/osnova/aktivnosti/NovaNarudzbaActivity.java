/*
 * Order entry screen that lists one warehouse's articles for one customer, narrowed by group,
 * subgroup and a search query, with quantities held in the article adapter. onCreate sets the
 * warehouse, customer and business-unit codes from the user role and wires the filters. onResume
 * rebuilds the article adapter and restores quantities from the started order saved for that
 * customer and warehouse, and onPause saves the current ordered articles back as that started
 * order. This pause and resume pair keeps quantities when the user leaves and returns, for example
 * after viewing the cart.
 */
package com.pellevex.osnova.aktivnosti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.pellevex.osnova.R;
import com.pellevex.osnova.adapteri.ArtikliAdapter;
import com.pellevex.osnova.adapteri.PodgrupeAdapter;
import com.pellevex.osnova.adapteri.SifraNazivAdapter;
import com.pellevex.osnova.lib.BaznaAktivnost;
import com.pellevex.city.modeli.Korpa;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.osnova.pomocne.Korisnik;

public class NovaNarudzbaActivity extends BaznaAktivnost
{		
	private Spinner listaGrupa;
	private Spinner listaPodgrupa;
	
	/**
	 * Created anew in every onResume; the spinner listeners, the search view and the order menu
	 * item all read this field, so they act on the most recently attached adapter.
	 */
	private ArtikliAdapter adapterArtikala;
	
	/**
	 * These codes identify the order. They are set once in onCreate and used in onResume, onPause
	 * and the cart intent. For a partner, the business-unit code keeps its default of 0; for a
	 * user in neither role, all three stay 0.
	 */
	private long sifraSkladista;
	private long sifraKupca;
	private long sifraPoslovne;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_naruci);
		
		if(Korisnik.jeKomercijalista()) {
			// The extras come from MainActivity's new-order button under these keys; getLong
			// returns 0 for a missing key.
			Bundle ekstra = getIntent().getExtras();
			sifraSkladista = ekstra.getLong("SIFRA_SKLADISTA");
			sifraKupca = ekstra.getLong("SIFRA_KUPCA"); 
			sifraPoslovne = ekstra.getLong("SIFRA_POSLOVNE");
		} else if(Korisnik.jePartner()) {
			sifraSkladista = 1;
			sifraKupca = 1;
		}
		
		listaGrupa = findViewById(R.id.grupe);
		listaPodgrupa = findViewById(R.id.podgrupe);
		
		listaGrupa.setAdapter(new SifraNazivAdapter(this, baza.grupe.vratiGrupe()));
		
		final PodgrupeAdapter adapterPodgrupa = new PodgrupeAdapter(this, baza.podgrupe.vratiPodgrupe());
		listaPodgrupa.setAdapter(adapterPodgrupa);
		
		listaGrupa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long sifraGrupe) {
				// The subgroup spinner goes back to its first row before both adapters are
				// filtered by the new group, so the articles are not left filtered by a subgroup
				// of the previous group.
				listaPodgrupa.setSelection(0);
				adapterArtikala.getFilter().filtrirajPoGrupi(sifraGrupe);
				adapterPodgrupa.getFilter().filtrirajPoGrupi(sifraGrupe);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				listaPodgrupa.setSelection(0);
				adapterArtikala.getFilter().filtrirajPoGrupi(-1);
				adapterPodgrupa.getFilter().filtrirajPoGrupi(-1);
			}
		});
		
		listaPodgrupa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long sifraPodgrupe) {
				adapterArtikala.getFilter().filtrirajPoPodgrupi(sifraPodgrupe);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// -1 is passed when no subgroup is selected, and the same value is used for the
				// group filter above.
				adapterArtikala.getFilter().filtrirajPoPodgrupi(-1);
			}
		});
	}
	
	@Override
	protected void onResume() {
		// The started order is looked up before the adapter is built so that its quantities can be
		// copied onto the new article rows.
		Korpa zapocetaNarudzba = baza.vratiZapocetuNarudzbu(sifraKupca, sifraSkladista);
		adapterArtikala = new ArtikliAdapter(this, baza.artikli.vratiArtikle(sifraSkladista, sifraKupca));
		adapterArtikala.postaviKolicineIzKorpe(zapocetaNarudzba);
		
		// Both spinners return to their first row on each resume, so the group and subgroup
		// filters start over with the newly built adapter.
		listaGrupa.setSelection(0);
		listaPodgrupa.setSelection(0);
		
		ListView listaArtikala = findViewById(R.id.listaArtikala);
		listaArtikala.setAdapter(adapterArtikala);
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.nova_narudzba, menu);
		
		SearchView pretraga = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
		pretraga.setQueryHint("Naziv ili fabrički broj");
		pretraga.requestFocus();
		
		pretraga.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting and typing run the same filter, so the list follows each keystroke;
				// returning false leaves the SearchView's own handling in place.
				adapterArtikala.getFilter().filtrirajArtikal(query);
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				adapterArtikala.getFilter().filtrirajArtikal(newText);
				return false;
			}
		});
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.naruci) {
			// An empty list of ordered articles shows a warning and keeps the user here; otherwise
			// the three codes are sent to the cart review. In both cases true is returned to mark
			// the item as handled.
			if(adapterArtikala.vratiListuNarucenihArtikala().size() == 0) {
				Dijalog.prikaziObavestenje(this, "Upozorenje", "Morate odabrati makar jedan artikal za narudzbu.");
			} else {
				Intent activity = new Intent(this, PregledKorpeActivity.class);
				activity.putExtra("SIFRA_KUPCA", sifraKupca);
				activity.putExtra("SIFRA_SKLADISTA", sifraSkladista);
				activity.putExtra("SIFRA_POSLOVNE", sifraPoslovne);
				activity.putExtra("PRETHODNA_AKTIVNOST", 1);
				startActivity(activity);
			}

			return true;
		}
		return super.onOptionsItemSelected(item);	
	}

	@Override
	protected void onPause() {
		// Built and saved on every pause, even with no ordered articles, so the started order is
		// written from the adapter's current quantities each time the screen is left.
		Korpa zapocetaNarudzba = new Korpa();
		zapocetaNarudzba.sifraKomitenta = sifraKupca;
		zapocetaNarudzba.sifraSkladista = sifraSkladista;
		zapocetaNarudzba.sifraPoslovne = sifraPoslovne;
		zapocetaNarudzba.artikli = adapterArtikala.vratiListuNarucenihArtikala();
		
		baza.sacuvajZapocetuNarudzbu(zapocetaNarudzba);
		
		super.onPause();
	}
	
}
