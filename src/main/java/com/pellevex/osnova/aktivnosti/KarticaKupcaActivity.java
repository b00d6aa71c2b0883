/*
 * Shows a customer's account card, read from the local database: name, sales reps, region, and the
 * balance split into total, not-yet-due, due and ageing buckets from 15 to over 90 days. When no
 * card is stored, an empty one carrying only the customer's name is shown instead. posaljiEmail
 * validates a typed address and starts PosaljiEmailZadatak, which asks the web service to email
 * the card report. The posaljiEmailZadatak field is set while a send runs and cleared when it ends
 * or is cancelled, so only one send runs at a time.
 */
package com.pellevex.osnova.aktivnosti;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.osnova.R;
import com.pellevex.osnova.lib.BaznaAktivnost;
import com.pellevex.city.modeli.KarticaKupca;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.osnova.pomocne.Formater;
import com.pellevex.osnova.pomocne.WebServis;

import java.text.DecimalFormat;

public class KarticaKupcaActivity extends BaznaAktivnost {

	private long sifraKomitenta;
	private EditText poljeEmail;

	private PosaljiEmailZadatak posaljiEmailZadatak = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kartica_kupca);

		// The customer code comes from the "SIFRA_KUPCA" extra; getExtras() must be non-null here.
		sifraKomitenta = getIntent().getExtras().getLong("SIFRA_KUPCA");

		// baza is not declared in this class, so it is inherited from BaznaAktivnost; this screen
		// uses it without opening or closing it.
		KarticaKupca kartica = baza.kartice.vratiKarticuKupca(sifraKomitenta);

		// ako kartica ne postoji, napravi praznu sa nazivom komitenta
		if (kartica == null) {
			// The fallback card needs the customer to exist in komitenti, since naziv is read
			// straight off the lookup result. Region and first rep name are set to "", which is
			// neither null nor "null", so their rows below stay visible but empty.
			kartica = new KarticaKupca();

			kartica.nazivKupca = baza.komitenti.vratiKomitenta(sifraKomitenta).naziv;
			kartica.region = "";
			kartica.nazivKomercijaliste = "";
		}

		// nadji View-ove
		TextView kupacLabela = findViewById(R.id.kupac);
		TextView komercijalistaLabela = findViewById(R.id.komercijalista);
		TextView komercijalista2Labela = findViewById(R.id.komercijalista2);
		TextView regionLabela = findViewById(R.id.region);

		TextView ukupnoLabela = findViewById(R.id.ukupno);
		TextView nedospeloLabela = findViewById(R.id.nedospelo);
		TextView dospeloLabela = findViewById(R.id.dospelo);
		TextView _15danaLabela = findViewById(R.id._15dana);
		TextView _30danaLabela = findViewById(R.id._30dana);
		TextView _45danaLabela = findViewById(R.id._45dana);
		TextView _60danaLabela = findViewById(R.id._60dana);
		TextView _90danaLabela = findViewById(R.id._90dana);
		TextView preko90danaLabela = findViewById(R.id.preko90dana);

		ViewGroup regionGrupa = findViewById(R.id.regionGrupa);
		ViewGroup komercijalista2Grupa = findViewById(R.id.komercijalista2Grupa);
		ViewGroup komercijalistaGrupa = findViewById(R.id.komercijalistaGrupa);
		
		poljeEmail = findViewById(R.id.email);
		
		// One currency-aware DecimalFormat is reused for all nine amounts, so they share format
		// and symbol.
		DecimalFormat formater = Formater.vratiDecimalniFormaterSaValutom(this);

		// sredi tekstove
		kupacLabela.setText(kartica.nazivKupca);
		komercijalistaLabela.setText(kartica.nazivKomercijaliste);
		komercijalista2Labela.setText(kartica.nazivKomercijaliste2);
		regionLabela.setText(kartica.region);

		// sredi cifre
		ukupnoLabela.setText(formater.format(kartica.ukupno));
		nedospeloLabela.setText(formater.format(kartica.nedospelo));
		dospeloLabela.setText(formater.format(kartica.dospelo));
		_15danaLabela.setText(formater.format(kartica._15dana));
		_30danaLabela.setText(formater.format(kartica._30dana));
		_45danaLabela.setText(formater.format(kartica._45dana));
		_60danaLabela.setText(formater.format(kartica._60dana));
		_90danaLabela.setText(formater.format(kartica._90dana));
		preko90danaLabela.setText(formater.format(kartica.preko90dana));

		// ukloni ako je null
		if (kartica.region == null || kartica.region.equalsIgnoreCase("null"))
			regionGrupa.setVisibility(View.GONE);

		// A value may arrive as the literal text "null" as well as a Java null, and both hide the
		// whole row group rather than just the label; for example "NULL" matches equalsIgnoreCase
		// and hides komercijalistaGrupa.
		if (kartica.nazivKomercijaliste == null || kartica.nazivKomercijaliste.equalsIgnoreCase("null"))
			komercijalistaGrupa.setVisibility(View.GONE);

		if (kartica.nazivKomercijaliste2 == null || kartica.nazivKomercijaliste2.equalsIgnoreCase("null"))
			komercijalista2Grupa.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pozovi, menu);
		return true;
	}

	/**
	 * Salje izvestaj na uneti email
	 * @param view
	 */
	public void posaljiEmail(View view) {

		// Ignores the request while an earlier send is still in flight.
		if(posaljiEmailZadatak != null) return;
		
		// resetuj gresku
		poljeEmail.setError(null);

		boolean cancel = false;
		View focusView = null;

		// Empty input and input that fails Patterns.EMAIL_ADDRESS each flag the field and keep
		// focus on it, so no task starts.
		String email = poljeEmail.getText().toString();

		// validacija emaila
		if (TextUtils.isEmpty(email)) {
			cancel = true;
			focusView = poljeEmail;
			poljeEmail.setError("Morate uneti email pre slanja izvestaja");
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			cancel = true;
			focusView = poljeEmail;
			poljeEmail.setError("Unesite ispravnu email adresu");
		}

		// AKO JE NESPRAVAN
		if (cancel)
			focusView.requestFocus();
		else {
			// VALIDAN je SALJI I SKLONI TASTATURU
			poljeEmail.clearFocus();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

			// The task reads sifraKomitenta from the outer activity, so only the address is passed
			// in.
			posaljiEmailZadatak = new PosaljiEmailZadatak(email);
			posaljiEmailZadatak.execute();
		}
	}
	
	private enum StatusSlanja {
		NEMA_INTERNETA,
		NEUSPESNO_POSLATO,
		USPESNO_POSLATO
	}
	
	/**
	 * Non-static inner class: it uses the activity as its Context and resets the activity's
	 * posaljiEmailZadatak.
	 */
	public class PosaljiEmailZadatak extends AsyncTask<Void, Void, StatusSlanja> {
		
		private String email;
		
		public PosaljiEmailZadatak(String email) {
			this.email = email;
		}

		@Override
		protected StatusSlanja doInBackground(Void... params) {
			
			boolean internet = WebServis.internetDostupan();
			if(!internet) return StatusSlanja.NEMA_INTERNETA;
			
			// Connectivity is checked first so a missing connection gets its own message; a false
			// result here becomes NEUSPESNO_POSLATO.
			boolean poslato = WebServis.posaljiIzvestajKarticaKupca(sifraKomitenta, email);
			
			return poslato ? StatusSlanja.USPESNO_POSLATO : StatusSlanja.NEUSPESNO_POSLATO;
		}
		
		@Override
		protected void onPostExecute(final StatusSlanja status) {
			posaljiEmailZadatak = null;
			
			if(status == StatusSlanja.NEMA_INTERNETA) {
				Dijalog.prikaziObavestenje(KarticaKupcaActivity.this, "Greska", "Nemate internet vezu.");
			} else if(status == StatusSlanja.NEUSPESNO_POSLATO) {
				Dijalog.prikaziObavestenje(KarticaKupcaActivity.this, "Greska", "Neuspesno slanje");
			} else if(status == StatusSlanja.USPESNO_POSLATO) {
				Toast.makeText(KarticaKupcaActivity.this, "Izvestaj je uspesno poslat", Toast.LENGTH_LONG).show();
				
				poljeEmail.setText("");
			}
		}
		
		@Override
		protected void onCancelled() {
			// Also cleared on cancel; otherwise the guard in posaljiEmail would block every later
			// send.
			posaljiEmailZadatak = null;
		}
	}
}
