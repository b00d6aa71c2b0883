/*
 * Fetches the featured items from the server as a JSON array on a background thread and delivers
 * them to IzdvojeniActivity. A progress dialog is shown in onPreExecute, and doInBackground reads
 * the whole response and maps each object to an Izdvojeni with ten fields. onPostExecute dismisses
 * the dialog and either calls postaviIzdvojene or shows a connection error. Errors travel between
 * threads through izuzetak: doInBackground stores the exception and returns null instead of
 * throwing.
 */
package com.pellevex.city.json;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.pellevex.city.aktivnosti.IzdvojeniActivity;
import com.pellevex.city.modeli.Izdvojeni;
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

public class JSONIzdvojeni extends AsyncTask<Void, Void, List<Izdvojeni>> {

    private ProgressDialog dijalog;
    IzdvojeniActivity aktivnost;

    /**
     * Set on the background thread when the download or parsing fails; onPostExecute reads it
     * after a null result.
     */
    private Exception izuzetak = null;


    public JSONIzdvojeni(IzdvojeniActivity activity) {
        aktivnost = activity;
        dijalog = new ProgressDialog(activity);
    }

    @Override
    protected List<Izdvojeni> doInBackground(Void... voids) {
        HttpURLConnection uc = null;
        BufferedReader reader = null;

        // Skips the request entirely when offline and records an exception so the user sees the
        // error dialog.
        if (!WebServis.internetDostupan()) {
            izuzetak = new Exception("Nema interneta");
            return null;
        }

        try {
            URL url = new URL(Podaci.vratiAdresuServera() + "android/json_izdvojeni_novi.php");
            uc = (HttpURLConnection) url.openConnection();
            uc.connect();
            // For an HTTP status of 400 or above this throws an IOException, which the catch below
            // handles like any other failure.
            InputStream inputStream = uc.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder buffer = new StringBuilder("");
            String line = "";

            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            String finalJson = buffer.toString();

            // prebaciti JSON String u JSON Array objekta
            JSONArray izdvojeniJsonArray = new JSONArray(finalJson);
            List<Izdvojeni> izdvojeni = new ArrayList<>();

            JSONObject artikalJson;

            // Every element must be a JSON object with all ten keys, because getJSONObject and the
            // typed getters throw JSONException otherwise, and that discards the whole list. Items
            // are not filtered, so the list keeps the server's order and length.
            for (int i = 0; i < izdvojeniJsonArray.length(); i++) {
                // koristi se getJSONObject umesto get
                artikalJson = izdvojeniJsonArray.getJSONObject(i);

                Izdvojeni artikal = new Izdvojeni();
                artikal.setId(artikalJson.getInt("id"));
                artikal.setIdGrupa(artikalJson.getInt("id_grupa"));
                artikal.setNaziv(artikalJson.getString("naziv"));
                artikal.setOpis(artikalJson.getString("opis"));
                artikal.setBarkod(artikalJson.getString("barkod"));
                // getDouble also accepts numeric strings, so a value such as "12.50" becomes 12.5.
                artikal.setCijena(artikalJson.getDouble("cijena"));
                artikal.setKolicina(artikalJson.getDouble("kolicina"));
                artikal.setLager(artikalJson.getDouble("lager"));
                artikal.setSlika(artikalJson.getString("slika"));
                artikal.setMaloprodajaVeleprodaja(artikalJson.getString("m_v"));

                // Dodati artikal u listu izdvojenih
                izdvojeni.add(artikal);
            }

            return izdvojeni;

        } catch (Exception e) {
            izuzetak = e;

        } finally {
            // Closes the connection and reader whether the try returned a list or failed.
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
    protected void onPostExecute(List<Izdvojeni> izdvojeni) {
        super.onPostExecute(izdvojeni);
        dijalog.dismiss();

        // Da li je bilo greške prilikom preuzimanja podatak sa servera
        if (izdvojeni != null) {
            // An empty array gives an empty, non-null list, which is passed on without an error; a
            // destroyed activity gets nothing.
            if (aktivnost.isDestroyed)
                return;

            aktivnost.postaviIzdvojene(izdvojeni);
        } else if (izuzetak != null) {
            String tekst = "Došlo je do greške u konekciji sa serverom. \n" +
                    "\nMolimo provjerite Internet konekciju na Vašem uređaju.";
            Dijalog.prikaziObavestenje(aktivnost, "Greška", tekst);
            Log.e("JSONIzdvojeni", tekst);
        }
    }
}
