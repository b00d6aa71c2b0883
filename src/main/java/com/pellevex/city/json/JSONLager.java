/*
 * Loads all stock articles from the server as JSON in the background and passes only those of one
 * group to ArtikliActivity. The group id is fixed in the constructor. onPreExecute shows a
 * progress dialog, and doInBackground downloads and parses the full array and filters it by
 * idGrupa. onPostExecute dismisses the dialog and shows either the articles or an error. Any
 * failure is kept in izuzetak and signalled by a null result.
 */
package com.pellevex.city.json;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.pellevex.city.aktivnosti.ArtikliActivity;
import com.pellevex.city.modeli.Artikal;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.osnova.pomocne.WebServis;
import com.pellevex.osnova.pomocne.Podaci;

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

public class JSONLager extends AsyncTask<Void, Void, List<Artikal>> {

    private ProgressDialog dijalog;
    ArtikliActivity aktivnost;
    /**
     * The group whose articles are kept; it is compared with each item's id_grupa after parsing.
     */
    int idGrupa;

    private Exception izuzetak = null;


    public JSONLager(ArtikliActivity activity, int idGrupa) {

        aktivnost = activity;
        dijalog = new ProgressDialog(activity);
        this.idGrupa = idGrupa;
    }

    @Override
    protected List<Artikal> doInBackground(Void... voids) {
        HttpURLConnection uc = null;
        BufferedReader reader = null;

        // With no connection no request is sent, and the recorded exception leads to the error
        // dialog.
        if (!WebServis.internetDostupan()) {
            izuzetak = new Exception("Nema interneta");
            return null;
        }

        try {
            // The request carries no group id, so the server sends every article and the filtering
            // happens on the device.
            URL url = new URL(Podaci.vratiAdresuServera() + "android/json_lager_novi.php");
            uc = (HttpURLConnection) url.openConnection();
            uc.connect();
            InputStream inputStream = uc.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder buffer = new StringBuilder("");
            String line = "";

            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            String finalJson = buffer.toString();

            // prebaciti JSON String u JSON Array objekta
            JSONArray artikliJsonArray = new JSONArray(finalJson);
            List<Artikal> artikli = new ArrayList<>();

            JSONObject artikalJson;

            for (int i = 0; i < artikliJsonArray.length(); i++) {
                // koristi se getJSONObject umesto get
                artikalJson = artikliJsonArray.getJSONObject(i);

                Artikal artikal = new Artikal();
                // A missing key or a wrong type throws JSONException, which discards the whole
                // response, including articles of other groups.
                artikal.setId(artikalJson.getInt("id"));
                artikal.setIdGrupa(artikalJson.getInt("id_grupa"));
                artikal.setNaziv(artikalJson.getString("naziv"));
                artikal.setOpis(artikalJson.getString("opis"));
                artikal.setBarkod(artikalJson.getString("barkod"));
                artikal.setCijena(artikalJson.getDouble("cijena"));
                artikal.setKolicina(artikalJson.getDouble("kolicina"));
                artikal.setLager(artikalJson.getDouble("lager"));
                artikal.setSlika(artikalJson.getString("slika"));

                // Dodati artikal samo ako pripada iz te grupe
                if (artikal.getIdGrupa() == idGrupa)
                    artikli.add(artikal);
            }

            // Holds only items whose id_grupa equals idGrupa: with idGrupa 3 and items with
            // id_grupa 3, 5 and 3, the first and third are kept. If none match, an empty list is
            // returned and shown without an error.
            return artikli;

        } catch (Exception e) {
            izuzetak = e;

        } finally {
            // Releases the connection and reader on every path out of the try.
            if (uc != null)
                uc.disconnect();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("GRESKA", "IOException", e);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        dijalog.setMessage("Učitavanje");
        dijalog.setTitle("Loading");
        dijalog.setCancelable(false);
        dijalog.show();
    }

    @Override
    protected void onPostExecute(List<Artikal> artikli) {
        super.onPostExecute(artikli);
        dijalog.dismiss();

        // Da li je bilo greške prilikom preuzimanja podatak sa servera
        if (artikli != null) {
            // The list is dropped when the activity has been destroyed while the download was
            // running.
            if (aktivnost.isDestroyed)
                return;

            aktivnost.postaviArtikle(artikli);
        } else if (izuzetak != null) {
            String tekst = "Došlo je do greške u konekciji sa serverom. \n" +
                    "\nMolimo provjerite Internet konekciju na Vašem uređaju.";
            Dijalog.prikaziObavestenje(aktivnost, "Greška", tekst);
            Log.e("JSONLager", tekst);
        }
    }
}
