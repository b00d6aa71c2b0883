/*
 * Partner-side login screen with the same flow as the main login. A background task checks the
 * "podesavanja" preferences and connectivity, records a login when online, refreshes local data
 * when needed, then opens MainPartneriActivity. The refresh fetches only currency, warehouses,
 * groups and subgroups, and the cache lasts eighteen hours instead of six. A login older than
 * seven days counts as none, so such a device cannot start while offline. Failures are stored in
 * izuzetak and shown in a dialog after the task returns.
 */
package com.pellevex.osnova.aktivnosti;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevex.osnova.IDownloadZadatak;
import com.pellevex.osnova.R;
import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.lib.BaznaAktivnost;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.osnova.pomocne.Podaci;
import com.pellevex.osnova.pomocne.WebServis;

import java.net.ConnectException;

public class LoginPartneriActivity extends BaznaAktivnost {

	private static final long SAT_VREMENA = 1 * 60 * 60 * 1000; // milisekundi
	/**
	 * Eighteen hours is 18 × 3,600,000 = 64,800,000 ms.
	 */
	private static final long TRAJANJE_KESHA = 18 * SAT_VREMENA;
	private static final long SEDAM_DANA = 7 * 24 * SAT_VREMENA;

	/**
	 * From the optional "RUCNO_AZURIRANJE" extra; it stays false when the intent carries no
	 * extras.
	 */
	private boolean rucnoAzuriranje;

	// UI referencije.
	private ViewGroup progresAnimacija ;
	private View loginUpozorenje;
	private TextView progresTekst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		Bundle ekstra = getIntent().getExtras();

		if (ekstra != null) {
			rucnoAzuriranje = ekstra.getBoolean("RUCNO_AZURIRANJE", false);
		}

		// nadji referencje
		TextView imeiLabela = findViewById(R.id.imei);
		loginUpozorenje = findViewById(R.id.login_upozorenje);
		progresAnimacija = findViewById(R.id.login_progress);
		progresTekst = findViewById(R.id.progres_tekst);
		
		//pokreni zadatak za asinhrono preuzimanje podataka
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The same device ID is read again in the task and sent to the server as imei.
		imeiLabela.setText("IMEI kod: " + telephonyManager.getDeviceId());

		prikaziProgresAnimaciju(true);
		new AsinhroniZadatak().execute();
	}

	/**
	 * Prikazuje animaciju progresa i skriva upozorenje.
	 */
	public void prikaziProgresAnimaciju(final boolean prikazi) {
		
		// Keeps exactly one of the progress view and the login warning visible.
		if (prikazi) {
			progresAnimacija.setVisibility(View.VISIBLE);
			loginUpozorenje.setVisibility(View.GONE);
		} else {
			progresAnimacija.setVisibility(View.GONE);
			loginUpozorenje.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asinhroni zadatak za preuzimanje podataka sa servera
	 * 
	 */
	public class AsinhroniZadatak extends AsyncTask<Void, String, Boolean> implements IDownloadZadatak {

		private Exception izuzetak = null;

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean uspeh = false;

			SharedPreferences prefs = getSharedPreferences("podesavanja", Context.MODE_PRIVATE);
			// Absent keys read as 0, so the first online start always downloads.
			long vremeAzuriranja = prefs.getLong("vremeAzuriranja", 0);
			long vremeLogovanja = prefs.getLong("vremeLogovanja", 0);
			int sifraKomercijaliste = prefs.getInt("sifraKomercijaliste", 0);

			// ako je istekla prijava
			if (System.currentTimeMillis() - vremeLogovanja > SEDAM_DANA) {
				// An expired login resets only this local copy of the code; the stored preferences
				// are overwritten below when online.
				sifraKomercijaliste = 0;
			}

			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephonyManager.getDeviceId();

			Baza baza = new Baza(LoginPartneriActivity.this);
			try {
				publishProgress("provera\nkonekcije");
				boolean internetPristup = WebServis.internetDostupan();

				// AKO JOS NIJE BIO LOGOVAN I NEMA INTERNETA
				if (sifraKomercijaliste == 0 && !internetPristup) {
					izuzetak = new ConnectException("Morate imati Internet pristup pri prvom pokretanju");
					// The finally block still closes the database on this early return.
					return uspeh;
				}
				// INTERNET IMA
				else if (internetPristup) {

					publishProgress("prijavljivanje");

					// INACE UPISI SIFRU I VREME LOGOVANJA U SHARED PREFERENCES

					// upisi sifru u shared preferences
					SharedPreferences.Editor editor = prefs.edit();
					// The stored code is always 1, and each online start resets vremeLogovanja,
					// which renews the seven-day window.
					editor.putInt("sifraKomercijaliste", 1);
					editor.putLong("vremeLogovanja", System.currentTimeMillis());
					editor.commit();

					// postavi sifru u staticku varijablu
					Podaci.postaviSifruKomercijaliste(1);
				}

				// A manual refresh enters this branch whatever internetPristup was.
				if (rucnoAzuriranje || (internetPristup && System.currentTimeMillis() - vremeAzuriranja > TRAJANJE_KESHA)) {

					
					publishProgress("preuzimanje\nvalute");
					Podaci.sacuvajValutu(LoginPartneriActivity.this, WebServis.vratiValutu(imei));

					publishProgress("preuzimanje\nskladi\u0161ta");
					baza.skladista.sacuvajSkladista(WebServis.vratiSkladista(imei));

					publishProgress("preuzimanje\ngrupa");
					baza.grupe.sacuvajGrupe(WebServis.vratiGrupe());

					publishProgress("preuzimanje\npodgrupa");
					baza.podgrupe.sacuvajPodgrupe(WebServis.vratiPodgrupe());
					
					//upisi vreme u shared preferences
					SharedPreferences.Editor editor = prefs.edit();
					// Saved only after all four downloads finish, so a failed refresh is retried
					// on the next start.
					editor.putLong("vremeAzuriranja", System.currentTimeMillis());
					editor.commit();
				}
				
				uspeh = true;
			} catch (Exception e) {
				// Any exception makes the result false, so izuzetak is non-null on every failure
				// path that reaches onPostExecute.
				izuzetak = e;
			} finally {
				//zatvori bazu
				baza.close();
			}

			return uspeh;
		}

		@Override
		public void onProgressUpdate(String... progress) {
			progresTekst.setText(progress[0]);
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// On success the next screen starts; on failure the progress view is swapped for the
			// login warning.
			if (success) {
				startActivity(new Intent(LoginPartneriActivity.this, MainPartneriActivity.class));
			} else {
				prikaziProgresAnimaciju(false);
				
				// ako ima gresku
				if (izuzetak != null) {
					String greska = "Doslo je do greske pri prijavljivanju. \n\n" + "Greska: " + izuzetak.getMessage();

					Dijalog.prikaziObavestenje(LoginPartneriActivity.this, "Greska", greska);
					Log.e("LOGIN", "GRESKA", izuzetak);
				}
			}
		}

		@Override
		public void postaviProgressLabelu(String labela) {
			// Lets code holding this task as IDownloadZadatak post a label, which onProgressUpdate
			// then shows on the UI thread.
			publishProgress(labela);
		}
	}
}
