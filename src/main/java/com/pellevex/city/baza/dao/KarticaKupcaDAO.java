/*
 * Keeps the komt table of business partners and reads the recent partner history of a
 * commercialist. A save replaces the whole table in one transaction. The plain list returns
 * partners that have a non-empty name, sorted by name. The history read joins komitent_history,
 * which no method here writes, with komt and returns up to ten newest entries.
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

public class KarticaKupcaDAO {

    private BazaCityMobil baza;

    public KarticaKupcaDAO(BazaCityMobil baza) {
        this.baza = baza;
    }

    /**
     * Deletes every partner and inserts the given list in one transaction, committing only after
     * each insert has been tried; an empty list leaves the table empty.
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

    /**
     * Drops rows whose name is the empty string. A NULL name is dropped as well, because in SQL
     * NULL != '' is not true.
     */
    public List<Komitent> vratiKomitente(){


        List<Komitent> komitenti = new ArrayList<>();

        String[] kolone = {"sifra", "naziv", "adresa"};

        SQLiteDatabase db = baza.getReadableDatabase();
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
     * Returns history entries newest first by id, capped at 10, so a partner chosen several times
     * appears once per entry. The LEFT OUTER JOIN keeps entries whose partner is missing from
     * komt, and their name comes back null.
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

        // Starting before the first row, moveToNext visits each row once, and an empty result
        // skips the loop.
        while (cursor.moveToNext()) {

            Komitent komitent = new Komitent();
            // The code is taken from the history side, so it is set even when the join finds no
            // komt row.
            komitent.setSifra(cursor.getInt(cursor.getColumnIndex("sifraKomitenta")));
            komitent.setNaziv(cursor.getString(cursor.getColumnIndex("naziv")));
            lista.add(komitent);
        }

        cursor.close();
        stoperica.ispisi(lista.size() + " komitenata");
        return lista;
    }
}
