/*
 * Shows a saved, unfinished order basket for the current customer or sales agent and lets the user
 * choose payment, enter a note and a delivery address, save the basket, go back to editing it, or
 * send it. onCreate loads the basket from the local store, binds its items to an adapter and keeps
 * the VAT, amount and balance labels refreshed through a data-set observer. The address dialog and
 * the payment toggles fill fields that sacuvajZapocetuNarudzbu and posaljiNarudzbu later read.
 * When sending, the code builds a JSON object with one entry per item and runs AsinhroniZadatak,
 * which either sends it or queues it locally and then returns to the main screen; the zadatak
 * field stops a second send while one is running.
 */
package com.pellevex.city.aktivnosti;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellevex.city.R;
import com.pellevex.city.adapteri.KorpaCityMobilAdapter;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.modeli.ArtikalVeleprodaja;
import com.pellevex.city.modeli.Korpa;
import com.pellevex.city.pomocne.Podesavanja;
import com.pellevex.city.pomocne.WebServis;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.osnova.pomocne.Formater;
import com.pellevex.osnova.pomocne.Podaci;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PregledKorpeCityMobilActivity extends BaznaAktivnostCityMobil
{
	/**
	 * Id passed to showDialog and checked in onCreateDialog and onPrepareDialog for the delivery
	 * address dialog.
	 */
	private static final int DIALOG_ADRESA = 1;

	public String uneseniEMail;
	public String unesenaLozinka;
	public long sifraKomitenta;
	public int sifraKupca;
	public int sifraKomercijaliste;
	public Korpa korpa;

	/**
	 * placanje is "D" when the virman toggle is on and "N" for cash, and it goes into every sent
	 * item.
	 */
	public String ulica, mijesto, postanskiBroj, placanje, napomena;

	/**
	 * One listener shared by both payment toggles, so they act as a pair where exactly one is
	 * selected.
	 */
	private CompoundButton.OnCheckedChangeListener osluskivac;

	private ToggleButton virman;
	private ToggleButton gotovina;
	public EditText unesenaNapomena;
	private ListView listaArtikala;
	/**
	 * Delivery cost, added to the shown balance only when the basket amount is above 0 and at most
	 * 100.
	 */
	public double troskoviDostave;
	public TextView trosak;
	/**
	 * Non-null while a send is running. posaljiNarudzbu returns early while it is set, and
	 * onPostExecute clears it.
	 */
	private AsinhroniZadatak zadatak;

	public View layoutObrisiZapocetuNarudzbu;

	private KorpaCityMobilAdapter adapterArtikala;

	/**
	 * Warehouse id from settings. It is sent with each item and used to look up the mp_vp value.
	 */
	public int sklaid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pregled_korpe_city_veleprodaja);
		if (getSupportActionBar() != null)
		{

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		sklaid = Podesavanja.vratiSkladisteID(this);
		virman = findViewById(R.id.virman);
		gotovina = findViewById(R.id.gotovina);
		unesenaNapomena = findViewById(R.id.napomena);
		trosak = findViewById(R.id.troskoviDostave);
		troskoviDostave = 5.00;
		layoutObrisiZapocetuNarudzbu = findViewById(R.id.layoutObrisiZapocetuNarudzbu);
		// With no extras at all, the id fields keep Java's default of 0. The -1 defaults apply
		// only when the bundle exists but a key is missing.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			sifraKupca = extras.getInt("SIFRA_KUPCA", -1);
			uneseniEMail = extras.getString("uneseniEMail");
			unesenaLozinka = extras.getString("unesenaLozinka");
			sifraKomitenta = extras.getLong("SIFRA_KOMITENTA", -1);
			sifraKupca = extras.getInt("SIFRA_KUPCA", -1);
			sifraKomercijaliste = extras.getInt("SIFRA_KOMERCIJALISTE", -1);
		}

		// A logged-in sales agent's basket is keyed by both customer and komitent code. Otherwise
		// only the customer code is used.
		if (Podesavanja.vratiStatusLogovanjaKomercijaliste(PregledKorpeCityMobilActivity.this))
		{
			korpa = baza.vratiZapocetuNarudzbuZaKomercijalistu(sifraKupca, sifraKomitenta);
		}
		else
		{
			korpa = baza.vratiZapocetuNarudzbu(sifraKupca);
		}

		// The delete button is shown only to a logged-in agent with a stored agent code other than
		// -1 and a non-empty basket.
		if (!(Podesavanja.vratiStatusLogovanjaKomercijaliste(PregledKorpeCityMobilActivity.this)) || Podesavanja.vratiSifruKomercijaliste(PregledKorpeCityMobilActivity.this) == -1 || korpa.artikli.size() == 0)
		{
			layoutObrisiZapocetuNarudzbu.setVisibility(View.INVISIBLE);

		}
		else
		{
			layoutObrisiZapocetuNarudzbu.setVisibility(View.VISIBLE);
		}

		Button dugmeUnesiAdresu = findViewById(R.id.dugmeAdresa);
		if (dugmeUnesiAdresu != null)
		{
			dugmeUnesiAdresu.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showDialog(DIALOG_ADRESA);
				}
			});
		}

		// A stored "D" selects virman and any other non-null value selects cash. For example, "N"
		// checks gotovina, and null falls back to virman.
		if (korpa.placanje != null)
		{
			if (!korpa.placanje.equalsIgnoreCase("D"))
			{
				gotovina.setChecked(true);
			}
			else
			{
				virman.setChecked(true);

			}
		}
		else
		{
			virman.setChecked(true);
		}
		unesenaNapomena.setText(korpa.napomena);

		// These calls run before the listener is attached, so the setChecked calls above do not go
		// through it. placanje is therefore set here once from the toggle state.
		placanje = virman.isChecked() ? "D" : "N";

		osluskivac = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checking one toggle sets each toggle to whether it is the one clicked. Checking
				// gotovina, for example, unchecks virman and sets placanje to "N".
				if (isChecked)
				{
					postaviDugme(virman, virman.equals(buttonView));
					postaviDugme(gotovina, gotovina.equals(buttonView));
					if (virman.isChecked())
					{
						placanje = "D";
					}
					else
					{
						placanje = "N";
					}
				}
				else
				{
					// Unchecking the selected toggle checks it again at once, so the user cannot
					// leave both off.
					postaviDugme(buttonView, true);
				}
			}
		};

		virman.setOnCheckedChangeListener(osluskivac);
		gotovina.setOnCheckedChangeListener(osluskivac);

		listaArtikala = findViewById(R.id.listaArtikala);
		adapterArtikala = new KorpaCityMobilAdapter(this, korpa.artikli);
		listaArtikala.setAdapter(adapterArtikala);

		// Recomputes the three totals whenever the adapter reports a change, for example after an
		// item quantity is edited in the list.
		adapterArtikala.registerDataSetObserver(new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				postaviPdv(korpa);
				postaviIznos(korpa);
				postaviSaldo(korpa);
			}
		});

		// Fills the totals once on start, because the observer only fires on later changes.
		postaviPdv(korpa);
		postaviIznos(korpa);
		postaviSaldo(korpa);
		postaviTroskoveDostave();

		ImageButton dugmeObrisiZapocetuNarudzbu = findViewById(R.id.obrisiZapocetuNarudzbu);
		if (dugmeObrisiZapocetuNarudzbu != null)
		{
			dugmeObrisiZapocetuNarudzbu.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AlertDialog.Builder dijalog = new AlertDialog.Builder(PregledKorpeCityMobilActivity.this);
					dijalog.setTitle("Da li želite da obrišete započetu narudžbu?");
					dijalog.setMessage("Ako kliknete DA nećete više imati stavke za slanje narudžbe u korpi");
					dijalog.setPositiveButton("Da", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();

							Toast.makeText(getApplicationContext(), "Narudžba uspješno obrisana", Toast.LENGTH_LONG).show();

							// Deletes from the same store that onCreate loaded from: the agent
							// store keyed by both codes, or the customer store.
							if (Podesavanja.vratiStatusLogovanjaKomercijaliste(PregledKorpeCityMobilActivity.this))
							{
								baza.obrisiZapocetuNarudzbuZaKomercijalistu(sifraKupca, sifraKomitenta);

							}
							else
							{
								baza.obrisiZapocetuNarudzbu(sifraKupca);
							}

							// Restarts this screen so the basket is reloaded from storage. The new
							// intent carries this screen's extras.
							finish();
							startActivity(new Intent(PregledKorpeCityMobilActivity.this, PregledKorpeCityMobilActivity.class).putExtras(getIntent()));
						}

					});
					dijalog.setNegativeButton("NE", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					AlertDialog alert = dijalog.create();
					alert.show();

				}
			});
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * The listener is detached while the state changes. Otherwise setChecked would call
	 * onCheckedChanged again, and that would call postaviDugme back without end.
	 */
	private void postaviDugme(CompoundButton dugme, boolean stanje)
	{
		dugme.setOnCheckedChangeListener(null);
		dugme.setChecked(stanje);
		dugme.setOnCheckedChangeListener(osluskivac);
	}

	private void postaviIznos(Korpa korpa)
	{
		TextView iznosbezpdv = findViewById(R.id.iznosbezpdv);
		DecimalFormat nf = Formater.vratiDecimalniFormater();
		iznosbezpdv.setText(nf.format(korpa.iznos()));
	}

	/**
	 * Worked example with saldo() = 100: the tax makes it 117.00. With iznos() = 50, the label
	 * shows 122.00 (117 + 5 delivery). With iznos() = 150, it shows 117.00 and the delivery labels
	 * are hidden. The limit is inclusive, so an amount of exactly 100 still pays delivery.
	 */
	private void postaviSaldo(Korpa korpa)
	{
		TextView troskoviTekst = findViewById(R.id.troskoviDostaveTekst);
		TextView saldoTextView = findViewById(R.id.saldoTextView);
		DecimalFormat nf = Formater.vratiDecimalniFormater();
		// saldo uvećan za PDV od 17%
		double saldoSaPdv = korpa.saldo();
		saldoSaPdv = saldoSaPdv + saldoSaPdv * 17.0 / 100.0;
		if (korpa.iznos() <= 100.0)
		{
			// For an empty basket, no delivery is added and the cost label is set to zero. Label
			// visibility is left as it was.
			if (korpa.iznos() == 0.0)
			{
				saldoTextView.setText(nf.format(saldoSaPdv));
				trosak.setText("0.00");
			}
			else
			{
				saldoTextView.setText(nf.format(saldoSaPdv + troskoviDostave));
				trosak.setVisibility(View.VISIBLE);
				troskoviTekst.setVisibility(View.VISIBLE);
			}

		}
		else
		{
			trosak.setVisibility(View.INVISIBLE);
			troskoviTekst.setVisibility(View.INVISIBLE);
			saldoTextView.setText(nf.format(saldoSaPdv));
		}
	}

	private void postaviPdv(Korpa korpa)
	{
		TextView pdv = findViewById(R.id.pdvTextView);
		DecimalFormat nf = Formater.vratiDecimalniFormater();
		pdv.setText(nf.format(korpa.pdv()));
	}

	/**
	 * Writes the fixed delivery cost into its label. onCreate calls this after postaviSaldo.
	 */
	private void postaviTroskoveDostave()
	{
		DecimalFormat nf = Formater.vratiDecimalniFormater();
		trosak.setText("" + nf.format(troskoviDostave));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.posalji_narudzbu, menu);
		return true;
	}

	/**
	 * Built once per activity for DIALOG_ADRESA. Fields and buttons are wired in onPrepareDialog,
	 * which runs on every showDialog call.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Any id other than DIALOG_ADRESA returns null.
		Dialog dialog = null;
		if (id == DIALOG_ADRESA)
		{
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.activity_dijalog_box_city_mobil, null);

			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
			builder.setView(view);
			dialog = builder.create();
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog)
	{
		// Refills the fields from the current korpa on every show. After a save, korpa is a new
		// object that holds the address that was last used.
		if (id == DIALOG_ADRESA)
		{
			final android.support.v7.app.AlertDialog alertDialog = (android.support.v7.app.AlertDialog) dialog;
			Button dugmeZavrsi = alertDialog.findViewById(R.id.dugmeZavrsi);
			Button dugmePonisti = alertDialog.findViewById(R.id.dugmePonisti);

			final EditText unesenaUlica = alertDialog.findViewById(R.id.ulicaBrojEditText);
			final EditText unesenoMijesto = alertDialog.findViewById(R.id.mjestoEditText);
			final EditText uneseniPostanskiBroj = alertDialog.findViewById(R.id.postanskiBrojEditText);

			if (unesenaUlica != null)
			{
				unesenaUlica.setText(korpa.ulica);
			}
			if (unesenoMijesto != null)
			{
				unesenoMijesto.setText(korpa.mjesto);
			}
			if (uneseniPostanskiBroj != null)
			{
				uneseniPostanskiBroj.setText(korpa.posta);
			}

			if (dugmeZavrsi != null)
			{
				dugmeZavrsi.setOnClickListener(new View.OnClickListener()
				{
					// Belongs to this listener instance. onPrepareDialog creates a new listener
					// each time the dialog is shown.
					boolean imaGreske = false;

					@Override
					public void onClick(View v)
					{
						// The dialog closes before the fields are checked, and the values are
						// stored even when empty. An empty string is not null, so it takes the
						// place of the stored address when saving or sending.
						alertDialog.dismiss();
						// Until this button is pressed, ulica, mijesto and postanskiBroj stay
						// null. Saving and sending then fall back to the stored address.
						ulica = unesenaUlica.getText().toString();
						if (TextUtils.isEmpty(ulica))
						{
							unesenaUlica.setError("Polje mora biti popunjeno");
							imaGreske = true;
						}

						mijesto = unesenoMijesto.getText().toString();
						if (TextUtils.isEmpty(mijesto))
						{
							unesenoMijesto.setError("Polje mora biti popunjeno");
							imaGreske = true;
						}
						postanskiBroj = uneseniPostanskiBroj.getText().toString();
						if (TextUtils.isEmpty(postanskiBroj))
						{
							uneseniPostanskiBroj.setError("Polje mora biti popunjeno");
							imaGreske = true;
						}
						// On any empty field, a separate error dialog opens over the screen. The
						// address dialog is already closed.
						if (imaGreske)
						{
							unesenaUlica.requestFocus();
							AlertDialog.Builder dialog = new AlertDialog.Builder(PregledKorpeCityMobilActivity.this);
							dialog.setTitle("Greška");
							dialog.setMessage("Morate popuniti sva polja, u suprotnom Vaša narudžba će biti poslata na adresu koju ste naveli prilikom registracije.");
							dialog.setPositiveButton("OK", null);
							dialog.show();
						}
						else
						{
							unesenaUlica.clearFocus();
						}
					}
				});
			}

			// Cancel leaves ulica, mijesto and postanskiBroj as they were, so earlier entries or
			// the stored-address fallback still apply.
			dugmePonisti.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					alertDialog.dismiss();
				}
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// naruci sends after confirmation. sacuvaj saves and opens the main screen. izmeni saves
		// and opens the order-editing screen. Any other item, including the home/up arrow, goes
		// through onBackPressed, which also saves.
		if (item.getItemId() == R.id.naruci)
		{
			AlertDialog.Builder dijalog = new AlertDialog.Builder(this);
			dijalog.setTitle("Da li želite da završite narudžbu?");
			dijalog.setMessage("Ako kliknete DA nećete više moći opozvati, niti promijeniti narudžbu");
			dijalog.setPositiveButton("Da", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The note is read only at confirmation, so later edits to the field are not
					// sent.
					napomena = unesenaNapomena.getText().toString().trim();
					posaljiNarudzbu();
					dialog.dismiss();
				}
			});
			dijalog.setNegativeButton("NE", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			AlertDialog alert = dijalog.create();
			alert.show();
		}
		else if (item.getItemId() == R.id.sacuvaj)
		{
			AlertDialog.Builder dijalog = new AlertDialog.Builder(this);
			dijalog.setTitle("Da li želite da sačuvate narudžbu?");
			dijalog.setMessage("Ako kliknete DA sačuvaćete vašu narudžbu");
			dijalog.setPositiveButton("DA", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					sacuvajZapocetuNarudzbu();
					Toast.makeText(PregledKorpeCityMobilActivity.this, R.string.narudzba_snimljena, Toast.LENGTH_LONG).show();
					Intent intent = new Intent(PregledKorpeCityMobilActivity.this, MainCityMobilActivity.class);
					// Here the customer code comes from settings, not from the sifraKupca field.
					intent.putExtra("SIFRA_KUPCA", Podesavanja.vratiSifruVeleprodajnogKorisnika(PregledKorpeCityMobilActivity.this));
					intent.putExtra("uneseniEMail", uneseniEMail);
					intent.putExtra("unesenaLozinka", unesenaLozinka);
					intent.putExtra("SIFRA_KOMITENTA", sifraKomitenta);

					intent.putExtra("SIFRA_KOMERCIJALISTE", Podesavanja.vratiSifruKomercijaliste(PregledKorpeCityMobilActivity.this));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					dialog.dismiss();
					finish();
				}
			});
			dijalog.setNegativeButton("NE", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			AlertDialog alert = dijalog.create();
			alert.show();

		}
		else if (item.getItemId() == R.id.izmeni)
		{
			// Saves before leaving, so the editing screen can reload the current items, payment
			// and address.
			sacuvajZapocetuNarudzbu();
			Intent intent = new Intent(this, NovaNarudzbaCityMobilActivity.class);
			intent.putExtra("SIFRA_KUPCA", Podesavanja.vratiSifruVeleprodajnogKorisnika(PregledKorpeCityMobilActivity.this));
			intent.putExtra("uneseniEMail", uneseniEMail);
			intent.putExtra("unesenaLozinka", unesenaLozinka);
			intent.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
			// This second SIFRA_KUPCA put replaces the value from settings with the field value.
			intent.putExtra("SIFRA_KUPCA", sifraKupca);
			intent.putExtra("SIFRA_KOMERCIJALISTE", Podesavanja.vratiSifruKomercijaliste(PregledKorpeCityMobilActivity.this));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		else
		{
			onBackPressed();
		}
		return true;
	}

	/**
	 * Every back navigation saves the basket first, so edits made here are kept.
	 */
	@Override
	public void onBackPressed()
	{
		sacuvajZapocetuNarudzbu();
		super.onBackPressed();
	}

	/**
	 * Builds a new Korpa from the screen state and stores it, in the agent store or the customer
	 * store depending on the login status.
	 */
	private void sacuvajZapocetuNarudzbu()
	{
		Log.e("sacuvaKORPU", " korpa.artikli.size = " + korpa.artikli.size() + " PRIJE SACUVAJ ------>  napomena = " + korpa.napomena + " unesenaNapomena = " + unesenaNapomena.getText().toString().trim() + " ulica = " + korpa.ulica + "\n ********* \n ********** \n PLACANJE " + korpa.placanje);

		// The old address parts are kept before korpa is replaced. They are the fallback when the
		// address dialog was never confirmed.
		String staraUlica = korpa.ulica;
		String stariGrad = korpa.mjesto;
		String staraPosta = korpa.posta;
		String stariNacinPlacanja = korpa.placanje;

		// From here on the field points at the new object. The address dialog and posaljiNarudzbu
		// read their fallbacks from it.
		korpa = new Korpa();
		// The customer code goes into sifraKomitenta and the komitent code into
		// sifraKomitentaZaKomercijalistu, matching how onCreate loads the basket.
		korpa.sifraKomitenta = sifraKupca;
		korpa.sifraKomitentaZaKomercijalistu = sifraKomitenta;
		// If the new Korpa has no note, the trimmed text from the note field is used.
		korpa.napomena = korpa.napomena == null ? unesenaNapomena.getText().toString().trim() : korpa.napomena;
		korpa.placanje = virman.isChecked() ? "D" : "N";
		korpa.ulica = ulica != null ? ulica : staraUlica;
		korpa.mjesto = mijesto != null ? mijesto : stariGrad;
		korpa.posta = postanskiBroj == null ? staraPosta : postanskiBroj;
		// The item list is taken from the adapter, so quantity changes made in the list are saved.
		korpa.artikli = adapterArtikala.vratiListuNarucenihArtikala();

		if (Podesavanja.vratiStatusLogovanjaKomercijaliste(PregledKorpeCityMobilActivity.this))
		{
			baza.sacuvajZapocetuNarudzbuZaKomercijalistu(korpa);
		}
		else
		{
			baza.sacuvajZapocetuNarudzbu(korpa);
		}
	}

	/**
	 * Checks the items and the agent code, builds the request body and starts the background send.
	 */
	private void posaljiNarudzbu()
	{
		if (zadatak != null)
		{
			return;
		}

		List<ArtikalVeleprodaja> listaArtikala = adapterArtikala.vratiListuNarucenihArtikala();
		if (listaArtikala.size() == 0)
		{
			Dijalog.prikaziObavestenje(this, "Upozorenje", "Nije moguće poslati narudžbu bez i jedne stavke.");
		}
		else if (sifraKomercijaliste == 0)
		{
			Dijalog.prikaziObavestenje(this, "Upozorenje", "Korisnik nije logovan.");
		}
		else
		{
			try
			{
				JSONObject jsonObjekatNarudzba = new JSONObject();
				JSONArray jsonArrayArtikli = new JSONArray();
				// Each item carries a full copy of the order header. Three items, for example,
				// give three objects with the same address, payment, note and codes, all under the
				// single "stavke" array.
				for (ArtikalVeleprodaja artikal : listaArtikala)
				{
					JSONObject stavka = new JSONObject();

					stavka.put("korisnik_id", sifraKomercijaliste);
					// The -1 "not set" value for a komitent or customer is sent as 0.
					stavka.put("komt_sifra", sifraKomitenta != -1 ? sifraKomitenta : 0);
					stavka.put("naziv", artikal.naziv);
					stavka.put("barkod", artikal.barkod);
					stavka.put("cena", artikal.cena);
					stavka.put("kolicina", artikal.kolicina);
					stavka.put("napomena", "" + napomena);
					stavka.put("idArtikla", artikal.id);
					stavka.put("mp_vp", baza.vratiSklaVrstu(sklaid));
					stavka.put("virman", placanje);
					// A confirmed dialog value wins. Otherwise the address stored in korpa is
					// used.
					stavka.put("ulicaibroj", "" + (ulica != null ? ulica : korpa.ulica));
					stavka.put("mjesto", "" + (mijesto != null ? mijesto : korpa.mjesto));
					stavka.put("postanskibroj", "" + (postanskiBroj != null ? postanskiBroj : korpa.posta));
					stavka.put("kupac", sifraKupca != -1 ? sifraKupca : 0);
					stavka.put("sklaid", sklaid);
					stavka.put("putnik", sifraKomercijaliste);

					jsonArrayArtikli.put(stavka);
				}
				jsonObjekatNarudzba.put("stavke", jsonArrayArtikli);
				// zadatak is set before execute, so a second confirmation returns at the top of
				// posaljiNarudzbu.
				zadatak = new PregledKorpeCityMobilActivity.AsinhroniZadatak(jsonObjekatNarudzba.toString());
				zadatak.execute();
			}
			catch (JSONException ex)
			{
				ex.printStackTrace();
				Dijalog.prikaziObavestenje(this, "Sistemska greška", "Nepravilno formiran JSON.");
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Outcome of AsinhroniZadatak, checked in onPostExecute to choose between navigation and an
	 * error dialog.
	 */
	enum Rezultat
	{
		POSLATO,
		SACUVANO,
		GRESKA,
		NEMA_INTERNETA
	}

	/**
	 * Inner class, so it can reach the activity's store, fields and adapter. It runs the network
	 * send or the local queueing off the UI thread.
	 */
	public class AsinhroniZadatak extends AsyncTask<Void, Void, Rezultat>
	{
		private Exception izuzetak = null;
		private String jsonNarudzba;

		public AsinhroniZadatak(String jsonNarudzba)
		{
			this.jsonNarudzba = jsonNarudzba;
		}

		@Override
		protected Rezultat doInBackground(Void... params)
		{
			try
			{
				// There are three cases. No connection and no offline mode gives NEMA_INTERNETA.
				// No connection with offline mode queues the JSON locally and gives SACUVANO. With
				// a connection, the JSON is sent.
				if (!WebServis.internetDostupan() && !Podaci.dozvoljenOfflineRad())
					return Rezultat.NEMA_INTERNETA;
				if (!WebServis.internetDostupan() && Podaci.dozvoljenOfflineRad())
				{
					baza.sacuvajNarudzbuZaSlanje(jsonNarudzba);
					return Rezultat.SACUVANO;
				}
				else
				{
					if (WebServis.posaljiNarudzbu(jsonNarudzba))
					{
						// After a successful send, the stored komitent and customer positions are
						// reset to 0.
						Podesavanja.sacuvajPozicijuKomitenta(PregledKorpeCityMobilActivity.this, 0);
						Podesavanja.sacuvajPozicijuKupac(PregledKorpeCityMobilActivity.this, 0);
						return Rezultat.POSLATO;
					}
					else
					{
						// A false result is turned into an exception so that the error dialog can
						// show a reason.
						izuzetak = new Exception("Nije moguće poslati narudžbu.");
						return Rezultat.GRESKA;
					}
				}
			}
			catch (Exception ex)
			{
				// Any exception during the check, queueing or sending ends in GRESKA, and its
				// message is kept for the dialog.
				izuzetak = ex;
				return Rezultat.GRESKA;
			}

		}

		/**
		 * Runs on the UI thread, so it can start activities and show dialogs.
		 */
		@Override
		protected void onPostExecute(Rezultat rezultat)
		{
			if (rezultat == Rezultat.POSLATO)
			{
				// Only a send that reached the server deletes the started basket. A queued order
				// (SACUVANO) leaves it in the store.
				if (Podesavanja.vratiStatusLogovanjaKomercijaliste(PregledKorpeCityMobilActivity.this))
				{
					baza.obrisiZapocetuNarudzbuZaKomercijalistu(sifraKupca, sifraKomitenta);

				}
				else
				{
					baza.obrisiZapocetuNarudzbu(sifraKupca);
				}
				// This local Korpa is not stored. Clearing acts on the list the adapter returns.
				Korpa korpa = new Korpa();
				korpa.sifraKomitenta = sifraKupca;
				korpa.artikli = adapterArtikala.vratiListuNarucenihArtikala();
				korpa.artikli.clear();

				Intent i = new Intent(PregledKorpeCityMobilActivity.this, MainCityMobilActivity.class);
				i.putExtra("SIFRA_KUPCA", sifraKupca);
				i.putExtra("uneseniEMail", uneseniEMail);
				i.putExtra("unesenaLozinka", unesenaLozinka);
				i.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
				i.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
				// Clearing the top of the stack returns to an existing main screen instead of
				// stacking a new one, with the same codes passed along.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

				Toast.makeText(PregledKorpeCityMobilActivity.this, "Vaša narudžba je uspješno poslata", Toast.LENGTH_SHORT).show();
				finish();
			}
			else if (rezultat == Rezultat.SACUVANO)
			{
				Intent i = new Intent(PregledKorpeCityMobilActivity.this, MainCityMobilActivity.class);
				i.putExtra("SIFRA_KUPCA", sifraKupca);
				i.putExtra("uneseniEMail", uneseniEMail);
				i.putExtra("unesenaLozinka", unesenaLozinka);
				i.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
				i.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

				Toast.makeText(PregledKorpeCityMobilActivity.this, "Vaša narudžba je uspješno sačuvana", Toast.LENGTH_SHORT).show();
				finish();
			}
			else if (rezultat == Rezultat.NEMA_INTERNETA)
			{
				Dijalog.prikaziObavestenje(PregledKorpeCityMobilActivity.this, "Greska", "Nije dostupna Internet konekcija, nije moguće poslati narudžbu");
			}
			else
			{
				// The exception's message, if there is one, is added below the general text.
				String poruka = "Došlo je do greške pri slanju narudžbe.";
				if (izuzetak != null)
				{
					poruka += "\n\nGreska: " + izuzetak.getMessage();
				}
				Dijalog.prikaziObavestenje(PregledKorpeCityMobilActivity.this, "Greška", poruka);
			}
			// Cleared on every outcome, so the user can send again after an error or a missing
			// connection.
			zadatak = null;
		}
	}
}
