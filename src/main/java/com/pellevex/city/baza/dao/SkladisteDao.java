/*
 * Replaces and reads the local "skladiste" table. sacuvajSkladiste clears it and stores sifra,
 * naziv and vrsta for each item in one transaction. vratiSkladiste returns the rows with a
 * non-empty name, ordered by sifra.
 */
package com.pellevex.city.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.modeli.Skladiste;

import java.util.ArrayList;
import java.util.List;

public class SkladisteDao {
    private BazaCityMobil baza;

    public SkladisteDao(BazaCityMobil baza){
        this.baza = baza;
    }

    public void sacuvajSkladiste(List<Skladiste> skladiste) {
        SQLiteDatabase db = baza.getWritableDatabase();

        // All rows are swapped in one commit; an empty list leaves the table empty.
        db.beginTransaction();

        // Prvo obrisati sva trenutna skladista iz baze
        db.delete("skladiste", null, null);

        // zatim popuniti tabelu sa novopreuzetim skladistima
        for (Skladiste k : skladiste) {
            ContentValues cv = new ContentValues();
            cv.put("sifra", k.sifra);
            cv.put("naziv", k.naziv);
            cv.put("vrsta", k.vrsta);

            db.insert("skladiste", null, cv);
        }

        db.setTransactionSuccessful();
        db.endTransaction();  // commit
    }

    public List<Skladiste> vratiSkladiste(){
        List<Skladiste> skladiste = new ArrayList<Skladiste>();

        SQLiteDatabase db = baza.getReadableDatabase();

        // Only sifra and naziv are read back; vrsta stays at whatever value a new Skladiste holds.
        String[] cols = {"sifra", "naziv"};
        // Rows with an empty or NULL naziv are left out, and the result is sorted by sifra rather
        // than by name.
        Cursor c = db.query("skladiste", cols, "naziv != ''", null, null, null, "sifra");
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Skladiste s = new Skladiste();

            s.sifra = c.getInt(c.getColumnIndex("sifra"));
            s.naziv = c.getString(c.getColumnIndex("naziv"));

            // staviti skladiste u listu
            skladiste.add(s);
            c.moveToNext();
        }
        c.close();

        return skladiste;
    }
}
