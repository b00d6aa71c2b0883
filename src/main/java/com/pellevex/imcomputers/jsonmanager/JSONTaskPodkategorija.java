/*
 * Downloads every subcategory from json_podgrupe.php and delivers the result to whichever of two
 * screens created the task. The constructor used decides the mode. Built from KategorijeActivity,
 * the task keeps the full list; built from PodkategorijeActivity with a category id, it keeps only
 * entries whose idgrupa matches. Each constructor sets exactly one of the two activity fields, and
 * onPostExecute uses that to choose where results or error notices go. A progress dialog covers
 * the download, and izuzetak carries failures to the UI thread.
 */
package com.pellevex.imcomputers.jsonmanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.pellevex.imcomputers.aktivnosti.KategorijeActivity;
import com.pellevex.imcomputers.aktivnosti.PodkategorijeActivity;
import com.pellevex.imcomputers.modeli.Podkategorija;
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
 * Klasa JSONTaskPodkategorija se ukorištava za čitavanje podkategorija sa baze servera.
 */
public class JSONTaskPodkategorija extends AsyncTask<Void, Void , List<Podkategorija>> {
    /**
     * Non-null only when the first constructor is used; being set disables the category filter.
     */
    KategorijeActivity aktivnostKategorije;
    /**
     * Non-null only when the second constructor is used; receives the filtered list.
     */
    PodkategorijeActivity aktivnostPodkategorije;
    /**
     * Stays 0 with the first constructor, but the filter is bypassed in that mode.
     */
    long idKategorija;
    private Exception izuzetak = null;
    private ProgressDialog dijalog;

    /**
     * Category-screen mode: no id is needed because all subcategories are kept.
     */
    public JSONTaskPodkategorija(KategorijeActivity aktivnostKategorije) {
        this.aktivnostKategorije = aktivnostKategorije;
        dijalog = new ProgressDialog(aktivnostKategorije);
    }

    /**
     * Subcategory-screen mode: only entries of category idKategorija are kept.
     */
    public JSONTaskPodkategorija(PodkategorijeActivity aktivnostPodkategorije, long idKategorija) {
        this.aktivnostPodkategorije = aktivnostPodkategorije;
        this.idKategorija = idKategorija;
        dijalog = new ProgressDialog(aktivnostPodkategorije);
    }

    @Override
    protected List<Podkategorija> doInBackground(Void... voids) {
        HttpURLConnection konekcija = null;
        BufferedReader citac = null;

        try{
            if(!WebServis.internetDostupan()) {
                izuzetak = new Exception("Nema interneta");
                return null;
            }

            // The full list is always requested; filtering happens on the device in the loop
            // below.
            URL url = new URL(WebServis.vratiAdresuServera() + "json_podgrupe.php");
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
            JSONArray podkategorijeJSON = new JSONArray(json);
            List<Podkategorija> podkategorije = new ArrayList<>();

            //Kreiranje objekta na osnovu čitanih podataka
            for(int i=0; i<podkategorijeJSON.length(); i++){
                JSONObject obj = podkategorijeJSON.getJSONObject(i);

                Podkategorija podkategorija = new Podkategorija();

                // Both ids and naziv are required; a missing key throws and fails the whole
                // download.
                podkategorija.setIdGrupa(obj.getInt("idgrupa"));
                podkategorija.setIdPodgrupa(obj.getInt("idpodgrupa"));
                podkategorija.setNaziv(obj.getString("naziv"));

                // The int is widened to long for the comparison. With idKategorija 3, only items
                // whose idgrupa is 3 pass.
                // Iz ekrana kategorija uzimaju se sve podkategorije, inače samo one iz izabrane kategorije
                if(idKategorija == podkategorija.getIdGrupa() || aktivnostKategorije != null){
                    podkategorije.add(podkategorija);
                }
            }

            // May be empty when no entry matches idKategorija; an empty list still goes to the
            // screen, unlike null, which signals an error.
            return podkategorije;

        } catch (Exception e) {
            // Any exception is stored so that onPostExecute can show the notice on the right
            // screen.
            izuzetak = e;
            return null;

        } finally {
            // Runs on every path, including the offline return, where both references are still
            // null.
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
        // The user cannot dismiss this dialog; only onPostExecute closes it.
        dijalog.setMessage("Učitavanje");
        dijalog.setTitle("Loading");
        dijalog.setCancelable(false);
        dijalog.show();
    }

    @Override
    protected void onPostExecute(List<Podkategorija> result) {
        super.onPostExecute(result);
        dijalog.dismiss();
        if(result != null){
            // Only the screen that started the task is non-null, so just one of these two blocks
            // runs.
            if(aktivnostPodkategorije != null) {
                // A destroyed screen returns early, so its list is never set.
                if (aktivnostPodkategorije.isDestroyed) return;
                aktivnostPodkategorije.postaviPodkategorije(result);
            }
            if(aktivnostKategorije != null){
                if(aktivnostKategorije.isDestroyed) return;
                aktivnostKategorije.postaviPodkategorije(result);
            }

        }else{
            // A failed download is reported on whichever screen started the task.
            if(aktivnostPodkategorije == null){
                // Reached only in category-screen mode, because aktivnostPodkategorije is null
                // only when the first constructor was used.
                if(izuzetak != null){
                    Dijalog.prikaziObavestenje(aktivnostKategorije, "Greška", "Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
                    Log.e("LOGIN", "Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
                }
            }
            if(aktivnostKategorije == null){
                // Reached only in subcategory-screen mode, so the notice goes to exactly one
                // screen.
                if(izuzetak != null){
                    Dijalog.prikaziObavestenje(aktivnostPodkategorije, "Greška", "Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
                    Log.e("LOGIN", "Došlo je do greške u Internet konekciji. \n\nMolimo provjerite Internet konekciju.");
                }
            }
        }
    }
}
