/*
 * Downloads the full list of subgroups from the server's json_podgrupe.php endpoint on a
 * background thread and hands it to whichever of two screens started the task. The constructor
 * chosen sets the mode. Built with a GrupeActivity, it keeps every subgroup. Built with a
 * PodgrupeActivity, it keeps only those whose id_grupa equals the given group id. A non-cancelable
 * progress dialog is shown from onPreExecute until onPostExecute, which either passes the list on
 * or, when doInBackground recorded a failure, shows an error notice.
 */
package com.pellevex.city.json;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.pellevex.city.aktivnosti.GrupeActivity;
import com.pellevex.city.aktivnosti.PodgrupeActivity;
import com.pellevex.city.modeli.Podgrupe;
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

public class JSONPodgrupe extends AsyncTask <Void, Void, List<Podgrupe>> {

    /**
     * Created in the constructor against the calling activity, shown in onPreExecute and dismissed
     * in onPostExecute on every outcome.
     */
    private ProgressDialog dijalog;
    /**
     * Exactly one of these two activity fields is set, by the constructor used. The other stays
     * null, and which one is null selects the filtering in doInBackground and the target in
     * onPostExecute.
     */
    GrupeActivity aktivnostGrupe;
    PodgrupeActivity aktivnostPodgrupe;
    /**
     * Written on the background thread when the device is offline or fetching or parsing fails,
     * and read in onPostExecute to decide whether to show the error notice.
     */
    private Exception izuzetak = null;
    /**
     * Left at 0 by the GrupeActivity constructor, where it is never consulted because no filtering
     * happens.
     */
    int idGrupa;

    public JSONPodgrupe(GrupeActivity aktivnost) {
        aktivnostGrupe = aktivnost;
        dijalog  = new ProgressDialog(aktivnost);
    }

    public JSONPodgrupe(PodgrupeActivity aktivnost, int idGrupa) {
        aktivnostPodgrupe = aktivnost;
        this.idGrupa = idGrupa;
        dijalog = new ProgressDialog(aktivnost);
    }

    @Override
    protected List<Podgrupe> doInBackground(Void... params) {

        HttpURLConnection konekcija = null;
        BufferedReader procitaj = null;
        // Connectivity is checked first so an offline device skips the request entirely. The early
        // return still runs the finally block, which then has nothing to release.
        boolean internetDostupan = WebServis.internetDostupan();
        try {
            if (!internetDostupan){
                izuzetak =new Exception("Nema interneta");
                return null;
            }
            URL url = new URL(Podaci.vratiAdresuServera() + "android/json_podgrupe.php");

            konekcija = (HttpURLConnection) url.openConnection();
            konekcija.connect();
            InputStream stream = konekcija.getInputStream();
            procitaj = new BufferedReader(new InputStreamReader(stream));
            StringBuilder buffer = new StringBuilder("");
            String linija ="";
            // Lines are joined without their separators, which is harmless for JSON because
            // whitespace between tokens carries no meaning.
            while ((linija=procitaj.readLine())!=null){
                buffer.append(linija);
            }
            String tekst =  buffer.toString();
            // The response must be a top-level JSON array of objects with integer id and id_grupa
            // and a string naziv. A missing key or a different shape throws, and the whole result
            // becomes null rather than a partial list.
            JSONArray jsonPodgrupe = new JSONArray(tekst);
            List<Podgrupe> lista = new ArrayList<>();
            for (int i = 0; i < jsonPodgrupe.length(); i++) {
                JSONObject jsonObject = jsonPodgrupe.getJSONObject(i);
                Podgrupe podgrupa = new Podgrupe();
                podgrupa.setId(jsonObject.getInt("id"));
                podgrupa.setId_grupa(jsonObject.getInt("id_grupa"));
                podgrupa.setNaziv(jsonObject.getString("naziv"));
                int id_grupaprovjera = podgrupa.getId_grupa();
                // Za pojedinacnu grupu zadrzavaju se samo njene podgrupe
                if (aktivnostPodgrupe == null) {
                    lista.add(podgrupa);
                } else {
                    // Example: with idGrupa 3, an entry with id_grupa 3 is kept and one with
                    // id_grupa 5 is skipped. An empty array yields an empty list, not null.
                    if (id_grupaprovjera == idGrupa) {
                        lista.add(podgrupa);
                    }
                }
            }
            return lista;
        }
        catch (Exception e) {
            izuzetak  = e;
        }
        finally {
            // Disconnect and close run on success and failure alike. A close failure is only
            // logged, so it cannot replace the returned list.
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
        // Reached only after the catch block has stored the exception.
        return null;
    }

    @Override
    protected  void onPreExecute() {
        dijalog.setMessage("Učitavanje");
        dijalog.setTitle("Loading");
        dijalog.setCancelable(false);
        dijalog.show();
    }

    @Override
    protected  void onPostExecute(List<Podgrupe> lista) {
        super.onPostExecute(lista);
        // Dismissed before anything else, so the dialog is closed even when the activity has
        // meanwhile been destroyed.
        dijalog.dismiss();
        if(lista != null) {
            if(aktivnostPodgrupe!=null){
                // Skips the update when the screen was destroyed while the request was running.
                if (aktivnostPodgrupe.isDestroyed) {
                    return;
                }
                aktivnostPodgrupe.postaviPodgrupe(lista);
            }
            if(aktivnostGrupe!=null){
                if (aktivnostGrupe.isDestroyed) {
                    return;
                }
                aktivnostGrupe.postaviPodgrupe(lista);
            }
        }
        else if(izuzetak!=null){
            // The notice goes to whichever activity is set. The stored exception itself is not
            // shown to the user.
            Dijalog.prikaziObavestenje(aktivnostGrupe!=null ? aktivnostGrupe : aktivnostPodgrupe, "Greška", "Došlo je do greške u konekciji sa serverom. \n\nMolimo provjerite Internet konekciju na Vašem uređaju.");
            Log.e("JSONPodgrupe","Došlo je do greške u konekciji sa serverom. \n\nMolimo provjerite Internet konekciju na Vašem uređaju.");
        }
    }
}
