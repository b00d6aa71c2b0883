/*
 * Keeps customers' business units in the SQLite table "poslovna". One method replaces all rows
 * from a list, one lists them all, and one finds a unit by its own code together with its customer
 * code.
 */
package com.pellevex.osnova.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.modeli.PoslovnaJedinica;

import java.util.ArrayList;
import java.util.List;

public class PoslovnaJedinicaDao {

    private Baza baza;

    public PoslovnaJedinicaDao(Baza baza) {
        this.baza = baza;
    }

    /**
     * Deletes and reinserts all rows inside one transaction, mapping the model's id to the "sifra"
     * column.
     */
    public void sacuvajPoslovneJedinice(List<PoslovnaJedinica> poslovne) {
        SQLiteDatabase db = baza.getWritableDatabase();
        db.beginTransaction();

        db.delete("poslovna", null, null);

        for (PoslovnaJedinica poslovna : poslovne) {
            ContentValues cv = new ContentValues();

            cv.put("sifra", poslovna.id);
            cv.put("naziv", poslovna.naziv);
            cv.put("idKupca", poslovna.idKupca);

            db.insert("poslovna", null, cv);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public List<PoslovnaJedinica> vratiPoslovneJedinice(){
        List<PoslovnaJedinica> rez = new ArrayList<PoslovnaJedinica>();
        // A default-constructed unit always comes first, before any stored row. The list is
        // therefore never empty, and stored units start at index 1.
        rez.add(new PoslovnaJedinica());

        SQLiteDatabase db = baza.getReadableDatabase();

        // Stored units follow the placeholder sorted by name in descending order.
        Cursor cursor = db.query("poslovna", new String[]{"sifra", "naziv", "idKupca"},
                null, null, null, null, "naziv DESC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            PoslovnaJedinica poslovna = new PoslovnaJedinica();

            poslovna.id = cursor.getInt(0);
            poslovna.naziv = cursor.getString(1);
            poslovna.idKupca = cursor.getLong(2);

            rez.add(poslovna);
            cursor.moveToNext();
        }

        cursor.close();

        return rez;
    }

    /**
     * Returns the unit that matches both codes, or null when none does. Only the first row is read
     * if several match, and idKupca is left unset on the result.
     */
    public PoslovnaJedinica vratiPoslovnu(long sifraPoslovna, long sifraKupca){
        SQLiteDatabase db = baza.getReadableDatabase();
        PoslovnaJedinica nova = null;

        Cursor cursor = db.query("poslovna", new String[]{"sifra", "naziv"},
                "sifra="+sifraPoslovna+" and idKupca="+sifraKupca, null, null, null, null);

        if (cursor.moveToFirst()){
            nova = new PoslovnaJedinica();

            nova.id = cursor.getLong(0);
            nova.naziv = cursor.getString(1);
        }

        cursor.close();

        return nova;
    }

}
