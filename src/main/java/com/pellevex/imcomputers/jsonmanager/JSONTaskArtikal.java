/*
 * Loads the whole article list from json_lager.php in the background and keeps only the articles
 * of one category and subcategory. onPreExecute shows a non-cancelable progress dialog,
 * doInBackground downloads, parses and filters the JSON array, and onPostExecute dismisses the
 * dialog and then either hands the list to ArtikliActivity.postaviArtikle or shows an error
 * notice. Failures are not thrown across threads; they are stored in izuzetak and signalled by a
 * null result.
 */
package com.pellevex.imcomputers.jsonmanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.pellevex.imcomputers.aktivnosti.ArtikliActivity;
import com.pellevex.imcomputers.modeli.Artikal;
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

public class JSONTaskArtikal extends AsyncTask<Void, Void, List<Artikal>> {

	ArtikliActivity aktivnost;
	private ProgressDialog dijalog;
	/**
	 * Set on every path that returns null, so onPostExecute can tell a failure from a successful
	 * but possibly empty list.
	 */
	private Exception izuzetak = null;
	
	long idKategorija;
	/**
	 * Changed inside doInBackground from -1 to 0, so after the first parsed item it no longer
	 * holds the value passed to the constructor.
	 */
	long idPodkategorija;
	
	public JSONTaskArtikal(ArtikliActivity aktivnost, long idKategorija, long idPodkategorija) {
		this.aktivnost = aktivnost;
		this.idKategorija = idKategorija;
		this.idPodkategorija = idPodkategorija;
		dijalog = new ProgressDialog(aktivnost);
	}
	
	@Override
	protected List<Artikal> doInBackground(Void... params) {
		boolean internetDostupan = WebServis.internetDostupan();
		
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		try {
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
			JSONArray responseJSON = new JSONArray(response);
			List<Artikal> artikli = new ArrayList<Artikal>();
			for (int i = 0; i < responseJSON.length(); i++) {
				JSONObject artikal = responseJSON.getJSONObject(i);

				Artikal artikalIzJson = new Artikal();
				// getInt and getString throw on a missing or unconvertible key, and the catch
				// turns that into a null result, so one bad entry fails the whole load.
				artikalIzJson.setId(artikal.getInt("id"));
				artikalIzJson.setBarkod(artikal.getString("barkod"));
				artikalIzJson.setIdGrupa(artikal.getInt("idgrupa"));
				artikalIzJson.setIdPodgrupa(artikal.getInt("idpodgrupa"));
				artikalIzJson.setNaziv(artikal.getString("naziv"));
				artikalIzJson.setOpis(artikal.getString("opis"));
				artikalIzJson.setSlika(artikal.getString("slika"));
				artikalIzJson.setMinus10(artikal.getInt("minus10"));
				artikalIzJson.setKolicina(artikal.getInt("kolicina"));
				artikalIzJson.setCijenapdv(artikal.getString("cijenapdv"));

                int idGrupaIzJson = artikalIzJson.getIdGrupa();
                int idPodgrupaIzJson = artikalIzJson.getIdPodgrupa();

                // -1 znaci da podkategorija nije izabrana; artikli bez podgrupe imaju 0
                if (idPodkategorija == -1) {
                    idPodkategorija = 0;
                }

                // Example: with idKategorija 5 and idPodkategorija -1, an item with idgrupa 5 and
                // idpodgrupa 0 is kept, while one with idgrupa 5 and idpodgrupa 3 is skipped; if
                // nothing matches, the result is an empty list, not null.
                if ((idKategorija == idGrupaIzJson) && (idPodkategorija == idPodgrupaIzJson))
				    artikli.add(artikalIzJson);
			}
			return artikli;

		} catch (Exception ex) {
			this.izuzetak = ex;
			return null;
		} finally {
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

	protected void onPreExecute() {
		dijalog.setMessage("Učitavanje artikala");
		dijalog.setTitle("Loading");
		dijalog.setCancelable(false);
		dijalog.show();
	}

	protected void onPostExecute(List<Artikal> artikliListe) {
		super.onPostExecute(artikliListe);
		dijalog.dismiss();
		if (artikliListe != null) {
			// A finished task can outlive its screen, so when the activity has stopped, the list
			// is dropped instead of being applied.
			if (aktivnost.isDestroyed) {
				return;
			}
			aktivnost.postaviArtikle(artikliListe);
		} else if (this.izuzetak != null) {
			Dijalog.prikaziObavestenje(
					aktivnost,
					"Greška",
					"Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
			Log.e("LOGIN", "Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
		}
	}
}
