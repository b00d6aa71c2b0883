/*
 * Replaces and reads the whole SQLite table "podgrupa" of subgroups, each with a code, a name and
 * a parent group code. It converts between rows and Podgrupa objects.
 */
package com.pellevex.osnova.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.modeli.Podgrupa;

import java.util.ArrayList;
import java.util.List;

public class PodgrupaDao {

    private Baza baza;

    public PodgrupaDao(Baza baza) {
        this.baza = baza;
    }

    /**
     * Deletes every row and inserts one per list element inside a single transaction; the model's
     * id goes to the "sifra" column.
     */
    public void sacuvajPodgrupe(List<Podgrupa> podgrupe) {
        SQLiteDatabase db = baza.getWritableDatabase();
        db.beginTransaction();

        db.delete("podgrupa", null, null);

        for (Podgrupa podgrupa : podgrupe) {
            ContentValues cv = new ContentValues();
            cv.put("sifra", podgrupa.id);
            cv.put("naziv", podgrupa.naziv);
            cv.put("sifraGrupe", podgrupa.sifraGrupe);

            db.insert("podgrupa", null, cv);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public List<Podgrupa> vratiPodgrupe() {
        List<Podgrupa> rez = new ArrayList<Podgrupa>();
        SQLiteDatabase db = baza.getReadableDatabase();

        String[] columns = {"sifra", "naziv", "sifraGrupe"};

        Cursor cur = db.query("podgrupa", columns, null, null, null, null, null);

        // An empty table leaves the cursor after the last row at once, giving an empty list.
        cur.moveToFirst();
        while(!cur.isAfterLast()) {
            Podgrupa podgrupa = new Podgrupa();

            // These positional reads follow the columns array: 0 is sifra, 1 is naziv and 2 is
            // sifraGrupe.
            podgrupa.id = cur.getLong(0);
            podgrupa.naziv = cur.getString(1);
            podgrupa.sifraGrupe = cur.getLong(2);
            rez.add(podgrupa);

            cur.moveToNext();
        }

        cur.close();

        return rez;
    }
}
