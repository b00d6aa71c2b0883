/*
 * Keeps the local "putnik" table as a copy of a list. sacuvajPutnika deletes every row and inserts
 * the new ones in a single transaction, and vratiPutnike reads them back sorted by name.
 */
package com.pellevex.city.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.modeli.Putnik;

import java.util.ArrayList;
import java.util.List;

public class PutnikDao {
    private BazaCityMobil baza;

    public PutnikDao(BazaCityMobil baza){
        this.baza = baza;
    }

    public void sacuvajPutnika(List<Putnik> putnik) {
        SQLiteDatabase db = baza.getWritableDatabase();

        // The delete and the inserts commit together; passing an empty list clears the table.
        db.beginTransaction();

        // Prvo obrisati sve trenutne putnike iz baze
        db.delete("putnik", null, null);

        // zatim popuniti tabelu sa novopreuzetim putnicima
        for (Putnik k : putnik) {
            ContentValues cv = new ContentValues();
            cv.put("sifra", k.sifra);
            cv.put("naziv", k.naziv);
            db.insert("putnik", null, cv);
        }

        db.setTransactionSuccessful();
        db.endTransaction();  // commit
    }

    public List<Putnik> vratiPutnike(){
        List<Putnik> putnici = new ArrayList<Putnik>();

        SQLiteDatabase db = baza.getReadableDatabase();

        String[] cols = {"sifra", "naziv"};
        // The filter drops rows whose naziv is empty, and NULL ones too, since NULL != '' is not
        // true in SQL; "naziv" as the last argument sorts the result alphabetically by name.
        Cursor c = db.query("putnik", cols, "naziv != ''", null, null, null, "naziv");
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Putnik putnik = new Putnik();

            // Columns are looked up by name, so the order in cols does not matter here.
            putnik.sifra = c.getInt(c.getColumnIndex("sifra"));
            putnik.naziv = c.getString(c.getColumnIndex("naziv"));

            // staviti putnika u listu
            putnici.add(putnik);
            c.moveToNext();
        }
        c.close();

        return putnici;
    }

}
