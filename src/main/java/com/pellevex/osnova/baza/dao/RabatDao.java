/*
 * Loads discount entries from a JSON stream into the SQLite table "rabat", replacing the whole
 * table in one transaction. The stream begins with an integer total, used only in the progress
 * label that the download task receives every fifth row, and continues with one object per
 * discount. Nothing here reads the table back.
 */
package com.pellevex.osnova.baza.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.pellevex.osnova.IDownloadZadatak;
import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.pomocne.Stoperica;

import java.io.InputStream;
import java.io.InputStreamReader;

public class RabatDao {

    private Baza baza;

    public RabatDao(Baza baza) {
        this.baza = baza;
    }

    /**
     * Deletes all rows, then inserts one row per JSON object. Any exception skips
     * setTransactionSuccessful, so the finally block rolls back and the previous rows survive. The
     * reader is closed either way, while the Stoperica call after the block runs only when no
     * exception escaped.
     */
    public void sacuvajRabate(InputStream in, IDownloadZadatak zadatak) throws Exception {
        Stoperica stoperica = new Stoperica("BAZA", "sacuvajRabate");

        SQLiteDatabase db = baza.getWritableDatabase();
        db.beginTransaction();

        JsonReader jr = null;
        try {
            db.delete("rabat", null, null);

            jr = new JsonReader(new InputStreamReader(in, "UTF-8"));
            Gson gson = new Gson();

            // Reused for every object; all nine keys are overwritten on each pass.
            ContentValues cv = new ContentValues();

            jr.beginArray();

            // Example: a stream starting with 23 followed by 23 objects gives labels 5/23, 10/23,
            // 15/23 and 20/23.
            int ukupno = gson.fromJson(jr, Integer.class);
            int brojac = 0;

            while (jr.hasNext()) {
                JsonRabat rabat = gson.fromJson(jr, JsonRabat.class);

                cv.put("sifraKomitenta", rabat.sifraKomitenta);
                cv.put("sifraArtikla", rabat.sifraArtikla);
                cv.put("sifraBrenda", rabat.sifraBrenda);
                cv.put("sifraGrupe", rabat.sifraGrupe);
                cv.put("sifraPodgrupe", rabat.sifraPodgrupe);
                cv.put("sifraSkladista", rabat.sifraSkladista);
                cv.put("cena", rabat.cena);
                cv.put("procenat", rabat.procenat);
                cv.put("opis", rabat.opis);

                db.insert("rabat", null, cv);

                brojac++;

                if (brojac % 5 == 0)
                    zadatak.postaviProgressLabelu("preuzimanje\nrabata\n" + brojac + "/" + ukupno);
            }

            jr.endArray();

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            if (jr != null)
                jr.close();
        }

        stoperica.ispisi();
    }

    /**
     * Wire shape of one discount, with single-letter keys. "c" and "r" are read as doubles, and
     * every other field, including "o", as long.
     */
    private class JsonRabat {
        @SerializedName("k")
        public long sifraKomitenta;

        @SerializedName("a")
        public long sifraArtikla;

        @SerializedName("b")
        public long sifraBrenda;

        @SerializedName("g")
        public long sifraGrupe;

        @SerializedName("p")
        public long sifraPodgrupe;

        @SerializedName("s")
        public long sifraSkladista;

        @SerializedName("c")
        public double cena;

        @SerializedName("r")
        public double procenat;

        @SerializedName("o")
        public long opis;
    }
}
