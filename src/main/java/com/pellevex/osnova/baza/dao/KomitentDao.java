/*
 * Stores and reads business partners in the SQLite table "kupac". sacuvajKomitente streams a JSON
 * array into the table inside one transaction, replacing all rows. The two readers turn rows back
 * into Komitent objects: either the full list sorted by name or a single partner by code.
 */
package com.pellevex.osnova.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.modeli.Komitent;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class KomitentDao {

    private Baza baza;

    public KomitentDao(Baza baza) {
        this.baza = baza;
    }

    /**
     * Returns all partners ordered by name. akcije is stored as an integer and becomes true only
     * when it equals 1, so 0 or 2 both read as false.
     */
    public List<Komitent> vratiKomitente() {
        List<Komitent> rez = new ArrayList<Komitent>();

        String[] columns = {"sifra", "naziv", "akcije"};

        SQLiteDatabase db = baza.getReadableDatabase();

        Cursor cur = db.query("kupac", columns, null, null, null, null, "naziv");

        cur.moveToFirst();
        while(!cur.isAfterLast()) {
            Komitent komitent = new Komitent();

            // Positions 0 and 1 follow the columns array; reordering that array would break these
            // two reads.
            komitent.id = cur.getLong(0);
            komitent.naziv = cur.getString(1);
            komitent.akcije = cur.getInt(cur.getColumnIndex("akcije")) == 1;

            rez.add(komitent);
            cur.moveToNext();
        }

        cur.close();
		
        return rez;
    }
	
    /**
     * Looks up exactly one partner. Zero or several matching rows throw IllegalStateException
     * after the cursor is closed, so a successful call never returns null. akcije is not selected
     * and keeps its default.
     */
    public Komitent vratiKomitenta(long sifra) {
        String[] columns = {"sifra", "naziv"};

        SQLiteDatabase db = baza.getReadableDatabase();

        String where = "sifra=" + sifra;
        Cursor cur = db.query("kupac", columns, where, null, null, null, null);

        Komitent rez = null;

        if (cur.getCount() == 1) {
            cur.moveToFirst();

            rez = new Komitent();

            rez.id = cur.getLong(cur.getColumnIndex("sifra"));
            rez.naziv = cur.getString(cur.getColumnIndex("naziv"));
        } else {
            if (cur.getCount() == 0) {
                cur.close();
                throw new IllegalStateException("Komitent " + sifra + " ne postoji u bazi podataka");
            }

            if (cur.getCount() > 1) {
                cur.close();
                throw new IllegalStateException("Postoji vise od jednog komitenta sa sifrom " + sifra + " u bazi podataka");
            }
        }

        cur.close();
		
        return rez;
    }

    /**
     * Deletes all rows, reads the stream as a JSON array of objects and inserts one row per
     * object. The transaction commits only if the whole array is read; any exception skips
     * setTransactionSuccessful, so the finally block rolls back and the old rows remain. The JSON
     * reader is closed in every case.
     */
    public void sacuvajKomitente(InputStream in) throws Exception {
        SQLiteDatabase db = baza.getWritableDatabase();
        db.beginTransaction();

        JsonReader jr = null;
        try {
            db.delete("kupac", null, null);

            jr = new JsonReader(new InputStreamReader(in, "UTF-8"));
            Gson gson = new Gson();

            // One ContentValues is reused for all rows; each iteration overwrites the same three
            // keys, so no value from a previous object carries over.
            ContentValues cv = new ContentValues();

            jr.beginArray();
            while (jr.hasNext()) {
                JsonKomitent komitent = gson.fromJson(jr, JsonKomitent.class);

                cv.put("sifra", komitent.sifra);
                cv.put("naziv", komitent.naziv);
                cv.put("akcije", komitent.akcije);

                db.insert("kupac", null, cv);
            }

            jr.endArray();

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            if (jr != null)
                jr.close();
        }
    }


    /**
     * Wire shape of one partner. The JSON keys "s", "n" and "a" map to the code, the name and the
     * integer written to akcije.
     */
    private class JsonKomitent {
        @SerializedName("s")
        public long sifra;

        @SerializedName("n")
        public String naziv;

        @SerializedName("a")
        public int akcije;
    }
}
