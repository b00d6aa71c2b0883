/*
 * Stores and reads contact entries per partner in the SQLite table "kontakti". sacuvajKontakte
 * streams a JSON array whose first element is a count, replaces all rows in one transaction and
 * updates the running task's progress label every fifth row. Both readers filter by partner id.
 * vratiKontakte wraps its query with Stoperica and leaves out the mobile column, while
 * vratiKontakteZaKomitenta includes it.
 */
package com.pellevex.osnova.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.pellevex.osnova.aktivnosti.LoginActivity;
import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.modeli.Kontakt;
import com.pellevex.osnova.pomocne.Stoperica;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class KontaktiDao {

    private Baza baza;

    public KontaktiDao(Baza baza) {
        this.baza = baza;
    }

    /**
     * Returns the contacts whose idKomitenta equals the argument, in table order, or an empty list
     * when there are none. mobilni is not selected, so it stays unset on the returned objects.
     */
    public List<Kontakt> vratiKontakte(long idKomitenta) {
        Stoperica stoperica = new Stoperica("BAZA", "vratiKontakte");

        SQLiteDatabase db = baza.getReadableDatabase();
        Cursor c = db.query("kontakti", new String[] { "idKomitenta", "naziv", "email", "skype", "telefon" }, "idKomitenta=" + idKomitenta, null, null, null, null);

        List<Kontakt> kontakti = new ArrayList<Kontakt>();

        // A fresh cursor sits before the first row, so moveToNext alone visits every row; no
        // moveToFirst is needed.
        while (c.moveToNext()) {
            Kontakt k = new Kontakt();

            k.idKomitenta = c.getLong(c.getColumnIndex("idKomitenta"));
            k.naziv = c.getString(c.getColumnIndex("naziv"));
            k.telefon = c.getString(c.getColumnIndex("telefon"));
            k.skype = c.getString(c.getColumnIndex("skype"));
            k.email = c.getString(c.getColumnIndex("email"));

            kontakti.add(k);
        }

        c.close();

        stoperica.ispisi();

        return kontakti;
    }


    /**
     * The stream must hold a JSON array whose first element is an integer total, followed by
     * contact objects. All rows are deleted and reinserted in one transaction; a parse or insert
     * exception leaves it unmarked, so the finally block rolls back. Example: with a total of 12,
     * the label shows 5/12 and then 10/12, and rows 11 and 12 bring no further update.
     */
    public void sacuvajKontakte(InputStream in, LoginActivity.AsinhroniZadatak zadatak) throws Exception {
        Stoperica stoperica = new Stoperica("BAZA", "sacuvajKontakte");

        SQLiteDatabase db = baza.getWritableDatabase();
        db.beginTransaction();

        JsonReader jr = null;
        try {
            db.delete("kontakti", null, null);

            jr = new JsonReader(new InputStreamReader(in, "UTF-8"));
            Gson gson = new Gson();

            ContentValues cv = new ContentValues();

            int brojac = 0;

            jr.beginArray();

            // Reading the leading number here leaves only objects for the loop. It is used only in
            // the progress text and is never compared with the number of rows read.
            int ukupno = gson.fromJson(jr, Integer.class);

            while (jr.hasNext()) {
                JsonKontakt kontakt = gson.fromJson(jr, JsonKontakt.class);

                cv.put("idKomitenta", kontakt.idKomitenta);
                cv.put("telefon", kontakt.telefon);
                cv.put("mobilni", kontakt.mobilni);
                cv.put("email", kontakt.email);
                cv.put("skype", kontakt.skype);
                cv.put("naziv", kontakt.naziv);

                db.insert("kontakti", null, cv);

                brojac++;

                // The label changes only on every fifth inserted row, not on each one.
                if(brojac % 5 == 0) {
                    zadatak.postaviProgressLabelu("preuzimanje\nkontakata\n"+brojac+"/"+ukupno);
                }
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
     * Works like vratiKontakte but also reads mobilni, reads the id with getInt and takes no
     * timing.
     */
    public List<Kontakt> vratiKontakteZaKomitenta(long sifraKomitenta){
        List<Kontakt> lista = new ArrayList<>();

        String [] columns = new String[]{"idKomitenta", "telefon", "mobilni", "email", "skype", "naziv"};
        SQLiteDatabase db = baza.getReadableDatabase();

        Cursor cursor = db.query("kontakti", columns, "idKomitenta="+sifraKomitenta, null, null, null, null);

        while (cursor.moveToNext()){
            Kontakt kontakt = new Kontakt();

            kontakt.idKomitenta = cursor.getInt(cursor.getColumnIndex("idKomitenta"));
            kontakt.telefon = cursor.getString(cursor.getColumnIndex("telefon"));
            kontakt.mobilni = cursor.getString(cursor.getColumnIndex("mobilni"));
            kontakt.email = cursor.getString(cursor.getColumnIndex("email"));
            kontakt.skype = cursor.getString(cursor.getColumnIndex("skype"));
            kontakt.naziv = cursor.getString(cursor.getColumnIndex("naziv"));

            lista.add(kontakt);
        }

        cursor.close();

        return lista;
    }



    /**
     * Wire shape of one contact, with single-letter keys; each field is written to the column of
     * the same name in sacuvajKontakte.
     */
    private class JsonKontakt {
        @SerializedName("i")
        public long idKomitenta;

        @SerializedName("t")
        public String telefon;

        @SerializedName("n")
        public String naziv;

        @SerializedName("m")
        public String mobilni;

        @SerializedName("s")
        public String skype;

        @SerializedName("e")
        public String email;

    }

}
