/*
 * Downloads the category list from json_grupe.php on a background thread and hands it to
 * KategorijeActivity. onPreExecute shows a progress dialog that cannot be cancelled,
 * doInBackground fetches the JSON array and turns it into Kategorija objects, and onPostExecute
 * closes the dialog and either delivers the list or shows an error notice. The izuzetak field
 * carries any failure from the background thread to the UI thread. There, a null result with a
 * non-null izuzetak selects the error path.
 */
package com.pellevex.imcomputers.jsonmanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.pellevex.imcomputers.aktivnosti.KategorijeActivity;
import com.pellevex.imcomputers.modeli.Kategorija;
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
 * Klasa JSONTaskKategorija se ukorištava za čitavanje kategorija sa baze servera.
 */
public class JSONTaskKategorija extends AsyncTask<Void, Void , List<Kategorija>> {
    /**
     * Screen that receives the parsed list; its isDestroyed flag is checked before delivery.
     */
    KategorijeActivity aktivnost;
    private Exception izuzetak = null;
    private ProgressDialog dijalog;

    public JSONTaskKategorija(KategorijeActivity aktivnost) {
        this.aktivnost = aktivnost;
        // The dialog is built here against the activity, so onPreExecute can show it before the
        // download starts.
        dijalog = new ProgressDialog(aktivnost);
    }

    @Override
    protected List<Kategorija> doInBackground(Void... voids) {
        HttpURLConnection konekcija = null;
        BufferedReader citac = null;

        try{
            // Being offline is reported as an error rather than an empty list, so onPostExecute
            // shows the connection notice instead of an empty screen.
            if(!WebServis.internetDostupan()) {
                izuzetak = new Exception("Nema interneta");
                return null;
            }

            // The address from WebServis is used as a prefix, and no separator is added before the
            // endpoint name.
            URL url = new URL(WebServis.vratiAdresuServera() + "json_grupe.php");
            konekcija = (HttpURLConnection) url.openConnection();
            konekcija.connect();

            //Ucitavanje
            InputStream stream = konekcija.getInputStream();
            citac = new BufferedReader(new InputStreamReader(stream));

            StringBuilder buffer = new StringBuilder("");
            String linija = "";
            // Lines are joined with their line breaks dropped, which JSON parsing does not need.
            while((linija = citac.readLine()) != null){
                buffer.append(linija);
            }

            String json = buffer.toString();

            // The response must be a top-level JSON array; an object or malformed text throws here
            // and ends in the catch below.
            JSONArray kategorijeJSON = new JSONArray(json);
            List<Kategorija> kategorije = new ArrayList<>();

            //Kreiranje objekta na osnovu čitanih podataka
            for(int i=0; i<kategorijeJSON.length(); i++){
                JSONObject obj = kategorijeJSON.getJSONObject(i);

                Kategorija kategorija = new Kategorija();

                // getInt and getString throw when a key is missing, so one incomplete entry fails
                // the whole download instead of being skipped.
                kategorija.setId(obj.getInt("id"));
                kategorija.setNaziv(obj.getString("naziv"));

                kategorije.add(kategorija);
            }

            return kategorije;

        } catch (Exception e) {
            // Any failure, from the network or from parsing, is stored and null is returned, which
            // onPostExecute treats as an error.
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
        dijalog.setMessage("Učitavanje");
        dijalog.setTitle("Loading");
        dijalog.setCancelable(false);
        dijalog.show();
    }

    @Override
    protected void onPostExecute(List<Kategorija> result) {
        super.onPostExecute(result);
        dijalog.dismiss();
        if(result != null){
            // Skips delivery when the screen was torn down while the download ran.
            if(aktivnost.isDestroyed) return;
            aktivnost.postaviKategorije(result);
        }else{
            // Every null return in this class sets izuzetak first, so this check passes whenever
            // the result is null.
            if(izuzetak != null){
                Dijalog.prikaziObavestenje(aktivnost, "Greška", "Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
                Log.e("LOGIN", "Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
            }
        }
    }
}
