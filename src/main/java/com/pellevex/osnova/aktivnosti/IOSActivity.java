/*
 * Shows a customer's open-items report read from the local database and lets the user email that
 * report to an address typed on screen. onCreate loads the report once, using the customer code
 * from the launching intent, and binds it to a list. The send button runs posaljiEmail, which
 * validates the address and starts PosaljiEmailZadatak. The task checks connectivity and calls the
 * web service off the UI thread, then reports the outcome and clears posaljiEmailZadatak. That
 * field is the one shared flag that keeps a second send from starting while one is running.
 */
package com.pellevex.osnova.aktivnosti;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.osnova.R;
import com.pellevex.osnova.adapteri.IosAdapter;
import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.lib.BaznaAktivnost;
import com.pellevex.osnova.modeli.IosIzvestaj;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.osnova.pomocne.WebServis;

public class IOSActivity extends BaznaAktivnost {

	private long sifraKupca;
	private ListView listaStavki;
	private TextView labelaKupac;
	private EditText poljeEmail;
	
	private PosaljiEmailZadatak posaljiEmailZadatak = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ios);

		// The customer code must come in the "SIFRA_KUPCA" extra; it keys both the local report
		// lookup here and the later email request.
		sifraKupca = getIntent().getExtras().getLong("SIFRA_KUPCA");
		
		labelaKupac = findViewById(R.id.kupac);
		listaStavki = findViewById(R.id.listaStavki);
		poljeEmail = findViewById(R.id.email);
		
		TextView lblSaldo = findViewById(R.id.saldo);
		Button dugmePosalji = findViewById(R.id.posalji);
		
		//punimo iz baze
		Baza baza = new Baza(this);
		// The database is opened only for this read and closed right after, so the adapter works
		// from the in-memory stavke list.
		IosIzvestaj ios = baza.iosi.vratiIzvestajOtvorenihStavki(sifraKupca);
		baza.close();
		
		IosAdapter adapter = new IosAdapter(this,ios.stavke);
		
		labelaKupac.setText(ios.kupac);
		lblSaldo .setText(ios.vratiSaldo(this));
		listaStavki.setAdapter(adapter);
		
		//klik listener
		dugmePosalji.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				posaljiEmail(view);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pozovi, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
	
	/**
	 * Salje izvestaj na uneti email
	 * @param view
	 */
	private void posaljiEmail(View view) {
		
		// A non-null task means a send is still running, so extra taps are ignored until
		// onPostExecute resets the field.
		if(posaljiEmailZadatak != null) return;
		//resetuj gresku
		poljeEmail.setError(null);
		
		boolean cancel = false;
		View focusView = null;
		
		String email = poljeEmail.getText().toString();
		
		//validacija emaila
		if (TextUtils.isEmpty(email)) {
			cancel = true;
			focusView = poljeEmail;
			poljeEmail.setError("Morate uneti email pre slanja izvestaja");
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			cancel = true;
			focusView = poljeEmail;
			poljeEmail.setError("Unesite ispravnu email adresu");
		}
		
		//AKO JE NESPRAVAN
		if(cancel)
			focusView.requestFocus();
		else {
			//VALIDAN je SALJI I SKLONI TASTATURU
			poljeEmail.clearFocus();
			
	        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        // Hiding the keyboard uses the clicked view's window token, so view must be attached
	        // to this window.
	        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	        
			posaljiEmailZadatak = new PosaljiEmailZadatak(this,sifraKupca,email);
			posaljiEmailZadatak.execute((Void) null);
		}
	}
	
	private enum StatusSlanja {
		NEMA_INTERNETA,
		NEUSPESNO_POSLATO,
		USPESNO_POSLATO
	}
	
	/**
	 * Non-static inner class, so onPostExecute can reset the activity's posaljiEmailZadatak and
	 * clear its email field.
	 */
	public class PosaljiEmailZadatak extends AsyncTask<Void, Void, StatusSlanja> {
		
		private long sifraKupca;
		private String emailKupca;
		private Context kontekst;
		
		public PosaljiEmailZadatak(Context kontekst,long sifraKupca, String emailKupca) {

			this.kontekst = kontekst;
			this.sifraKupca = sifraKupca;
			this.emailKupca = emailKupca;
		}

		@Override
		protected StatusSlanja doInBackground(Void... params) {
			
			boolean internet = WebServis.internetDostupan();
			if(!internet) return StatusSlanja.NEMA_INTERNETA;
			
			boolean poslato = WebServis.posaljiIzvestajIos(sifraKupca, emailKupca);
			
			// A false result from the web service maps to NEUSPESNO_POSLATO, kept apart from the
			// no-internet case so the user sees which step failed.
			return poslato ? StatusSlanja.USPESNO_POSLATO : StatusSlanja.NEUSPESNO_POSLATO;
		}
		
		@Override
		protected void onPostExecute(final StatusSlanja status) {
			// Cleared first, on the UI thread, so that whatever the outcome the user can send
			// again.
			posaljiEmailZadatak = null;
			
			if(status == StatusSlanja.NEMA_INTERNETA) {
				Dijalog.prikaziObavestenje(kontekst, "Greska", "Nemate internet vezu.");
			} else if(status == StatusSlanja.NEUSPESNO_POSLATO) {
				Dijalog.prikaziObavestenje(kontekst, "Greska", "Neuspesno slanje");
			} else if(status == StatusSlanja.USPESNO_POSLATO) {
				Toast.makeText(kontekst, "Izvestaj je poslat", Toast.LENGTH_SHORT).show();
				
				// The field is cleared only on success, leaving the address in place for a retry
				// after an error.
				poljeEmail.setText("");
			}
		}
	}
}
