/*
 * The main screen of the commercialist app: it fills three spinners (warehouse, komitent, kupac)
 * from the local database `baza` and saves each choice and its row position through Podesavanja.
 * onResume puts those saved positions back. The buttons, the drawer entries and the options menu
 * start other activities, passing the chosen codes and the login email and password as intent
 * extras. The two SearchViews in the action bar filter the komitent and kupac adapters.
 * AsinhroniZadatak downloads orders into the database and records the time, which
 * postaviVremeAzuriranja shows in the header.
 */
package com.pellevex.city.aktivnosti;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.adapteri.KomitentiAdapter;
import com.pellevex.city.adapteri.KupacAdapter;
import com.pellevex.city.adapteri.SkladisteAdapter;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.pomocne.Podesavanja;
import com.pellevex.city.pomocne.WebServis;
import com.pellevex.imcomputers.adapteri.BocniMeniAdapter;
import com.pellevex.imcomputers.pomocne.BocniMeniElementi;
import com.pellevex.osnova.IDownloadZadatak;
import com.pellevex.osnova.pomocne.Dijalog;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MainCityMobilActivity extends BaznaAktivnostCityMobil {
	private DrawerLayout bocniMeni;
	private ActionBarDrawerToggle bocniMeniDrawerToggle;
	private ListView bocniMeniListView;
	LinearLayout bocniMeniLayout;

	ArrayList<BocniMeniElementi> bocniMeniElementi = new ArrayList<BocniMeniElementi>();

    /**
     * Request code 1 goes with both storage permissions, which are requested together in one call
     * from onCreate.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private KomitentiAdapter adapterKomitenata;
	private KupacAdapter kupacAdapter;

    public SearchView dugmePretrazi;
    public SearchView dugmePretraziKupce;
    public String nazivKomitenta;
    public String nazivKupaca;
    public String dodatNazivKomitenta;
    /**
     * Row id of the chosen kupac. The new-order button treats -1 as no customer, and the download
     * task refuses values below 1.
     */
    public int sifraKupca;
	/**
	 * Row id of the chosen komitent. 0 counts as no komitent, and any nonzero value hides the
	 * kupac spinner.
	 */
	public long sifraKomitenta;
    public long idKupca;
    public MenuItem itemMeni;
    public int sifraKomercijaliste;

	/**
	 * Row id of the chosen warehouse. 0 means none is chosen, and every order, card and VP check
	 * tests for it before using it.
	 */
	public int sklaid;
	public SkladisteAdapter skladisteAdapter;

	public String nazivSkladista;
	public String uneseniEMail;
	public String unesenaLozinka;

    public Spinner listaKomitenata;
    private Spinner listaKupaca;
    public Spinner listaSkladista;
 /**
  * Builds the screen in this order: permission check, intent extras, header labels, drawer, then
  * the three spinners and the button listeners. The spinner listeners read the fields only when
  * they fire, so they see the spinners assigned further down.
  */
 protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_main_city_mobil);	

	// Provjeriti dozvole za eksterno skladiste.
	int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

	// Only WRITE_EXTERNAL_STORAGE is checked. When it is missing, both read and write are
	// requested at once.
	if (permission != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
	}

     final Bundle extras = getIntent().getExtras();

		// Without extras, the email and password stay null and sifraKomercijaliste keeps its int
		// default of 0. The -1 fallback applies only when a bundle exists but has no
		// SIFRA_KOMERCIJALISTE key.
		if (extras != null) {
			uneseniEMail = extras.getString("uneseniEMail");
			unesenaLozinka = extras.getString("unesenaLozinka");
            sifraKomercijaliste = extras.getInt("SIFRA_KOMERCIJALISTE", -1);
		}
		// Postaviti da se vidi verzija aplikacije.
		postaviVerziju();
		// Postavljanje vremena azuriranja narudzbi u header navigationScrollPanela.
		postaviVremeAzuriranja();

		bocniMeni = findViewById(R.id.bocni_meni_layout);
		// This first binds the listaKupaca id. The field is bound again to R.id.kupci before any
		// listener can run, so every later use of listaKupaca refers to that second spinner.
		listaKupaca = findViewById(R.id.listaKupaca);
        Button dugmeNovaNarudzba = findViewById(R.id.novaNarudzba);
        Button dugmePrikazNarudzbi = findViewById(R.id.prikazNarudzbi);
        Button dugmePrikazKartice = findViewById(R.id.prikazKarticeKupca);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

// selectItem switches on the list position, so these six entries must stay in this order: 0 home,
// 1 commercialist, 2 about, 3 contact, 4 password change, 5 logout. Inserting an entry shifts
// every case.
bocniMeniElementi.add(new BocniMeniElementi("Početna", "Glavna aktivnost", R.drawable.ic_home_black_24dp));
		bocniMeniElementi.add(new BocniMeniElementi("Komercijalista", "", R.drawable.ic_assignment_black_24dp));
		bocniMeniElementi.add(new BocniMeniElementi("O nama", "", R.drawable.ic_info_black_24dp));
		bocniMeniElementi.add(new BocniMeniElementi("Kontakt", "", R.drawable.ic_chrome_reader_mode_black_24dp));
		bocniMeniElementi.add(new BocniMeniElementi("Promjena lozinke","",R.drawable.ic_lock_open_black_24dp));
		bocniMeniElementi.add(new BocniMeniElementi("Odjava", "", R.drawable.ic_arrow_back_black_24dp));

		bocniMeniLayout = findViewById(R.id.bocni_meni_panel);
		bocniMeniListView= findViewById(R.id.bocni_meni_lista);
		BocniMeniAdapter adapter = new BocniMeniAdapter(this, bocniMeniElementi);
		bocniMeniListView.setAdapter(adapter);

		//klik na element bocnog menija
		bocniMeniListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
				bocniMeni.closeDrawer(bocniMeniLayout);
			}
		});

		// Opening or closing the drawer invalidates the options menu, so the framework rebuilds it
		// through onCreateOptionsMenu and onPrepareOptionsMenu.
		bocniMeniDrawerToggle = new ActionBarDrawerToggle(this, bocniMeni, R.string.bocni_meni_otvoren, R.string.bocni_meni_zatvoren) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				invalidateOptionsMenu();
			}
		};

		// The toggle also serves as the drawer listener, which is what makes the open and close
		// callbacks above run.
		bocniMeni.setDrawerListener(bocniMeniDrawerToggle);

        listaSkladista = findViewById(R.id.listaSkladista);
        skladisteAdapter = new SkladisteAdapter(this, baza.skladiste.vratiSkladiste());
        listaSkladista.setAdapter(skladisteAdapter);
        listaSkladista.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {
				// The name comes from the adapter row's toString, and the id becomes sklaid. Both
				// the id and the position are saved so that onResume can reselect the same row.
				nazivSkladista = listaSkladista.getItemAtPosition(position).toString();
				sklaid = (int) id;
                Podesavanja.sacuvajSkladisteID(MainCityMobilActivity.this, sklaid);//zapamtiti skladište
                Podesavanja.sacuvajPozicijuSkladista(MainCityMobilActivity.this, position);//zapamtiti poziciju skl.

				// Changing the warehouse moves both customer spinners back to their first row, so
				// an earlier komitent or kupac does not carry over to the new warehouse.
				listaKupaca.setSelection(0);//izabrati prazno kupca
				listaKomitenata.setSelection(0);//izabrati prazno komitenta

				// The warehouse kind is looked up only for a real warehouse. "VP" hides the kupac
				// spinner, and any other kind shows it.
				if (sklaid != 0) {
					//sakriti kupce ako je vp
					final String vrstaSkladista = baza.vratiSklaVrstu(sklaid);
					if ("VP".equals(vrstaSkladista)) {
                        listaKupaca.setVisibility(View.GONE);
					} else {
                        listaKupaca.setVisibility(View.VISIBLE);
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		listaKomitenata = findViewById(R.id.komitenti);
		adapterKomitenata = new KomitentiAdapter(this, baza.komitenti.vratiKomitente() );
		listaKomitenata.setAdapter(adapterKomitenata);
		listaKomitenata.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {
				// The name and the position are saved through Podesavanja. postaviVerziju later
				// reads that name for the header suffix.
				nazivKomitenta = listaKomitenata.getItemAtPosition(position).toString();
                Podesavanja.sacuvajNazivKomitenta(MainCityMobilActivity.this, nazivKomitenta);//zapamtiti naziv komitenta
				Podesavanja.sacuvajPozicijuKomitenta(MainCityMobilActivity.this, position);
				sifraKomitenta = id;//sifra komitenta

                // A chosen komitent hides the kupac spinner. Choosing the row whose id is 0 shows
                // the spinner again.
                if (sifraKomitenta != 0L) {
                //kada je izabran komitent izbrisati kupca iz spinera
                listaKupaca.setSelection(-1);
                listaKupaca.setVisibility(View.GONE);
                } else {
                listaKupaca.setVisibility(View.VISIBLE);
                }
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

        // Veleprodajni korisnici Spinner drop down elementi.
        listaKupaca = findViewById(R.id.kupci);
        kupacAdapter= new KupacAdapter(this, baza.kupac.vratiKupca());
        listaKupaca.setAdapter(kupacAdapter);
        listaKupaca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {
                nazivKupaca = listaKupaca.getItemAtPosition(position).toString();
                // The adapter row id is narrowed to int for sifraKupca, and the position is saved
                // for onResume.
                sifraKupca = (int) id;
                Podesavanja.sacuvajPozicijuKupac(MainCityMobilActivity.this, position);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (dugmeNovaNarudzba != null) {
            dugmeNovaNarudzba.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // && binds tighter than ||, so this reads as (warehouse and komitent) or
                    // (warehouse and kupac not -1). For example, sklaid=3, sifraKomitenta=0 and
                    // sifraKupca=0 passes through the second clause, while sklaid=0 fails both
                    // clauses and shows the warning.
                    if (sklaid != 0 && sifraKomitenta != 0L || sklaid != 0 && sifraKupca != -1) {

                    //predati šifru kupca i komitenta novoj aktivnosti
                    Intent i = new Intent(MainCityMobilActivity.this, PreuzimanjeLageraActivity.class);
                    // The new screen gets both the kupac and komitent codes and names, whichever
                    // was chosen, plus the login email and password from the intent.
                    i.putExtra("SIFRA_KUPCA", sifraKupca);
                    i.putExtra("uneseniEMail", uneseniEMail);
                    i.putExtra("unesenaLozinka", unesenaLozinka);
                    i.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
                    i.putExtra("NAZIV_KOMITENTA", nazivKomitenta);
                    i.putExtra("NAZIV_KUPCA", nazivKupaca);

                    startActivity(i);

                    } else {

                    //uključiti zvuk za gresku
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainCityMobilActivity.this);
                    builder.setTitle("Upozorenje");
                    // The default notification sound plays just before the warning dialog appears.
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    pustiZvuk(notification);
                    // zvuk uključen

                    builder.setMessage("Morate odabrati skladište i komitenta/kupca");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int sumthin) {
                            dlg.dismiss();
                        }
                    });
                    builder.create().show();//Alert Dialog OK
                    }
                }
            });
        }

       if (dugmePrikazNarudzbi != null) {
		dugmePrikazNarudzbi.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View v) {
    		//predati vrijednost ID KOMERCIJALISTE novoj aktivnosti
	    	Intent i = new Intent(MainCityMobilActivity.this, IzvjestajKomercijalistaCityMobilActivity.class);
	    	// For a repeated key the later putExtra replaces the earlier one. So this intent
	    	// carries the email from the field and the password saved in Podesavanja.
	    	i.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
			i.putExtra("uneseniEMail", Podesavanja.vratiEMailKorisnika(MainCityMobilActivity.this));
			i.putExtra("uneseniEMail", uneseniEMail);
			i.putExtra("unesenaLozinka", unesenaLozinka);
			i.putExtra("unesenaLozinka", Podesavanja.vratiLozinkuKorisnika(MainCityMobilActivity.this));
			i.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
			startActivity(i);
		}
			});
        }

        // Dugme Plan komercijaliste.
        final Button dugmePlanKomercijaliste = findViewById(R.id.planKomercijaliste);
        dugmePlanKomercijaliste.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
            Intent intent = new Intent(MainCityMobilActivity.this, PlanKomercijalisteActivity.class);
            startActivity(intent);
            }
        });
        // Dugme kartica kupca.
        dugmePrikazKartice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            Intent intent = new Intent(MainCityMobilActivity.this, KarticaKupcaActivity.class);

			// && short-circuits, so the warehouse kind is fetched only when both a warehouse and a
			// komitent are chosen. The card opens only for a VP warehouse, and the komitent code
			// travels under the SIFRA_KUPCA key.
			if (sklaid != 0 && sifraKomitenta != 0L && baza.vratiSklaVrstu(sklaid).equals("VP")) {
            intent.putExtra("SIFRA_KUPCA", sifraKomitenta);
            intent.putExtra("NAZIV_KUPCA", nazivKomitenta);
            intent.putExtra("ID_SKLADISTA", sklaid);
            startActivity(intent);

              } else {
            // Zvuk za grešku.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainCityMobilActivity.this);
            builder.setTitle("Upozorenje");
            // Uključiti zvuk.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            pustiZvuk(notification);
            // Zvuk uključen.
            builder.setMessage("Morate odabrati skladište i komitenta");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
                dlg.dismiss();
               }
            });
          builder.create().show();// Alert Dialog OK dugme.
             }
            }
           });
       // Prikaz dugovanja kupca.
		Button dugmePregledDugovanja = findViewById(R.id.pregledDugovanja);
		if(dugmePregledDugovanja != null)
		{
			dugmePregledDugovanja.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Predati šifru komercijaliste novoj aktivnosti.
					Intent i = new Intent(MainCityMobilActivity.this, PregledDugovanjaActivity.class);
					// The debt overview receives only the commercialist code.
					i.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
					startActivity(i);
				}
			});
		}
    }
      
	/**
	 * Opens the list of started orders with the current kupac, komitent and commercialist codes
	 * and the login email and password.
	 */
	public void otvoriZapoceteNarudzbe(View v){
  		//Otvoriti listu zapocetih narudzbi
  		Intent zapoceteNarudzbeIntent = new Intent(MainCityMobilActivity.this, PregledKorpeCityMobilActivity.class);
  		zapoceteNarudzbeIntent.putExtra("SIFRA_KUPCA", sifraKupca);
  		zapoceteNarudzbeIntent.putExtra("uneseniEMail", uneseniEMail);
		zapoceteNarudzbeIntent.putExtra("unesenaLozinka", unesenaLozinka);
  		zapoceteNarudzbeIntent.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
  		zapoceteNarudzbeIntent.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
  		startActivity(zapoceteNarudzbeIntent);
  	}
  	@Override
  	public boolean onCreateOptionsMenu(Menu menu) {
  		getMenuInflater().inflate(R.menu.main, menu);  	    
      	// Both SearchViews are kept in fields because onOptionsItemSelected switches between them.
      	// They stay null until the menu has been inflated.
      	dugmePretrazi = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
    	dugmePretrazi.setQueryHint("Naziv komitenta");

    	dugmePretraziKupce = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.searchKupac));
    	dugmePretraziKupce.setQueryHint("Naziv kupca");
    	
      	return true;
  	}
  	@Override
  	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
  		// Refresh sends the user back through the login screen with RUCNO_AZURIRANJE set. The
  		// credentials and codes come from Podesavanja, except the komitent, which comes from the
  		// current field.
  		case R.id.osvezi:
  			// Ponovno preuzimanje podataka preko prijave.
  			Intent i = new Intent(MainCityMobilActivity.this, LogInKomercijalistaCityMobil.class);
  			//Predati vrijednost
	    	i.putExtra("RUCNO_AZURIRANJE", true);
			i.putExtra("uneseniEMail", Podesavanja.vratiEMailKorisnika(MainCityMobilActivity.this));
			i.putExtra("unesenaLozinka", Podesavanja.vratiLozinkuKorisnika(MainCityMobilActivity.this));
			i.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
			i.putExtra("SIFRA_KOMERCIJALISTE", Podesavanja.vratiSifruKomercijaliste(MainCityMobilActivity.this));
			i.putExtra("SIFRA_KUPCA", Podesavanja.vratiSifruVeleprodajnogKorisnika(MainCityMobilActivity.this));
	    	startActivity(i);
	    	// This screen is finished after the login screen starts, and the case returns true
	    	// before the drawer toggle is consulted.
	    	finish();
  			return true;
  		// The komitent search hides the kupac search and collapses it if it was open, so only one
  		// filter is active at a time.
  		case R.id.search:
  			//Sakriti dugme Kupci
  			dugmePretraziKupce.setVisibility(View.GONE);
  			//Postaviti fokus aktivnost za Komitente.
  			dugmePretrazi.requestFocus();

  			if (!dugmePretraziKupce.isIconified()) {
  				dugmePretraziKupce.onActionViewCollapsed();
  				dugmePretraziKupce.setIconified(true);
  			}

			// The listener is replaced each time the item is chosen. Both typing and submitting
			// filter the komitent adapter, and returning false leaves the SearchView's default
			// handling in place.
			dugmePretrazi.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override public boolean onQueryTextSubmit(String s) {
                adapterKomitenata.getFilter().filter(s);
                return false;
                }

                @Override public boolean onQueryTextChange(String s) {
                adapterKomitenata.getFilter().filter(s);

                return false;
                }
				});
  			return true;
  			//Pretraga za kupce.
  			case R.id.searchKupac:
  				// When the kupac search loses focus it collapses back to its icon.
  				dugmePretraziKupce.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
  					public void onFocusChange(View v, boolean hasFocus) {
  						if (!hasFocus) {
  							dugmePretraziKupce.onActionViewCollapsed();
  						}
  					}
  				});
  				//Sakriti dugme Kupci za VP skladište.
					if ((sklaid != 0) &&
							(baza.vratiSklaVrstu(sklaid).equalsIgnoreCase("VP"))) {
								dugmePretraziKupce.setVisibility(View.GONE);
							}

  				//Postaviti fokus Kupci aktivnost.
  				dugmePretraziKupce.requestFocus();

				// The komitent search is iconified so that it does not stay open next to the kupac
				// search.
				if (!dugmePretrazi.isIconified()) {
					dugmePretrazi.setIconified(true);
  					}
  				// Typing and submitting both run the kupac adapter's filter with the current text.
  				dugmePretraziKupce.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
  					@Override
  					public boolean onQueryTextSubmit(String s) {
						kupacAdapter.getFilter().filter(s);
						return false;
  					}

  					@Override
					public boolean onQueryTextChange(String s) {
						kupacAdapter.getFilter().filter(s);

						return false;
					}
					});
  				// This case breaks instead of returning, so the item still passes through the
  				// drawer toggle and then to super.
  				break;
		}
  		// Otvoriti/Zatvoriti bocni meni.
  		if (bocniMeniDrawerToggle.onOptionsItemSelected(item)) {
  			return true;
  		}
  		return super.onOptionsItemSelected(item);
  	}

	// Postaviti vreme poslednjeg azuriranja narudzbi u zaglavlje.
	private void postaviVremeAzuriranja()
	{
		// Reads vremeAzuriranja, which AsinhroniZadatak writes after a successful download. A
		// missing value defaults to 0.
		TextView narudzbeAzuriraneLabel = findViewById(R.id.vreme);
		// Preuzeti zadnje azuriranje iz SharedPreferences.
		long zadnjeAzuriranje = getSharedPreferences("podesavanja", MODE_PRIVATE).getLong("vremeAzuriranja", 0);

		Date azurirano = new Date(zadnjeAzuriranje);
		SimpleDateFormat sdfSat = new SimpleDateFormat("dd.MM.yy. HH:mm", Locale.getDefault());
		SimpleDateFormat sdfMin = new SimpleDateFormat("HH:mm", Locale.getDefault());
		// A time from today shows only the hour, for example "Ažurirano: 14:05h". An older time
		// uses the full pattern, for example "Ažurirano: 03.02.24. 09:30h".
		if (DateUtils.isToday(zadnjeAzuriranje)) {
			narudzbeAzuriraneLabel.setText("Ažurirano: " + sdfMin.format(azurirano) + "h");
		} else {
			narudzbeAzuriraneLabel.setText("Ažurirano: " + sdfSat.format(azurirano) + "h");
		}
	}

	// The sound, when the device has one, plays once and is released when it ends.
	private void pustiZvuk(Uri zvukUri) {
		// MediaPlayer.create returns null when the URI cannot be prepared, in which case nothing
		// plays.
		MediaPlayer mp= MediaPlayer.create(getApplicationContext(), zvukUri);
		if (mp != null) {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer zvuk) { zvuk.release(); }
			});
			mp.start();
		}
	}

	// Postaviti verziju da se vidi u zaglavlju navigationScrollPanel.
	private void postaviVerziju() {
		TextView verzijaLabel = findViewById(R.id.verzija);

		// getPackageInfo for the app's own package name throws the checked NameNotFoundException,
		// so the label is set inside this try.
		try {
			// The suffix becomes a single space when the saved komitent name is empty or the list's
			// first row "  Svi komitenti", or when the commercialist is not logged in. Otherwise it is "Komitent: "
			// followed by the saved name.
			if(sifraKupca != 0){
			// Osvježiti dodatak osim za veleprodajne korisnike
			dodatNazivKomitenta = (Podesavanja.vratiNazivKomitenta(this).equalsIgnoreCase(""))
			|| !Podesavanja.vratiStatusLogovanjaKomercijaliste(this)
			|| Podesavanja.vratiNazivKomitenta(this).equalsIgnoreCase("  Svi komitenti")
			? " " : "Komitent: " + Podesavanja.vratiNazivKomitenta(this);
			} else { dodatNazivKomitenta = ""; }

			// When sifraKupca is 0, as it is when onCreate calls this before any spinner has
			// fired, the suffix is empty and the label is "v" plus versionName plus a trailing
			// space.
			verzijaLabel.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + " " + dodatNazivKomitenta );
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
		 // Nothing is changed here. The call only runs again after the drawer toggle invalidates
		 // the menu.
		 return super.onPrepareOptionsMenu(menu);
	}
	
	 @Override
		protected void onPostCreate(Bundle savedInstanceState) {
		 	super.onPostCreate(savedInstanceState);
		 	// The toggle's indicator is synced after the activity state is restored, so it matches
		 	// whether the drawer is open.
		 	bocniMeniDrawerToggle.syncState();
	}
	
   	@Override
	public void onBackPressed() {

        // Going back starts the home screen with the credentials and codes saved in Podesavanja,
        // plus the current komitent code, and then finishes this screen.
        final Intent i = new Intent(this, PocetnaActivity.class);
        i.putExtra("SIFRA_KUPCA", Podesavanja.vratiSifruVeleprodajnogKorisnika(MainCityMobilActivity.this));
        i.putExtra("uneseniEMail", Podesavanja.vratiEMailKorisnika(MainCityMobilActivity.this));
        i.putExtra("unesenaLozinka", Podesavanja.vratiLozinkuKorisnika(MainCityMobilActivity.this));
        i.putExtra("SIFRA_KOMERCIJALISTE", Podesavanja.vratiSifruKomercijaliste(MainCityMobilActivity.this));
			i.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
        startActivity(i);
        finish();

		// The default back handling runs after the home screen has already been started.
		super.onBackPressed();
	}

    /**
     * Each position maps to the drawer entries added in onCreate. The home entry and the logout
     * entry also finish this screen, while the info screens open on top of it.
     */
    private void selectItem(int position) {
        switch (position) {
            case 0:
                Intent i = new Intent(this, PocetnaActivity.class);
                i.putExtra("SIFRA_KUPCA", Podesavanja.vratiSifruVeleprodajnogKorisnika(this));
                i.putExtra("uneseniEMail", Podesavanja.vratiEMailKorisnika(this));
                i.putExtra("unesenaLozinka", Podesavanja.vratiLozinkuKorisnika(this));
                i.putExtra("SIFRA_KOMERCIJALISTE", Podesavanja.vratiSifruKomercijaliste(this));
                i.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
                startActivity(i);
                finish();
                break;
            case 1:
                Intent intentKomercijalista = new Intent(this, OKomercijalistiCityMobilActivity.class);
                // The commercialist screen receives only the code taken from the login extras.
                intentKomercijalista.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
                startActivity(intentKomercijalista);
                break;
            case 2:
                final Intent intentonama = new Intent(this, OnamaCityMobilActivity.class);
                intentonama.putExtra("SIFRA_KUPCA", sifraKupca);
                intentonama.putExtra("uneseniEMail", uneseniEMail);
                intentonama.putExtra("unesenaLozinka", unesenaLozinka);
                intentonama.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
				intentonama.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
                startActivity(intentonama);
                break;
            case 3:
                final Intent intentkontakt = new Intent(this, KontaktActivity.class);
                intentkontakt.putExtra("SIFRA_KUPCA", sifraKupca);
                intentkontakt.putExtra("uneseniEMail", uneseniEMail);
                intentkontakt.putExtra("unesenaLozinka", unesenaLozinka);
                intentkontakt.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
				intentkontakt.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
                startActivity(intentkontakt);
                break;
            case 4:
                final Intent intentPromjena = new Intent(this, PromjenaLozinkeCityMobil.class);
                intentPromjena.putExtra("SIFRA_KUPCA", sifraKupca);
                intentPromjena.putExtra("uneseniEMail", uneseniEMail);
                intentPromjena.putExtra("unesenaLozinka", unesenaLozinka);
                intentPromjena.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
				intentPromjena.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
                startActivity(intentPromjena);
                break;
            case 5:
                // Logout first clears the customer code and login flag directly in the podesavanja
                // preferences. It then resets the commercialist flag, the komitent name, the
                // commercialist code (-1) and the wholesale code (0) through Podesavanja.
                final SharedPreferences podesavanjaKorisnika = MainCityMobilActivity.this.getSharedPreferences("podesavanja", MODE_PRIVATE);
                SharedPreferences.Editor ed = podesavanjaKorisnika.edit();
                ed.putInt("SIFRA_KUPCA", 0);
                ed.putBoolean("korisnikJeUlogovan", false);
                ed.apply();
                //otvoriti početnu stranu
                Intent intent = new Intent(MainCityMobilActivity.this, PocetnaActivity.class);
                startActivity(intent);

                Podesavanja.sacuvajStatusLogovanjaKomercijaliste(this, false);
                Podesavanja.sacuvajNazivKomitenta(this, "");
                Podesavanja.sacuvajSifruKomercijaliste(this, -1);
                Podesavanja.sacuvajSifruVeleprodajnogKorisnika(this, 0);

                finish();
                break;
        }
    }

	/**
	 * Runs on a background thread and reports progress text through publishProgress. It returns
	 * false after storing the cause in izuzetak, which onPostExecute then shows.
	 */
	public class AsinhroniZadatak extends AsyncTask<Void, String, Boolean> implements IDownloadZadatak {
		private Exception izuzetak = null;

		@Override
		public void postaviProgressLabelu(String tekst) {
			publishProgress(tekst);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Each run opens its own database connection instead of the activity's, because it
				// works off the UI thread.
				BazaCityMobil baza = new BazaCityMobil(MainCityMobilActivity.this);

				postaviProgressLabelu("provjera\nkonekcije");
				final boolean internetDostupan = WebServis.internetDostupan();
				// Prikazati poruku ako nema mreže ili šifre VP korisnika.
				if (sifraKupca == 0 && !internetDostupan) {
					izuzetak = new ConnectException("Morate imati Internet pristup");
					return false;
				}
				if (internetDostupan && sifraKupca < 1) {
					izuzetak = new ConnectException("Nemate ovlašćenja za pristup, kontaktirajte administratora");
					return false;
				}
				postaviProgressLabelu("preuzimanje\nnarudžbi");

				//sacuvati narudzbe u bazu
				baza.sacuvajNarudzbe(WebServis.vratiNarudzbe(sifraKupca));

				// Zabilježiti vrijeme zadnjeg preuzimanje.
				SharedPreferences.Editor editor = getSharedPreferences("podesavanja", MODE_PRIVATE).edit();
				// The completion time is stored in milliseconds, and postaviVremeAzuriranja
				// formats it for the header.
				editor.putLong("vremeAzuriranja", System.currentTimeMillis());
				editor.apply();

				baza.close();
				return true;
			}
			catch (Exception e) {
				// Any failure, including network errors from the web service, ends the task with
				// false and keeps the exception for the dialog.
				izuzetak = e;
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean uspjeh) {
			// Success marks the user as logged in, then opens the order list with the customer,
			// komitent and login extras.
			if (uspjeh) {
				// Preuzimanje je bilo uspješno.
				Intent narudzbeIntent = new Intent(MainCityMobilActivity.this, PrikazNarudzbiCityMobilActivity.class);
				narudzbeIntent.putExtra("SIFRA_KUPCA", sifraKupca);
				narudzbeIntent.putExtra("uneseniEMail", uneseniEMail);
				narudzbeIntent.putExtra("unesenaLozinka", unesenaLozinka);
				narudzbeIntent.putExtra("SIFRA_KOMITENTA", sifraKomitenta);

				//snimiti prijavu
				SharedPreferences.Editor editor = getSharedPreferences("podesavanja", MODE_PRIVATE).edit();
				editor.putBoolean("korisnikJeUlogovan", true);
				editor.apply();

				startActivity(narudzbeIntent);
			} else if( izuzetak != null ) {
				Dijalog.prikaziObavestenje(MainCityMobilActivity.this, "Greska",
					 "Došlo je do greške pri preuzimanju prethodnih narudžbi. \n\n" +
					 "Greška: " + izuzetak.getMessage() );
			}
		}
	}

	/**
	 * Positions are restored in this order: warehouse, komitent, kupac. Each saved value comes
	 * from that spinner's own listener in onCreate.
	 */
	@Override
	protected void onResume() {
	// Saved positions are applied only when the adapter has a row at that position. Otherwise the
	// spinner keeps its current selection.
	if (skladisteAdapter != null && skladisteAdapter.getCount() > Podesavanja.vratiPozicijuSkladista(this))
			listaSkladista.setSelection(Podesavanja.vratiPozicijuSkladista(this));
	if (adapterKomitenata != null && adapterKomitenata.getCount() > Podesavanja.vratiPozicijuKomitenta(this))
			listaKomitenata.setSelection(Podesavanja.vratiPozicijuKomitenta(this));
	if (kupacAdapter != null && kupacAdapter.getCount() > Podesavanja.vratiPozicijuKupac(this))
			listaKupaca.setSelection(Podesavanja.vratiPozicijuKupac(this));

    // The parent's onResume runs after the selections have been restored.
    super.onResume();
	}
}
