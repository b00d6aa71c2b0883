/*
 * Runs one HTTP GET against the server's json_grupe.php off the UI thread, parses the JSON array
 * reply into Korisnik objects, and then acts on the LogInActivity it was built with.
 * doInBackground and onPostExecute share state only through izuzetak. A failed step stores its
 * exception there and returns null, so exactly one branch of onPostExecute runs: either
 * MainActivity is opened or an error dialog is shown. Nothing is sent to the server; the request
 * carries no credentials.
 */
package com.pellevex.imcomputers.jsonmanager;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.pellevex.imcomputers.aktivnosti.LogInActivity;
import com.pellevex.imcomputers.aktivnosti.MainActivity;
import com.pellevex.imcomputers.modeli.Korisnik;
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

public class JSONTaskPrijavaKorisnika extends AsyncTask<Void, Void, List<Korisnik>> {

    LogInActivity aktivnost;
    /**
     * Set only when a step in doInBackground fails; onPostExecute reads it to choose the error
     * path.
     */
    private Exception izuzetak = null;

    public JSONTaskPrijavaKorisnika(LogInActivity aktivnost)
    {
        this.aktivnost = aktivnost;
    }

    @Override
    protected List<Korisnik> doInBackground(Void... params) {

        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {

            // A failed check goes to the catch below like any network or JSON error, so the user
            // sees the same connection-error dialog.
            if(!WebServis.internetDostupan())
                throw new Exception("Nema interneta");

            /* PODESAVANJE KONEKCIJE ZA SLANJE ZAHTEVA PREKO HTTP WEB SERVISA */
            URL url = new URL(WebServis.vratiAdresuServera() + "json_grupe.php");
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            InputStream stream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stream));

            StringBuffer niz = new StringBuffer("");
            String linija = "";

            // Lines are joined without separators, which JSON tolerates because newlines between
            // tokens are only whitespace.
            while ((linija = reader.readLine()) != null) {
                niz.append(linija);
            }

            String odgovor = niz.toString();

            /* PARSIRANJE JSON ODGOVORA */
            JSONArray jsonArrayObjekat = new JSONArray(odgovor);
            List<Korisnik> listaKorisnika = new ArrayList<>();

            for(int i=0;i<jsonArrayObjekat.length();i++) {

                JSONObject jsonObjekat = jsonArrayObjekat.getJSONObject(i);

                Korisnik k = new Korisnik();
                // Each element must contain "id" and "naziv", or getString throws and the whole
                // task fails. "id" goes to setEmail and "naziv" to setLozinka.
                k.setEmail(jsonObjekat.getString("id"));
                k.setLozinka(jsonObjekat.getString("naziv"));

                listaKorisnika.add(k);
            }

            return listaKorisnika;



        } catch (Exception e) {

            izuzetak = e;
            return null;

        } finally {

            // Runs on both success and failure. Both values are null-checked because the internet
            // check can throw before either one exists.
            if (connection != null)
                connection.disconnect();

            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                Log.e("GRESKA", "Greska", e);
            }
        }
    }


    @Override
    protected void onPostExecute(List<Korisnik> korisnici) {
        super.onPostExecute(korisnici);


        // An empty array still gives a non-null empty list, so a reply of [] opens MainActivity.
        if(korisnici!=null)
        {
            Intent intent = new Intent(aktivnost, MainActivity.class);
            aktivnost.startActivity(intent);
        }


        // The dialog always speaks of the connection, even when the stored exception came from
        // parsing the JSON.
        if(izuzetak!=null)
        {
            Dijalog.prikaziObavestenje(aktivnost,"Greška", "Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
            Log.e("LOGIN", "Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
        }
    }
}
