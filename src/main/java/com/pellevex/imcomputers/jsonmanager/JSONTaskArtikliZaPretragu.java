/*
 * Downloads every article from json_lager.php without filtering, for use as a search list. It can
 * be started from MainActivity or NajtrazenijeActivity; each constructor fills only its own
 * activity field and builds the progress dialog on that activity, leaving the other field null.
 * The dialog is shown in onPreExecute and the fetch and parse run in doInBackground. onPostExecute
 * then dismisses the dialog and either delivers the list to MainActivity or shows an error notice
 * on whichever activity started the task.
 */
package com.pellevex.imcomputers.jsonmanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.pellevex.imcomputers.aktivnosti.MainActivity;
import com.pellevex.imcomputers.aktivnosti.NajtrazenijeActivity;
import com.pellevex.imcomputers.modeli.Artikal;
import com.pellevex.imcomputers.pomocne.WebServis;
import com.pellevex.osnova.pomocne.Dijalog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONTaskArtikliZaPretragu extends AsyncTask<Void, Void, List<Artikal>>{
	/**
	 * Exactly one of these two fields is non-null, depending on which constructor built the task.
	 */
	MainActivity glavnaAktivnost;
	NajtrazenijeActivity najtrazenijeActivity;
	private ProgressDialog dijalog;
	/**
	 * Holds the cause of a failure; every null return from doInBackground sets it first.
	 */
	private Exception izuzetak = null;
	
	public JSONTaskArtikliZaPretragu(MainActivity aktivnost) {
		this.glavnaAktivnost = aktivnost;
		dijalog = new ProgressDialog(glavnaAktivnost);
	}
	
	public JSONTaskArtikliZaPretragu(NajtrazenijeActivity aktivnost) {
		this.najtrazenijeActivity = aktivnost;
		dijalog = new ProgressDialog(najtrazenijeActivity);
	}
	
	@Override
	protected List<Artikal> doInBackground(Void... params) {
		boolean internetDostupan = WebServis.internetDostupan();
		
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		
		try {
			// When no connection is available, the request is skipped and the stored exception
			// later triggers the error notice.
			if (!internetDostupan) {
				izuzetak = new Exception("Nema interneta");
				return null;
			}
			URL url = new URL(WebServis.vratiAdresuServera() + "json_lager.php");
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(inputStream));
			
			StringBuilder buffer = new StringBuilder("");
			String line = "";
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			String response = buffer.toString();
			// The body must be a top-level JSON array; an object or malformed text throws and ends
			// in a null result.
			JSONArray responseJSON = new JSONArray(response);
			List<Artikal> artikliZaPretragu = new ArrayList<Artikal>();
			for (int i = 0; i < responseJSON.length(); i++) {
				JSONObject artikal = responseJSON.getJSONObject(i);
				Artikal artikalZaPretragu = new Artikal();
				artikalZaPretragu.setId(artikal.getInt("id"));
				artikalZaPretragu.setBarkod(artikal.getString("barkod"));
				artikalZaPretragu.setIdGrupa(artikal.getInt("idgrupa"));
				artikalZaPretragu.setIdPodgrupa(artikal.getInt("idpodgrupa"));
				artikalZaPretragu.setNaziv(artikal.getString("naziv"));
				artikalZaPretragu.setOpis(artikal.getString("opis"));
				artikalZaPretragu.setSlika(artikal.getString("slika"));
				artikalZaPretragu.setMinus10(artikal.getInt("minus10"));
				// kolicina is read with getDouble here, so fractional quantities parse.
				artikalZaPretragu.setKolicina(artikal.getDouble("kolicina"));
				artikalZaPretragu.setCijenapdv(artikal.getString("cijenapdv"));
				// Every entry is added, so the list has one article per array element, in the
				// order the server sent them.
				artikliZaPretragu.add(artikalZaPretragu);
			}
			return artikliZaPretragu;
			
		} catch (Exception e) {
			izuzetak = e;
			return null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (final IOException e) {
					Log.e("GRESKA", "Greska", e);
				}
			}
		}
		
	}
	
	protected void onPreExecute() {
		dijalog.setMessage("Učitavanje artikala");
		dijalog.setTitle("Loading");
		dijalog.setCancelable(false);
		dijalog.show();
	}

	protected void onPostExecute(List<Artikal> artikliZaPretragu) {
		super.onPostExecute(artikliZaPretragu);
		dijalog.dismiss();
		// For a task started from NajtrazenijeActivity, the successful list is discarded here, so
		// that caller only sees the progress dialog and, on failure, the error notice.
		if (artikliZaPretragu != null) {
			// Only the main screen has a search list to fill.
			if (glavnaAktivnost == null || glavnaAktivnost.isDestroyed) {
				return;
			}
			glavnaAktivnost.postaviArtikleZaPretragu(artikliZaPretragu);
		} else if (this.izuzetak != null) {
			// Uses the activity that started the task, since only one of the two fields is set.
			Dijalog.prikaziObavestenje(
					glavnaAktivnost != null ? glavnaAktivnost : najtrazenijeActivity,
					"Greška",
					"Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
			Log.e("LOGIN", "Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
		}
	}
	
}
