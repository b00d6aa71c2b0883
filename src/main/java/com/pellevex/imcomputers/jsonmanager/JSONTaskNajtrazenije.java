/*
 * Loads the featured article list from json_izdvojeni.php off the UI thread and passes it to
 * NajtrazenijeActivity. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground downloads the JSON array and maps the nine fields of each entry into a
 * Najtrazenije object. onPostExecute dismisses the dialog and either delivers the list or reports
 * the error, appending the exception's own message to the text shown and logged.
 */
package com.pellevex.imcomputers.jsonmanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.pellevex.imcomputers.aktivnosti.NajtrazenijeActivity;
import com.pellevex.imcomputers.modeli.Najtrazenije;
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

/**
 * Klasa JSONTaskNajtrazenije se ukorištava za čitavanje artikala sa baze servera.
 */
public class JSONTaskNajtrazenije extends AsyncTask<Void, Void , List<Najtrazenije>> {
    /**
     * Receives the result and supplies the dialog context.
     */
    NajtrazenijeActivity aktivnost;
    /**
     * Written on the background thread on failure, and read in onPostExecute to decide whether to
     * show the notice.
     */
    private Exception izuzetak = null;
    private ProgressDialog dijalog;

    public JSONTaskNajtrazenije(NajtrazenijeActivity aktivnost) {
        this.aktivnost = aktivnost;
        dijalog = new ProgressDialog(aktivnost);
    }

    @Override
    protected List<Najtrazenije> doInBackground(Void... voids) {
        HttpURLConnection konekcija = null;
        BufferedReader citac = null;



        try{
            if(!WebServis.internetDostupan()) {
                // This message is later appended to the notice text, so the offline case shows it
                // after the fixed sentence.
                izuzetak = new Exception("Nema interneta");
                return null;
            }

            // The server address is used as a prefix, and no separator is added before the
            // endpoint name.
            URL url = new URL(WebServis.vratiAdresuServera() + "json_izdvojeni.php");
            konekcija = (HttpURLConnection) url.openConnection();
            konekcija.connect();

            //Ucitavanje
            InputStream stream = konekcija.getInputStream();
            citac = new BufferedReader(new InputStreamReader(stream));

            StringBuilder buffer = new StringBuilder("");
            String linija = "";
            // Lines are concatenated without their line breaks before parsing.
            while((linija = citac.readLine()) != null){
                buffer.append(linija);
            }

            String json = buffer.toString();

            // The body must be a JSON array; anything else throws and is caught below.
            JSONArray izdvojeniJSON = new JSONArray(json);
            List<Najtrazenije> najtrazenije = new ArrayList<>();


            //Kreiranje objekta na osnovu čitanih podataka
            for(int i=0; i<izdvojeniJSON.length(); i++){
                JSONObject obj = izdvojeniJSON.getJSONObject(i);

                Najtrazenije n = new Najtrazenije();

                // Each getter throws on a missing key or on a value that cannot be converted,
                // which aborts the whole list.
                n.setId(obj.getInt("id"));
                n.setLagerid(obj.getInt("lagerid"));
                n.setBarkod(obj.getString("barkod"));
                n.setNaziv(obj.getString("naziv"));
                n.setOpis(obj.getString("opis"));
                n.setSlika(obj.getString("slika"));
                n.setMinus10(obj.getInt("minus10"));
                // kolicina is read as a double, so fractional quantities are kept; the other
                // numeric fields are read as int.
                n.setKolicina(obj.getDouble("kolicina"));
                // The price stays a string, so no number conversion or rounding happens here.
                n.setCijenapdv(obj.getString("cijenapdv"));

                najtrazenije.add(n);
            }

            return najtrazenije;

        } catch (Exception e) {
            // Network and parsing errors both end here with null, the signal for the error branch
            // in onPostExecute.
            izuzetak = e;
            return null;

        } finally {
            // Runs on every path, including the early offline return, where both references are
            // still null.
            if(konekcija != null) konekcija.disconnect();
            try{
                if(citac != null) citac.close();
            }catch (IOException e){
                Log.e("GRESKA", "Greska", e);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        dijalog.setMessage("Učitavanje artikala");
        dijalog.setTitle("Loading");
        dijalog.setCancelable(false);
        dijalog.show();
    }

    @Override
    protected void onPostExecute(List<Najtrazenije> result) {
        super.onPostExecute(result);
        dijalog.dismiss();
        if(result != null){
            // A destroyed screen returns before any list is set on it.
            if(aktivnost.isDestroyed) return;
            aktivnost.postaviNajtrazenije(result);
        }else{
            if(izuzetak != null){
                // The message is appended with no separator, so the offline case ends with
                // "konekciju." followed directly by "Nema interneta".
                String dialogMsg = "Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju." + izuzetak.getMessage();
                Dijalog.prikaziObavestenje(aktivnost, "Greška", dialogMsg);
                Log.e("LOGINIzdvojeni", dialogMsg);
            }
        }
    }
}
