/*
 * Downloads the list of groups from the server as JSON off the main thread and hands it to
 * GrupeActivity. onPreExecute shows a non-cancelable progress dialog, and doInBackground fetches
 * and parses the array into Grupe objects. onPostExecute then closes the dialog and either passes
 * the list on or shows an error. Failures are not thrown across threads; doInBackground stores
 * them in izuzetak and returns null, and onPostExecute reads them on the UI thread.
 */
package com.pellevex.city.json;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.pellevex.city.aktivnosti.GrupeActivity;
import com.pellevex.city.modeli.Grupe;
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

public class JSONGrupe extends AsyncTask<Void, Void, List<Grupe>> {
    private ProgressDialog dijalog;
    GrupeActivity aktivnostGrupe;

    /**
     * Written on the background thread and read in onPostExecute, where a non-null value with a
     * null result selects the error message.
     */
    private Exception izuzetak = null;


    public JSONGrupe(GrupeActivity activity) {
        aktivnostGrupe = activity;
        dijalog = new ProgressDialog(activity);
    }

    @Override
    protected List<Grupe> doInBackground(Void... voids) {
        HttpURLConnection uc = null;
        BufferedReader reader = null;

        // Without a connection no request is made, and the stored exception makes onPostExecute
        // show the error dialog.
        if (!WebServis.internetDostupan()) {
            izuzetak = new Exception("Nema interneta");
            return null;
        }

        try {
            URL url = new URL(Podaci.vratiAdresuServera() + "android/json_grupe.php");
            uc = (HttpURLConnection) url.openConnection();
            uc.connect();
            // HttpURLConnection throws an IOException here for a status of 400 or above, which
            // ends in the catch below.
            InputStream inputStream = uc.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder buffer = new StringBuilder("");
            String line = "";

            // readLine drops the line breaks, which JSON parsing does not need between tokens.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            String finalJson = buffer.toString();

            // prebaciti JSON String u JSON Array objekta
            JSONArray grupeJsonArray = new JSONArray(finalJson);
            List<Grupe> grupe = new ArrayList<>();

            JSONObject grupaJson;

            for (int i = 0; i < grupeJsonArray.length(); i++) {
                // koristi se getJSONObject umesto get
                grupaJson = grupeJsonArray.getJSONObject(i);

                Grupe grupa = new Grupe();
                // getInt and getString throw JSONException when a key is missing or has the wrong
                // type, so one bad element fails the whole download rather than being skipped.
                grupa.setId(grupaJson.getInt("id"));
                grupa.setNaziv(grupaJson.getString("naziv"));

                // Dodati grupu u listu grupa
                grupe.add(grupa);
            }

            return grupe;

        } catch (Exception e) {
            izuzetak = e;

        } finally {
            // Runs on both success and failure, so the connection and reader are released either
            // way.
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
    protected void onPostExecute(List<Grupe> grupe) {
        super.onPostExecute(grupe);
        dijalog.dismiss();

        // Da li je bilo greške prilikom preuzimanja grupa
        if (grupe != null) {
            // The dialog is already dismissed, but the list is dropped when the activity is gone,
            // so postaviGrupe is not called on a destroyed screen.
            if (aktivnostGrupe.isDestroyed)
                return;

            aktivnostGrupe.postaviGrupe(grupe);
        } else if (izuzetak != null) {
            String tekst = "Došlo je do greške u konekciji sa serverom. \n" +
                    "\nMolimo provjerite Internet konekciju na Vašem uređaju.";
            Dijalog.prikaziObavestenje(aktivnostGrupe, "Greška", tekst);
            Log.e("JSONGrupe", tekst);
        }
    }
}
