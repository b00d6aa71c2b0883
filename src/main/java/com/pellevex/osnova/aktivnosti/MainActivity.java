/*
 * Home screen where the user picks a warehouse, a customer and one of that customer's business
 * units, then opens the order, customer card, open items, order list or debts screens, passing the
 * chosen codes as extras. Picking a customer refilters the business-unit adapter, and the
 * business-unit group is shown only when at least two units remain. The customer search screen
 * returns a code that is mapped back to a spinner position. The header shows the last update time
 * from shared preferences and the app version, and the refresh menu item restarts the login screen
 * for a manual update.
 */
package com.pellevex.osnova.aktivnosti;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellevex.osnova.R;
import com.pellevex.osnova.adapteri.PoslovneJediniceAdapter;
import com.pellevex.osnova.adapteri.SifraNazivAdapter;
import com.pellevex.osnova.lib.BaznaAktivnost;
import com.pellevex.osnova.pomocne.Dijalog;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MainActivity extends BaznaAktivnost
{
	/**
	 * Request code for the customer search, checked in onActivityResult so that only that screen's
	 * result moves the customer selection.
	 */
	private final static int PRETRAGA_KUPACA = 0;
	
	/**
	 * Kept as a field because onActivityResult must map a returned customer code to a row in this
	 * adapter and then select that row.
	 */
	private SifraNazivAdapter adapterKupaca;
	private Spinner listaKupaca;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		postaviVremeAzuriranja();
		postaviVerziju();
		
		final Spinner listaSkladista = findViewById(R.id.listaSkladista);
		final Spinner listaPoslovnih = findViewById(R.id.listaPoslovnih);
		listaKupaca = findViewById(R.id.listaKupaca);
		final Button karticaKupcaButton = findViewById(R.id.karticaKupca);
		final Button otvoreneStavkeButton = findViewById(R.id.otvoreneStavke);
		final Button novaNarudzbaButton = findViewById(R.id.novaNarudzba);
		final Button prikazNarudzbiButton = findViewById(R.id.prikazNarudzbi);
		final Button dugovanjaButton = findViewById(R.id.dugovanja);
		final ViewGroup grupaPoslovne = findViewById(R.id.grupaPoslovne);
		
		//TODO: Da li treba prikazati sva skladista ili samo ona za koje ima robe
		listaSkladista.setAdapter(new SifraNazivAdapter(this, baza.skladista.vratiSkladista()));
		
		final PoslovneJediniceAdapter poslovneAdapter = 
				new PoslovneJediniceAdapter(this, baza.poslovneJedinice.vratiPoslovneJedinice());		
		listaPoslovnih.setAdapter(poslovneAdapter);
		
		// Applies the customer filter once with code 0 and no listener, before any customer is
		// selected; the visibility of grupaPoslovne changes only later, in the selection
		// callbacks.
		poslovneAdapter.getFilter().filtrirajPoKupcu(0, null);
		
		adapterKupaca = new SifraNazivAdapter(this, baza.komitenti.vratiKomitente());
		listaKupaca.setAdapter(adapterKupaca);
		
		listaKupaca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, final long sifraKupca) {
				// The spinner's row id is used as the customer code, and the listener receives the
				// count of rows left after filtering. For example, a customer with one business
				// unit gives 1, so the group is hidden; three units give 3, so the group is shown.
				poslovneAdapter.getFilter().filtrirajPoKupcu(sifraKupca, new Filter.FilterListener() {
					@Override
					public void onFilterComplete(int prikazaniBroj) {
						if(prikazaniBroj < 2) {
							grupaPoslovne.setVisibility(View.GONE);
						} else {
							grupaPoslovne.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				grupaPoslovne.setVisibility(View.GONE);
			}
		});
		
		novaNarudzbaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getSelectedItemId returns INVALID_ROW_ID when the warehouse spinner has no
				// selected row, as happens when its list is empty; in that case a notice is shown
				// and the order screen is not opened.
				if(listaSkladista.getSelectedItemId() == Spinner.INVALID_ROW_ID) {
					Dijalog.prikaziObavestenje(MainActivity.this, "Greska", "Niste ovlasceni da pristupate ni jednom skladistu. " +
							"Molimo vas da kontaktirate administratora.");
				} else {
					Intent activity = new Intent(MainActivity.this, NovaNarudzbaActivity.class);
					// All three codes are passed as longs, and NovaNarudzbaActivity reads them
					// back under the same keys for commercial users.
					activity.putExtra("SIFRA_KUPCA", listaKupaca.getSelectedItemId());
					activity.putExtra("SIFRA_SKLADISTA", listaSkladista.getSelectedItemId());
					activity.putExtra("SIFRA_POSLOVNE", listaPoslovnih.getSelectedItemId());
					startActivity(activity);
				}
			}
		});
		
		prikazNarudzbiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent activity = new Intent(MainActivity.this, PrikazNarudzbiActivity.class);
				startActivity(activity);
			}
		});
		
		karticaKupcaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent activity = new Intent(MainActivity.this, KarticaKupcaActivity.class);
				activity.putExtra("SIFRA_KUPCA", listaKupaca.getSelectedItemId());
				startActivity(activity);
			}
		});
		
		otvoreneStavkeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent activity = new Intent(MainActivity.this, IOSActivity.class);
				activity.putExtra("SIFRA_KUPCA", listaKupaca.getSelectedItemId());
				startActivity(activity);
			}
		});
		
		dugovanjaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent activity = new Intent(MainActivity.this, PregledDugovanjaActivity.class);
				startActivity(activity);
			}
		});

	}

    /**
     * Public and taking a single View, which is the signature of a layout click handler; the
     * chosen customer comes back through onActivityResult under PRETRAGA_KUPACA.
     */
    public void pretrazi(View view) {
        Intent activity = new Intent(this, PretrazivacActivity.class);
        startActivityForResult(activity, PRETRAGA_KUPACA);
    }
    
    public void otvoriZapoceteNarudzbe(View view) {
    	Intent activity = new Intent(this, PregledZapocetihNarudzbi.class);
    	startActivity(activity);
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A canceled search or a different request code leaves the customer selection unchanged; a
		// missing SIFRA extra becomes -1 before the position lookup.
		if(requestCode == PRETRAGA_KUPACA && resultCode == RESULT_OK) {
			// Selecting a different position also fires the customer listener, so the business
			// units are refiltered just as after a manual pick.
			listaKupaca.setSelection(adapterKupaca.getItemPosition(data.getLongExtra("SIFRA", -1)));
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Starts the login screen with RUCNO_AZURIRANJE set and finishes this activity, so going
		// back does not return to this instance.
		if (id == R.id.osvezi) {
			Intent activity = new Intent(this, LoginActivity.class);
			activity.putExtra("RUCNO_AZURIRANJE", true);
			startActivity(activity);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void postaviVremeAzuriranja() {
		TextView vreme = findViewById(R.id.vreme);
		SharedPreferences podesavanja = getSharedPreferences("podesavanja", MODE_PRIVATE);
		// The value is 0 when no update time was ever stored; isToday(0) is false, so that value
		// is shown with the full date-and-time format.
		long vremeAzuriranja = podesavanja.getLong("vremeAzuriranja", 0);
		
		SimpleDateFormat formatDatumaVremena = new SimpleDateFormat("dd.MM.yy. HH:mm", Locale.getDefault());
		SimpleDateFormat formatVremena  = new SimpleDateFormat("HH:mm", Locale.getDefault());
		
		// Za danasnje azuriranje prikazuje se samo vreme, inace i datum
		if(DateUtils.isToday(vremeAzuriranja)) {
			vreme.setText("Ažurirano: " + formatVremena.format(vremeAzuriranja) + "h");
		} else {
			vreme.setText("Ažurirano: " + formatDatumaVremena.format(vremeAzuriranja) + "h");
		}
	}
	
	private void postaviVerziju() {
		TextView verzija = findViewById(R.id.verzija);
		// The version name comes from the installed package info; if the lookup fails, the
		// exception is only printed and the view keeps its text from the layout.
		try {
			verzija.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
