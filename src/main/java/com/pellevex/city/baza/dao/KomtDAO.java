/*
 * Manages the komt table of business partners: a full replace inside one transaction, a
 * name-sorted list, the recent partner history of a commercialist, and a lookup of one partner by
 * code. The save and the list use only komt. The history read joins komitent_history with komt.
 * The single lookup enforces that a code matches exactly one row.
 */
package com.pellevex.city.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.modeli.Komitent;
import com.pellevex.osnova.pomocne.Stoperica;

import java.util.ArrayList;
import java.util.List;

public class KomtDAO {

    private BazaCityMobil baza;

    public KomtDAO(BazaCityMobil baza) {
        this.baza = baza;
    }

    /**
     * Deletes all partners, then inserts the list, all in one transaction; if anything throws
     * before the success mark, the delete is rolled back along with the inserts.
     */
    public void sacuvajKomitente(List<Komitent> komitenti){
        SQLiteDatabase db = baza.getWritableDatabase();
        db.beginTransaction();


        db.delete("komt", null, null);

        StringBuilder builder = new StringBuilder();

        for (Komitent komitent : komitenti) {
            ContentValues values = new ContentValues();

            values.put("sifra", komitent.sifra);
            values.put("naziv", komitent.naziv);
            values.put("adresa", komitent.adresa);

            builder.append(", ("+komitent.sifra+", "+komitent.naziv+", "+komitent.naziv+")");

            db.insert("komt", null, values);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public List<Komitent> vratiKomitente(){


        List<Komitent> komitenti = new ArrayList<>();

        String[] kolone = {"sifra", "naziv", "adresa"};

        SQLiteDatabase db = baza.getReadableDatabase();
        // The filter removes empty names, and also NULL names, because NULL != '' does not
        // evaluate to true.
        Cursor cursor = db.query("komt", kolone, "naziv != ''", null, null, null, "naziv");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Komitent komitent = new Komitent();
            komitent.sifra = cursor.getLong(cursor.getColumnIndex("sifra"));
            komitent.naziv = cursor.getString(cursor.getColumnIndex("naziv"));
            komitent.adresa = cursor.getString(cursor.getColumnIndex("adresa"));
            komitenti.add(komitent);
            cursor.moveToNext();

        }
        cursor.close();
        return komitenti;
    }

    /**
     * Returns at most ten history entries for the commercialist, newest first by id. An entry
     * whose partner is not in komt still appears, with a null name, because of the outer join.
     */
    public List<Komitent> vratiPrethodnoIzabraneKomitente(int sifraKomercijaliste){

        Stoperica stoperica = new Stoperica("BAZA", "vratiPrethodnoIzabraneKomitente");

        List<Komitent> lista = new ArrayList<>();

        String query = "SELECT " +
                "H.id, " +
                "H.sifraKomercijaliste, " +
                "H.sifraKomitenta, " +
                "K.sifra, " +
                "K.naziv " +
                "FROM " +
                "komitent_history AS H LEFT " +
                "OUTER JOIN " +
                "komt AS K " +
                "ON H.sifraKomitenta = K.sifra " +
                "WHERE H.sifraKomercijaliste='" + sifraKomercijaliste + "'" +
                "ORDER BY H.id DESC LIMIT 10";

        SQLiteDatabase db = baza.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {

            Komitent komitent = new Komitent();
            // The code is read from the history column, so it is always filled even when the join
            // found no name.
            komitent.setSifra(cursor.getInt(cursor.getColumnIndex("sifraKomitenta")));
            komitent.setNaziv(cursor.getString(cursor.getColumnIndex("naziv")));
            lista.add(komitent);
        }

        cursor.close();
        stoperica.ispisi(lista.size() + " komitenata");
        return lista;
    }

    /**
     * Returns the one partner with this code, loading only code and name, not the address. No row,
     * or more than one row, throws IllegalStateException after the cursor is closed. For example,
     * if code 15 is stored twice, the method throws with the "more than one" message.
     */
    public Komitent vratiKomitenta(long sifraKomitenta) {
        String[] kolone = {"sifra", "naziv"};
        String selection = "sifra=" + sifraKomitenta;

        SQLiteDatabase db = baza.getReadableDatabase();
        Cursor cursor = db.query("komt", kolone, selection, null, null, null, null);

        Komitent komitent = null;

        // Every row count falls into exactly one of the three branches, so komitent is non-null
        // whenever the method returns normally.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            komitent = new Komitent();
            komitent.sifra = cursor.getLong(cursor.getColumnIndex("sifra"));
            komitent.naziv = cursor.getString(cursor.getColumnIndex("naziv"));
        }
        else if (cursor.getCount() == 0) {
            cursor.close();
            throw new IllegalStateException("Komitent " + sifraKomitenta + " ne postoji u bazi podataka");
        }
        else if (cursor.getCount() > 1) {
            cursor.close();
            throw new IllegalStateException("Postoji vise od jednog komitenta sa sifrom " + sifraKomitenta + " u bazi podataka");
        }

        cursor.close();
        return komitent;
    }
}
