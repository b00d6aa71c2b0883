/*
 * Downloads the stock list, groups and subgroups into the local database while a progress
 * animation runs, then opens the new-order screen. onCreate reads the customer and login data from
 * the intent extras, shows the animation and starts AsinhroniZadatak. The background task checks
 * Internet access, confirms the saved e-mail and password with WebServis.proveriLogin and only
 * then calls the static preuzmiLager. That method reports each stage through IDownloadZadatak,
 * which feeds publishProgress and so the progress text. On success the collected extras are passed
 * on to NovaNarudzbaCityMobilActivity; on failure the animation is hidden and an error dialog
 * appears.
 */
package com.pellevex.city.aktivnosti;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.pomocne.Podesavanja;
import com.pellevex.city.pomocne.WebServis;
import com.pellevex.osnova.IDownloadZadatak;
import com.pellevex.osnova.pomocne.Dijalog;

import java.net.ConnectException;

/**
 * Aktivnost koja prikazuje progres animaciju dok se preuzima lager
 **/

public class PreuzimanjeLageraActivity extends BaznaAktivnostCityMobil
{
	private static final long SEDAM_DANA = 1000L * 60L * 60L * 24L * 7L;
	private static final long SAT_VREMENA = 1000L * 60L * 60L * 1L;
	private static final long TRAJANJE_KESHA = 60L;

	private long sifraKomitenta;
	private View loginUpozorenje;
	private ViewGroup progresAnimacija;
	private TextView progresTekst;
	private boolean rucnoAzuriranje;
	
	public String nazivKomitenta,nazivKupca;
	
	public int sifraKupca;;
	public int sifraKomercijaliste;

	public String uneseniEMail;
	public String unesenaLozinka;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		
		Bundle extras = getIntent().getExtras();
		
		if(extras !=null)
		{
			//restaurisanje atributa
			
			sifraKomercijaliste=Podesavanja.vratiSifruKomercijaliste(this);
			
			sifraKupca=extras.getInt("SIFRA_KUPCA",-1);
			uneseniEMail = extras.getString("uneseniEMail");
			unesenaLozinka= extras.getString("unesenaLozinka");
			nazivKomitenta=extras.getString("NAZIV_KOMITENTA");
			nazivKupca=extras.getString("NAZIV_KUPCA");
			
			// The extras read in this block replace the values taken earlier in it, so
			// sifraKomercijaliste ends as the intent's value, or -1 when that key is absent.
			sifraKomitenta = extras.getLong("SIFRA_KOMITENTA", -1);
			sifraKupca= extras.getInt("SIFRA_KUPCA", -1);
			sifraKomercijaliste = extras.getInt("SIFRA_KOMERCIJALISTE",-1);
			
			
			
		}
		
		loginUpozorenje = findViewById(R.id.login_upozorenje);
		progresAnimacija = findViewById(R.id.login_progress);
		progresTekst = findViewById(R.id.progres_tekst);
		
		// The progress views must be looked up before this call, because it sets their visibility
		// directly.
		prikaziProgresAnimaciju(true);
		
		// Pokreni preuzimanje lagera u bazu
		new AsinhroniZadatak().execute((Void) null);
	}
	
	/**
	 * Preuzima lager sacuvanog skladista (cijene po njegovoj vrsti, MP ili VP), grupe i podgrupe u bazu.
	 * Zove ga i prijava kupca (LogInCityMobil).
	 **/
	public static void preuzmiLager(Context kontekst, BazaCityMobil baza, IDownloadZadatak zadatak) throws Exception
	{
		// The warehouse type (MP or VP) is looked up once and reused for the item query, groups
		// and subgroups, so all three are fetched at the same price level.
		String vrstaMPVP=baza.vratiSklaVrstu(Podesavanja.vratiSkladisteID(kontekst));
		
		zadatak.postaviProgressLabelu("preuzimanje\nartikala");

		// The request is a relative endpoint path with the saved warehouse ID and price type
		// appended as query parameters.
		String query = "json_lager_robno_fed.php?sklaid="+Podesavanja.vratiSkladisteID(kontekst);
		query += "&mp_vp="+vrstaMPVP;
		// The task is passed through so the saving code can report its own progress; an exception
		// from any step stops the later steps and reaches the caller.
		baza.artikli.sacuvajArtikal(WebServis.procitajJsonStream(query), zadatak);
		
		zadatak.postaviProgressLabelu("preuzimanje\ngrupa");
		baza.grupe.sacuvajGrupe(WebServis.vratiGrupe(vrstaMPVP));
		
		zadatak.postaviProgressLabelu("preuzimanje\npodgrupa");
		baza.podgrupe.sacuvajPodgrupe(WebServis.vratiPodgrupe(vrstaMPVP));
	}
	
	/**
	 * Prikazuje ili skriva progres animaciuj
	 **/
	public void prikaziProgresAnimaciju(boolean prikazi)
	{
		// The animation and the warning view are always shown in opposite states.
		progresAnimacija.setVisibility(prikazi ? View.VISIBLE :
				View.GONE);
		loginUpozorenje.setVisibility(prikazi ? View.GONE :
				View.VISIBLE);
	}
	
	/**
	 * Zadatak u pozadini koji puni bazu
	 **/
	public class AsinhroniZadatak
		extends AsyncTask<Void, String, Boolean>
		implements IDownloadZadatak
		{
			/**
			 * Set on the background thread before false is returned, and read in onPostExecute,
			 * which AsyncTask runs after doInBackground has finished.
			 */
			private Exception izuzetak = null;
			
			@Override
			public void postaviProgressLabelu(String poruka)
			{
				// publishProgress is called with exactly one string, which is why onProgressUpdate
				// reads only tekst[0].
				publishProgress(poruka);
			}
			
			@Override
			protected Boolean doInBackground(Void... params)
			{
				PreuzimanjeLageraActivity.this
					.getSharedPreferences("podesavanja",
							Context.MODE_PRIVATE);
				
				// The database is opened here and closed in the finally block, so it is also
				// closed on the early returns and when an exception is thrown.
				BazaCityMobil baza = new BazaCityMobil(
						PreuzimanjeLageraActivity.this);
				try
				{
					postaviProgressLabelu("u\u010ditavanje");
					boolean ispravnoAzuriranje = true;

					// Dobivanje sifre komercijaliste
					
					boolean imaKonekcije = WebServis.internetDostupan();
					if (!imaKonekcije)
					{
						izuzetak = new ConnectException("Morate imati Internet pristup pri prvom pokretanju");
						return false;
					}
					
					if (imaKonekcije)
					{						
						// The server's answer for the saved credentials replaces the stored code
						// when the two differ, so a changed account is detected before any
						// download starts.
						if(sifraKomercijaliste != WebServis.proveriLogin(Podesavanja.vratiEMailKorisnika(PreuzimanjeLageraActivity.this), 
								Podesavanja.vratiLozinkuKorisnika(PreuzimanjeLageraActivity.this)))
							sifraKomercijaliste= WebServis.proveriLogin(Podesavanja.vratiEMailKorisnika(PreuzimanjeLageraActivity.this), 
									 Podesavanja.vratiLozinkuKorisnika(PreuzimanjeLageraActivity.this));

						// A code below 1 is treated as no access, and the stock is not downloaded.
						if (sifraKomercijaliste < 1)
							{
								izuzetak = new ConnectException("Nemate ovlašćenja za pristup, kontaktirajte administratora");
								return false;
							}
						
						preuzmiLager(PreuzimanjeLageraActivity.this, baza, this);
						
					}
					
					return ispravnoAzuriranje;
				}
				catch (Exception e)
				{
					izuzetak = e;
					return false;
				}
				finally
				{
					baza.close();
				}
			}
			
			@Override
			public void onProgressUpdate(String... tekst)
			{
				progresTekst.setText(tekst[0]);
			}
			
			@Override
			protected void onPostExecute(final Boolean success)
			{
				// In the shown code doInBackground returns only true or false, so the unboxing
				// here does not meet a null.
				if (success)
				{
					// Kreni u pocetnu aktivnost
					
					Intent i = new Intent(PreuzimanjeLageraActivity.this, NovaNarudzbaCityMobilActivity.class);
					i.putExtra("SIFRA_KUPCA", sifraKupca);
					i.putExtra("uneseniEMail", uneseniEMail);
					i.putExtra("unesenaLozinka", unesenaLozinka);
					
					i.putExtra("SIFRA_KOMITENTA",sifraKomitenta);
					i.putExtra("SIFRA_KUPCA",sifraKupca);
					i.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
					i.putExtra("NAZIV_KOMITENTA", nazivKomitenta);
					i.putExtra("NAZIV_KUPCA", nazivKupca);

					startActivity(i);
				}
				else
				{
					prikaziProgresAnimaciju(false);
					
					// Every false path in doInBackground sets izuzetak, so each failure in the
					// shown code shows a dialog with the exception's message.
					if (izuzetak != null)
					{
						String poruka = "Došlo je do greške pri prijavljivanju. " +
							"\n\nGreška: " + izuzetak.getMessage();
						
						Dijalog.prikaziObavestenje (PreuzimanjeLageraActivity.this, "Greska", poruka);
					}
				}
				
			}
			
			
		}
}
