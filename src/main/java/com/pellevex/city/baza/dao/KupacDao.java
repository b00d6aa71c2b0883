/*
 * Replaces and reads the kupac table of customers, each with a code, name and address. The save
 * wipes the table and inserts the new list within one transaction. The read returns customers with
 * a non-empty name, sorted by name.
 */
package com.pellevex.city.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.modeli.Kupac;

import java.util.ArrayList;
import java.util.List;

public class KupacDao {

    private BazaCityMobil baza;

    public KupacDao(BazaCityMobil baza) {
        this.baza = baza;
    }

    /**
     * Commits only after the delete and every insert have run; an empty list leaves an empty
     * table.
     */
    public void sacuvajKupca(List<Kupac> kupci) {
        SQLiteDatabase db = baza.getWritableDatabase();
        db.beginTransaction();

        db.delete("kupac", null, null);

        for (Kupac k : kupci) {
            ContentValues values = new ContentValues();
            values.put("sifra", k.sifra);
            values.put("naziv", k.naziv);
            values.put("adresa", k.adresa);
            db.insert("kupac", null, values);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public List<Kupac> vratiKupca() {
        List<Kupac> kupci = new ArrayList<>();

        String[] columns = {"sifra","naziv","adresa"};

        SQLiteDatabase db = baza.getReadableDatabase();
        // Empty and NULL names are filtered out, and codes are read with getInt, so they are
        // handled as 32-bit values.
        Cursor cursor = db.query("kupac", columns,"naziv != ''",null, null, null, "naziv");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Kupac kupac = new Kupac();
            kupac.sifra = cursor.getInt(cursor.getColumnIndex("sifra"));
            kupac.naziv = cursor.getString(cursor.getColumnIndex("naziv"));
            kupac.adresa = cursor.getString(cursor.getColumnIndex("adresa"));
            kupci.add(kupac);
            cursor.moveToNext();
        }

        cursor.close();
        return kupci;
    }
}
