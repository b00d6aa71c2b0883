/*
 * Shows the previously chosen clients as rows with a name and a delete button, reading from and
 * removing entries in the very list object passed in by the caller. Tapping a name whose code is
 * neither -1 nor 0 sets the logged-in role to Korisnik.PARTNER, starts LogInCityMobil with the
 * stored e-mail, password, commercialist code and client code, saves the client name and finishes
 * the host. The delete button asks for confirmation, then deletes the database record for that
 * client and commercialist, drops the row and refreshes the list. The context must be an Activity,
 * because it is cast to one and finished.
 */
package com.pellevex.city.adapteri;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.city.R;
import com.pellevex.city.aktivnosti.LogInCityMobil;
import com.pellevex.city.aktivnosti.MainKomercijalistiCityMobilActivity;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.modeli.Komitent;
import com.pellevex.city.pomocne.Podesavanja;
import com.pellevex.osnova.pomocne.Korisnik;

import java.util.List;

public class PrethodnoIzabraniKomitentCityAdapter extends BaseAdapter {
	
	private List<Komitent> lista;
	private Context kontekst;
	/**
	 * Read when a row is tapped or deleted, for its sifraKomercijaliste value.
	 */
	public MainKomercijalistiCityMobilActivity aktivnost;
	
	public PrethodnoIzabraniKomitentCityAdapter(Context context,List<Komitent> lista, MainKomercijalistiCityMobilActivity aktivnost){
		this.lista = lista;
		this.kontekst = context;
		this.aktivnost = aktivnost;
	}

	static class ViewHolder{
		public TextView nazivDilera;
		public ImageButton obrisi;
	}

	/**
	 * Returns the client's name, not the Komitent object, so callers of getItem only ever see
	 * text.
	 */
	public String getItem(int position) {

		return lista.get(position).getNaziv();
	}

	public int getCount() {
		return lista.size();
	}

	/**
	 * The client code doubles as the row id.
	 */
	public long getItemId(int position) {
		return lista.get(position).getSifra();
	}

	public View getView(final int position,  View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) kontekst
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.stavka_prethodno_izabrani_diler, parent, false);
			// Lookups are done once per inflated row and cached in the tag, so a recycled row
			// skips findViewById.
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.nazivDilera = convertView
					.findViewById(R.id.nazivDileraTextView);
			viewHolder.obrisi = convertView.findViewById(R.id.obrisi);
			convertView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.nazivDilera.setText(lista.get(position).getNaziv());
		holder.nazivDilera.setTag(position);
		// The listener is replaced on every bind, so a recycled row always acts on the position it
		// currently shows.
		holder.nazivDilera.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Rows whose code is -1 or 0 ignore taps.
				if(lista.get(position).getSifra() != -1 && lista.get(position).getSifra() != 0){
					Korisnik.postaviUlogovanog(Korisnik.PARTNER);
					Intent intent = new Intent(kontekst,
							LogInCityMobil.class);
					
					intent.putExtra("uneseniEMail", Podesavanja.vratiEMailKorisnika(kontekst));
					intent.putExtra("unesenaLozinka", Podesavanja
							.vratiLozinkuKorisnika(kontekst) );
					intent.putExtra("SIFRA_KOMERCIJALISTE", aktivnost.sifraKomercijaliste);
					intent.putExtra("SIFRA_KOMITENTA", lista.get(position).getSifra());
					
					// The new activity is started first, then the name is stored and the host is
					// finished.
					kontekst.startActivity(intent);
					Podesavanja.sacuvajNazivKomitenta(kontekst, lista.get(position).getNaziv());
					((Activity)kontekst).finish();
				}
			}
			
		});
		
		
		// The tag stores the bound position and is used as the list index when the deletion is
		// confirmed.
		holder.obrisi.setTag(position);
		holder.obrisi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(kontekst);

				builder.setTitle("Da li želite da obrišete komitenta iz istorije naručivanja?");

				builder.setMessage("Ako kliknete DA komitent će biti obrisan iz liste prethodno izabranih.\nPonovo će se pojaviti u listi kada budete naručivali za ovog komitenta.");
				builder.setPositiveButton("Da", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								BazaCityMobil baza = new BazaCityMobil(kontekst);
								// The database record is deleted before the in-memory entry, and
								// both use the same position captured at bind time.
								baza.obrisiStavkuIzPrethodnoIzabranihKomitenata(lista.get(position).getSifra(), aktivnost.sifraKomercijaliste);
								lista.remove(((Integer) v.getTag()).intValue());
								// Without this, the ListView keeps the old count and may bind a
								// position past the shortened list.
								notifyDataSetChanged();
								dialog.dismiss();
								Toast.makeText(kontekst, "Komitent obrisan iz istorije prethodno izabranih", Toast.LENGTH_LONG).show();
							}

						});

				builder.setNegativeButton("NE", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				AlertDialog obrisiKomitentaIzPrethodnoIzabranihKomitenataDijalog = builder.create();

				obrisiKomitentaIzPrethodnoIzabranihKomitenataDijalog.show();
			}
		});
		return convertView;

	}


}
