/*
 * Keeps the local grupa table of group ids and names. One method replaces its contents from a
 * list, and the other reads all rows back into Grupa objects.
 */
package com.pellevex.city.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.osnova.modeli.Grupa;

import java.util.ArrayList;
import java.util.List;

public class GrupaDao {
    private BazaCityMobil baza;

    public GrupaDao(BazaCityMobil _baza) {
        this.baza = _baza;
    }

    /**
     * The delete and the inserts share a transaction, so the table is rewritten as one step; an
     * empty list leaves it empty.
     */
    public void sacuvajGrupe(List<Grupa> grupe) {
        SQLiteDatabase db = baza.getWritableDatabase();
        db.beginTransaction();
        db.delete("grupa", null, null);

        for (Grupa g : grupe) {
            ContentValues values = new ContentValues();
            values.put("sifra", g.id);
            values.put("naziv",g.naziv);
            db.insert("grupa", null, values);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public List<Grupa> vratiGrupe() {
        List<Grupa> grupe = new ArrayList<>();
        SQLiteDatabase db = baza.getReadableDatabase();
        Cursor cursor = db.query("grupa", new String[]{"sifra", "naziv"}, null, null, null, null, null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned. Rows come back in no specified order.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            Grupa g = new Grupa();
            g.id = cursor.getLong(cursor.getColumnIndex("sifra"));
            g.naziv = cursor.getString(cursor.getColumnIndex("naziv"));
            grupe.add(g);
            cursor.moveToNext();
        }
        cursor.close();
        return grupe;
    }
}
