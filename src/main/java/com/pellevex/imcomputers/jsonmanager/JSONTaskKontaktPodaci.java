/*
 * Fetches contact records from json_kontakt.php in the background and appends each record's opis
 * text, one per line, to a TextView supplied by KontaktActivity. onPreExecute shows a progress
 * dialog that blocks the screen, and doInBackground downloads the JSON array and parses it into
 * KontaktPodaci objects. onPostExecute then dismisses the dialog and either fills the TextView or
 * shows a connection error. Failures travel from the background thread to the UI thread through
 * the izuzetak field.
 */
package com.pellevex.imcomputers.jsonmanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.pellevex.imcomputers.aktivnosti.KontaktActivity;
import com.pellevex.imcomputers.modeli.KontaktPodaci;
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
 * Klasa JSONTaskKontaktPodaci se ukorištava za čitavanje kontakt podataka sa baze servera.
 */
public class JSONTaskKontaktPodaci extends AsyncTask<Void, Void , List<KontaktPodaci>> {
    /**
     * Used as the dialog context and checked for isDestroyed; the text itself goes to the
     * kontaktPodaci view.
     */
    KontaktActivity kontaktActivity;
    private Exception izuzetak = null;
    private ProgressDialog dijalog;
    /**
     * Target view for the results; text is appended, so existing content is kept and a second run
     * adds the lines again.
     */
    TextView kontaktPodaci;

    public JSONTaskKontaktPodaci(KontaktActivity kontaktActivity, TextView kontaktPodaci) {
        this.kontaktActivity = kontaktActivity;
        this.kontaktPodaci = kontaktPodaci;
        dijalog = new ProgressDialog(kontaktActivity);
    }

    @Override
    protected List<KontaktPodaci> doInBackground(Void... voids) {
        HttpURLConnection konekcija = null;
        BufferedReader citac = null;

        try{
            // Being offline yields null with an exception set, which selects the error notice
            // later.
            if(!WebServis.internetDostupan()) {
                izuzetak = new Exception("Nema interneta");
                return null;
            }

            // The server address is used as a prefix, and no separator is added before the
            // endpoint name.
            URL url = new URL(WebServis.vratiAdresuServera() + "json_kontakt.php");
            konekcija = (HttpURLConnection) url.openConnection();
            konekcija.connect();

            //Ucitavanje
            InputStream stream = konekcija.getInputStream();
            citac = new BufferedReader(new InputStreamReader(stream));

            StringBuilder buffer = new StringBuilder("");
            String linija = "";
            // Line breaks are dropped while joining, which JSON parsing does not need.
            while((linija = citac.readLine()) != null){
                buffer.append(linija);
            }

            String json = buffer.toString();

            // A body that is not an array, or bad JSON, throws here and is caught below.
            JSONArray kontaktJSON = new JSONArray(json);
            List<KontaktPodaci> kontakt = new ArrayList<>();

            //Kreiranje objekta na osnovu čitanih podataka
            for(int i=0; i<kontaktJSON.length(); i++){
                JSONObject obj = kontaktJSON.getJSONObject(i);

                // This local variable shadows the kontaktPodaci TextView field, so inside the loop
                // the name refers to the model object.
                KontaktPodaci kontaktPodaci = new KontaktPodaci();

                kontaktPodaci.setIdKontaktPodaci(obj.getInt("id"));
                kontaktPodaci.setNaziv(obj.getString("naziv"));
                // id and naziv must also be present, though only opis is shown later; any missing
                // key fails the whole list.
                kontaktPodaci.setOpis(obj.getString("opis"));


                kontakt.add(kontaktPodaci);
            }

            return kontakt;

        } catch (Exception e) {
            // Every exception lands here, so izuzetak is non-null whenever null is returned.
            izuzetak = e;
            return null;

        } finally {
            // Also runs after the offline return, where both references are still null.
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
        dijalog.setMessage("Učitavanje kontakt podataka");
        dijalog.setTitle("Loading");
        dijalog.setCancelable(false);
        dijalog.show();
    }

    @Override
    protected void onPostExecute(List<KontaktPodaci> rezultat) {

        super.onPostExecute(rezultat);
        dijalog.dismiss();
        if(rezultat != null) {
            // Stops before touching the view if the screen was destroyed during the download.
            if (kontaktActivity.isDestroyed) return;
            // loop through items
            for (int i = 0; i<rezultat.size(); i++) {

                // Each opis is followed by a newline; for two records with opis "A" and "B", the
                // view gains "A", a newline, "B" and a newline.
                kontaktPodaci.append(rezultat.get(i).getOpis()+"\n");
                // Lets the TextView scroll its own text once the appended lines exceed its height.
                kontaktPodaci.setMovementMethod(new ScrollingMovementMethod());
            }

        }else {
            if (izuzetak != null) {
                // The fixed connection message is shown whatever the cause, including a JSON
                // parsing error.
                Dijalog.prikaziObavestenje(kontaktActivity, "Greška", "Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
                Log.e("LOGIN", "Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
            }
        }
    }
}
