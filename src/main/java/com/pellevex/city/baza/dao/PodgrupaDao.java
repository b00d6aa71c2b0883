/*
 * Replaces and reads the local "podgrupa" table through the database helper passed in.
 * sacuvajPodgrupe wipes the table and inserts the given list inside one transaction, so the old
 * rows and the new set are swapped in a single commit. vratiPodgrupe maps every row back to a
 * Podgrupa.
 */
package com.pellevex.city.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.osnova.modeli.Podgrupa;

import java.util.ArrayList;
import java.util.List;

public class PodgrupaDao {
    private BazaCityMobil baza;

    public PodgrupaDao(BazaCityMobil baza){
        this.baza = baza;
    }

    public void sacuvajPodgrupe(List<Podgrupa> podgrupe) {
        SQLiteDatabase db = baza.getWritableDatabase();

        // The delete and all inserts commit together only after setTransactionSuccessful; an empty
        // list leaves the table empty.
        db.beginTransaction();

        // Prvo obrisati sve trenutne podgrupe iz baze
        db.delete("podgrupa", null, null);

        // zatim popuniti tabelu sa novopreuzetim podgrupama
        for (Podgrupa podgrupa : podgrupe) {
            ContentValues cv = new ContentValues();
            cv.put("sifra", podgrupa.id);
            cv.put("naziv", podgrupa.naziv);
            cv.put("sifraGrupe", podgrupa.sifraGrupe);
            // insert reports a rejected row by returning -1 rather than throwing, so the loop goes
            // on with the remaining rows.
            db.insert("podgrupa", null, cv);
        }

        db.setTransactionSuccessful();
        db.endTransaction();  // commit
    }

    public List<Podgrupa> vratiPodgrupe(){
        List<Podgrupa> podgrupe = new ArrayList<Podgrupa>();

        SQLiteDatabase db = baza.getReadableDatabase();

        String[] cols = {"sifra", "naziv", "sifraGrupe"};
        Cursor c = db.query("podgrupa", cols, null, null, null, null, null);
        // On an empty table moveToFirst finds no row and isAfterLast is already true, so the loop
        // is skipped and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Podgrupa podgrupa = new Podgrupa();

            // Columns are read by position, so indexes 0, 1 and 2 must follow the order of cols
            // above.
            podgrupa.id = c.getLong(0);
            podgrupa.naziv = c.getString(1);
            podgrupa.sifraGrupe = c.getLong(2);

            // staviti podgrupu u listu
            podgrupe.add(podgrupa);
            c.moveToNext();
        }
        c.close();

        return podgrupe;
    }

}
