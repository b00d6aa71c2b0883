/*
 * Fetches the group list from json_grupe.php in the background and turns each array element into a
 * Fiskalizacija holding its id and name. A non-cancelable progress dialog covers the request from
 * onPreExecute until onPostExecute dismisses it. Failures, including a missing connection, are
 * recorded in izuzetak and signalled by a null result, which onPostExecute reports with an error
 * notice and a log entry.
 */
package com.pellevex.imcomputers.jsonmanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.pellevex.imcomputers.aktivnosti.FiskalizacijaActivity;
import com.pellevex.imcomputers.modeli.Fiskalizacija;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.imcomputers.pomocne.WebServis;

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

public class JSONTaskFiskalizacija extends AsyncTask<Void, Void, List<Fiskalizacija>> {

	FiskalizacijaActivity aktivnost;
	private ProgressDialog dijalog;
	/**
	 * Non-null exactly when doInBackground returned null, because both failing paths assign it
	 * before returning.
	 */
	private Exception izuzetak = null;
	
	public JSONTaskFiskalizacija(FiskalizacijaActivity aktivnost) {
		this.aktivnost = aktivnost;
		dijalog = new ProgressDialog(aktivnost);
	}

	@Override
	protected List<Fiskalizacija> doInBackground(Void... params) {
		boolean internetDostupan = WebServis.internetDostupan();
		
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		
		try {
			if (!internetDostupan) {
				izuzetak = new Exception("Nema interneta");
				return null;
			}
			URL url = new URL(WebServis.vratiAdresuServera() + "json_grupe.php");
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
			// Each element must have an integer id and a string naziv; a missing key throws, and
			// the whole result becomes null.
			JSONArray responseJSON = new JSONArray(response);
			List<Fiskalizacija> grupe = new ArrayList<Fiskalizacija>();
			for (int i = 0; i < responseJSON.length(); i++) {
				JSONObject grupa = responseJSON.getJSONObject(i);
				
				Fiskalizacija fiskalizacija = new Fiskalizacija();
				fiskalizacija.setId(grupa.getInt("id"));
				fiskalizacija.setNaziv(grupa.getString("naziv"));
				grupe.add(fiskalizacija);
			}
			return grupe;
		} catch (Exception ex) {
			this.izuzetak = ex;
			return null;
		} finally {
			// The connection is released and the reader closed on every exit, including the early
			// no-internet return, where both are still null and are skipped.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (final IOException ex) {
					Log.e("GRESKA", "Greska", ex);
				}
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		dijalog.setMessage("Učitavanje");
		dijalog.setTitle("Loading");
		dijalog.setCancelable(false);
		dijalog.show();
	}
	
	@Override
	protected void onPostExecute(List<Fiskalizacija> grupaListe) {
		super.onPostExecute(grupaListe);
		// Dismissed before any branch, so the progress dialog closes on both success and failure.
		dijalog.dismiss();
		if (grupaListe != null) {
			if (aktivnost.isDestroyed) {
				return;
			}
		} else if (this.izuzetak != null) {
			Dijalog.prikaziObavestenje(
					aktivnost,
					"Greška",
					"Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
			Log.e("LOGIN", "Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
		}

	}
}
