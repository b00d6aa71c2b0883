/*
 * Reads and writes the local skladiste table through an open Baza supplied by the caller.
 * sacuvajSkladista replaces the whole table with the given list. vratiSkladista and vratiSkladiste
 * read rows back into new Skladiste objects, mapping the model's id to the sifra column.
 */
package com.pellevex.osnova.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.modeli.Skladiste;

import java.util.ArrayList;
import java.util.List;

public class SkladisteDao {

    private Baza baza;

    public SkladisteDao(Baza baza) {
        this.baza = baza;
    }

    /**
     * Zamenjuje sva skladista u jednoj transakciji. Sifra modela se cuva u koloni "sifra".
     */
    public void sacuvajSkladista(List<Skladiste> skladista) {
        SQLiteDatabase db = baza.getWritableDatabase();
        db.beginTransaction();

        // Deleting all rows first makes the list a full replacement, so an empty list leaves the
        // table empty.
        db.delete("skladiste", null, null);

        for (Skladiste skladiste : skladista) {
            ContentValues cv = new ContentValues();
            cv.put("sifra", skladiste.id);
            cv.put("naziv", skladiste.naziv);

            db.insert("skladiste", null, cv);
        }

        // Marks the transaction successful, so endTransaction commits the delete and all inserts
        // together.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public List<Skladiste> vratiSkladista() {
        List<Skladiste> rez = new ArrayList<Skladiste>();

        // Rows come back ordered by sifra.
        Cursor cur = baza.getReadableDatabase().query("skladiste", new String[]{"sifra", "naziv"}, null, null, null, null, "sifra");

        while (cur.moveToNext()) {
            Skladiste skladiste = new Skladiste();
            skladiste.id = cur.getLong(0);
            skladiste.naziv = cur.getString(1);
            rez.add(skladiste);
        }

        cur.close();

        return rez;
    }

    /**
     * Vraca skladiste sa datom sifrom, ili null ako ga nema.
     */
    public Skladiste vratiSkladiste(long sifra) {
        Skladiste rez = null;

        // The code is bound as a string argument instead of being written into the where clause.
        Cursor cur = baza.getReadableDatabase().query("skladiste", new String[]{"sifra", "naziv"}, "sifra=?", new String[]{String.valueOf(sifra)}, null, null, null);

        // Only the first matching row is read.
        if (cur.moveToFirst()) {
            rez = new Skladiste();
            rez.id = cur.getLong(0);
            rez.naziv = cur.getString(1);
        }

        cur.close();

        return rez;
    }
}
