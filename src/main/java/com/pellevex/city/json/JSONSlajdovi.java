/*
 * Fetches the slider images for the start screen from json_slajdovi.php on a background thread,
 * turning each JSON object into a Slajdovi with its id, group id and slika string. Unlike the
 * subgroup task, it applies no filtering, and its progress dialog can be cancelled by the user.
 * onPostExecute passes the list to PocetnaActivity unless that activity was destroyed meanwhile.
 * When a failure was recorded instead, it shows an error notice and logs the exception message.
 */
package com.pellevex.city.json;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.pellevex.city.aktivnosti.PocetnaActivity;
import com.pellevex.city.modeli.Slajdovi;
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

public class JSONSlajdovi extends AsyncTask <Void, Void, List<Slajdovi>> {

    private ProgressDialog dijalog;
    PocetnaActivity aktivnost;
    /**
     * Set on the background thread on failure, including the offline case, and read afterwards in
     * onPostExecute.
     */
    private Exception izuzetak = null;


    public JSONSlajdovi(PocetnaActivity aktivnost) {
        this.aktivnost = aktivnost;
        dijalog = new ProgressDialog(aktivnost);
    }

    @Override
    protected List<Slajdovi> doInBackground(Void... params) {

        HttpURLConnection konekcija = null;
        BufferedReader procitaj = null;
        boolean internetDostupan = WebServis.internetDostupan();
        try {

            // An offline device returns before any connection is made. The finally block still
            // runs with nothing to release.
            if (!internetDostupan){
                izuzetak =new Exception("Nema interneta");
                return null;
            }
            URL url = new URL(Podaci.vratiAdresuServera() + "json_slajdovi.php");

            Log.e("url", ""+url);
            konekcija = (HttpURLConnection) url.openConnection();
            konekcija.connect();
            InputStream stream = konekcija.getInputStream();
            procitaj = new BufferedReader(new InputStreamReader(stream));
            StringBuilder buffer = new StringBuilder("");
            String linija ="";
            while ((linija=procitaj.readLine())!=null){
                buffer.append(linija);
            }
            String tekst =  buffer.toString();
            // Expects a top-level array whose objects carry integer id and id_grupa and a string
            // slika. Any parse error or missing key lands in the catch and yields null.
            JSONArray jsonSlajdovi = new JSONArray(tekst);
            List<Slajdovi> lista = new ArrayList<>();

            for (int i = 0; i < jsonSlajdovi.length(); i++) {
                JSONObject jsonObject = jsonSlajdovi.getJSONObject(i);
                Slajdovi slajd = new Slajdovi();
                slajd.setId(jsonObject.getInt("id"));
                Log.e("aaaaaaaa", ""+jsonObject.getInt("id"));
                slajd.setId_grupa(jsonObject.getInt("id_grupa"));
                slajd.setSlika(jsonObject.getString("slika"));
                // Every entry is kept in server order. An empty array gives an empty list, which
                // is still passed to the activity.
                lista.add(slajd);
            }
            return lista;
        }
        catch (Exception e) {
            izuzetak  = e;
        }
        finally {

            if(konekcija!=null) {
                konekcija.disconnect();
            }
            if(procitaj!=null) {
                try {
                    procitaj.close();
                } catch (IOException e) {
                    Log.e("GRESKA", "IOException", e);
                }
            }
        }
        // Only reached after the catch has recorded the exception.
        return null;
    }

    @Override
    protected  void onPreExecute() {
        dijalog.setMessage("Učitavanje");
        dijalog.setTitle("Loading");
        // Cancelable, so a back press hides the dialog. No cancel listener is attached, so the
        // task keeps running and onPostExecute still delivers the result.
        dijalog.setCancelable(true);
        dijalog.show();
    }

    @Override
    protected  void onPostExecute(List<Slajdovi> lista) {
        super.onPostExecute(lista);
        // Dismissed first on every path, including when the activity has been destroyed.
        dijalog.dismiss();
        if(lista != null) {

            if (aktivnost.isDestroyed) {
                return;
            }
            aktivnost.postaviSlajdove(lista);
        }
        else if(izuzetak!=null) {
           Dijalog.prikaziObavestenje(aktivnost, "Greška", "Došlo je do greške prilikom učitavanja slika za slajder." + "\n" + "\n" + "Molimo provjerite Internet konekciju na Vašem uređaju.");
            Log.e("JSONSlajder", "Došlo je do greške prilikom učitavanja slika za slajder." + "\n" + "\n" + "Molimo provjerite Internet konekciju na Vašem uređaju.");
            Log.e("greska",izuzetak.getMessage());
        }
    }
}
