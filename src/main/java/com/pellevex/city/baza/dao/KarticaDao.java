/*
 * Stores and reads customer balance cards in the "kartica" SQLite table, through the shared
 * BazaCityMobil helper. sacuvajKarticeKupaca replaces the whole table with a given list inside one
 * transaction. The four list readers turn each row of the same sixteen columns into a KarticaKupca
 * and differ only in their filter and sort order. The two vratiKarticuKupca overloads load a list
 * through one of those readers and then search it in memory for a customer code. The helper is the
 * only state the methods share, so every read sees whatever the last committed save left in the
 * table.
 */
package com.pellevex.city.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.modeli.KarticaKupca;

import java.util.ArrayList;
import java.util.List;

public class KarticaDao {

    /**
     * Supplies the readable and writable database to every method; the single-card lookups close
     * it when they find a match.
     */
    private BazaCityMobil baza;

    public KarticaDao(BazaCityMobil baza) {
        this.baza = baza;
    }

    /**
     * Replaces the table in full: all existing rows are deleted, then the list is inserted, all in
     * one transaction, so an empty list leaves an empty table. If anything throws before the
     * commit, the delete is not applied either.
     */
    public void sacuvajKarticeKupaca(List<KarticaKupca> kartice) {
        SQLiteDatabase db = baza.getWritableDatabase();
        db.beginTransaction();

        // Clearing first keeps rows from an earlier save from piling up; nothing here removes
        // duplicates within the list that is passed in.
        db.delete("kartica", null, null);

        for (KarticaKupca k : kartice) {
            ContentValues values = new ContentValues();
            values.put("sifraKupca", k.sifraKupca);
            values.put("nazivKupca", k.nazivKupca);
            values.put("nazivKomercijaliste", k.nazivKomercijaliste);
            values.put("sifraKomercijaliste", k.sifraKomercijaliste);
            // The model's second commercialist fields are stored under the posrednik column names,
            // and every reader maps them back the same way, so a rename has to change both sides
            // together.
            values.put("nazivPosrednika", k.nazivKomercijaliste2);
            values.put("sifraPosrednika", k.sifraKomercijaliste2);
            values.put("region", k.region);
            values.put("ukupno", k.ukupno);
            values.put("nedospelo", k.nedospelo);
            values.put("dospelo", k.dospelo);
            values.put("_15dana", k._15dana);
            values.put("_30dana", k._30dana);
            values.put("_45dana", k._45dana);
            values.put("_60dana", k._60dana);
            values.put("_90dana", k._90dana);
            values.put("preko90dana", k.preko90dana);
            // When insert cannot store a row it returns -1, which neither stops the loop nor
            // prevents the commit of the other rows.
            db.insert("kartica", null, values);
        }

        // The delete and all inserts commit only because success is marked before endTransaction;
        // ending without the mark rolls all of them back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads the whole table through vratiKarticeKupaca and returns the first card whose customer
     * code equals sifraKupca, or null if no card matches. Every row is mapped before the search
     * starts, even when the match is the first row.
     */
    public KarticaKupca vratiKarticuKupca(long sifraKupca) {
        List<KarticaKupca> svaDugovanja = vratiKarticeKupaca();

        for (KarticaKupca k : svaDugovanja) {
            if (k.sifraKupca == sifraKupca) {
                // The shared helper is closed only on a match; the null path leaves it open.
                baza.close();
                return k;
            }
        }

        return null;
    }

    /**
     * Runs the same search, but only over the rows that vratiSvaDugovanja(long) returns for one
     * commercialist. For example, customer 5 is found under commercialist 12 only if its row
     * carries sifraKomercijaliste 12; if its only row is under commercialist 7, the result is
     * null.
     */
    public KarticaKupca vratiKarticuKupca(long sifraKupca, long sifraKomercijaliste) {
        List<KarticaKupca> svaDugovanja = vratiSvaDugovanja(sifraKomercijaliste);

        for (KarticaKupca k : svaDugovanja) {
            if (k.sifraKupca == sifraKupca) {
                baza.close();
                return k;
            }
        }

        return null;
    }

    /**
     * Reads every row with no filter and no ORDER BY, so rows come back in whatever order SQLite
     * returns them.
     */
    public List<KarticaKupca> vratiKarticeKupaca() {
        List<KarticaKupca> svaDugovanja = new ArrayList<>();
        String[] columns = {"sifraKupca", "nazivKupca", "nazivKomercijaliste", "sifraKomercijaliste", "nazivPosrednika", "sifraPosrednika", "region", "ukupno", "nedospelo", "dospelo", "_15dana", "_30dana", "_45dana", "_60dana", "_90dana", "preko90dana"};
        SQLiteDatabase db = baza.getReadableDatabase();
        Cursor cursor = db.query("kartica", columns, null, null, null, null, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            KarticaKupca kartica = new KarticaKupca();
            // Codes are read with getInt, so a stored code is taken as a 32-bit int; the lookups
            // compare it with a long after widening.
            kartica.sifraKupca = cursor.getInt(cursor.getColumnIndex("sifraKupca"));
            // Logs each customer code at error level while rows are read.
            Log.e("sifraKupca", "" + cursor.getInt(cursor.getColumnIndex("sifraKupca")));
            kartica.nazivKupca = cursor.getString(cursor.getColumnIndex("nazivKupca"));
            kartica.nazivKomercijaliste = cursor.getString(cursor.getColumnIndex("nazivKomercijaliste"));
            kartica.sifraKomercijaliste = cursor.getInt(cursor.getColumnIndex("sifraKomercijaliste"));
            kartica.nazivKomercijaliste2 = cursor.getString(cursor.getColumnIndex("nazivPosrednika"));
            kartica.sifraKomercijaliste2 = cursor.getInt(cursor.getColumnIndex("sifraPosrednika"));
            kartica.region = cursor.getString(cursor.getColumnIndex("region"));
            kartica.ukupno = cursor.getDouble(cursor.getColumnIndex("ukupno"));
            kartica.nedospelo = cursor.getDouble(cursor.getColumnIndex("nedospelo"));
            kartica.dospelo = cursor.getDouble(cursor.getColumnIndex("dospelo"));
            kartica._15dana = cursor.getDouble(cursor.getColumnIndex("_15dana"));
            kartica._30dana = cursor.getDouble(cursor.getColumnIndex("_30dana"));
            kartica._45dana = cursor.getDouble(cursor.getColumnIndex("_45dana"));
            kartica._60dana = cursor.getDouble(cursor.getColumnIndex("_60dana"));
            kartica._90dana = cursor.getDouble(cursor.getColumnIndex("_90dana"));
            kartica.preko90dana = cursor.getDouble(cursor.getColumnIndex("preko90dana"));
            svaDugovanja.add(kartica);
            cursor.moveToNext();
        }

        cursor.close();
        return svaDugovanja;
    }

    /**
     * Returns only one commercialist's rows with a positive total, largest total first. For
     * example, totals 300, 0 and 120 for commercialist 4 give the cards with 300 and 120, in that
     * order.
     */
    public List<KarticaKupca> vratiDugovanjaZaKomercijalistu(int sifraKomercijaliste) {
        List<KarticaKupca> svaDugovanja = new ArrayList<>();
        Log.e("sifraK", "" + sifraKomercijaliste);
        String[] columns = {"sifraKupca", "nazivKupca", "nazivKomercijaliste", "sifraKomercijaliste", "nazivPosrednika", "sifraPosrednika", "region", "ukupno", "nedospelo", "dospelo", "_15dana", "_30dana", "_45dana", "_60dana", "_90dana", "preko90dana"};
        // The int code is written straight into the WHERE text, so query gets no selection
        // arguments.
        String selection = "ukupno > 0 AND (sifraKomercijaliste = " + sifraKomercijaliste + ")";
        SQLiteDatabase db = baza.getReadableDatabase();
        Cursor cursor = db.query("kartica", columns, selection, null, null, null, "ukupno desc");
        Log.e("sifraKom", "" + sifraKomercijaliste);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            KarticaKupca kartica = new KarticaKupca();
            kartica.sifraKupca = cursor.getInt(cursor.getColumnIndex("sifraKupca"));
            kartica.nazivKupca = cursor.getString(cursor.getColumnIndex("nazivKupca"));
            kartica.nazivKomercijaliste = cursor.getString(cursor.getColumnIndex("nazivKomercijaliste"));
            kartica.sifraKomercijaliste = cursor.getInt(cursor.getColumnIndex("sifraKomercijaliste"));
            kartica.nazivKomercijaliste2 = cursor.getString(cursor.getColumnIndex("nazivPosrednika"));
            kartica.sifraKomercijaliste2 = cursor.getInt(cursor.getColumnIndex("sifraPosrednika"));
            kartica.region = cursor.getString(cursor.getColumnIndex("region"));
            kartica.ukupno = cursor.getDouble(cursor.getColumnIndex("ukupno"));
            kartica.nedospelo = cursor.getDouble(cursor.getColumnIndex("nedospelo"));
            kartica.dospelo = cursor.getDouble(cursor.getColumnIndex("dospelo"));
            kartica._15dana = cursor.getDouble(cursor.getColumnIndex("_15dana"));
            kartica._30dana = cursor.getDouble(cursor.getColumnIndex("_30dana"));
            kartica._45dana = cursor.getDouble(cursor.getColumnIndex("_45dana"));
            kartica._60dana = cursor.getDouble(cursor.getColumnIndex("_60dana"));
            kartica._90dana = cursor.getDouble(cursor.getColumnIndex("_90dana"));
            kartica.preko90dana = cursor.getDouble(cursor.getColumnIndex("preko90dana"));
            svaDugovanja.add(kartica);
            cursor.moveToNext();
        }

        cursor.close();
        return svaDugovanja;
    }

    /**
     * Returns rows with a positive total for every commercialist, largest total first; rows with a
     * zero or negative total are left out.
     */
    public List<KarticaKupca> vratiSvaDugovanja() {
        List<KarticaKupca> svaDugovanja = new ArrayList<>();
        String selection = "ukupno > 0 ";
        String[] columns = {"sifraKupca", "nazivKupca", "nazivKomercijaliste", "sifraKomercijaliste", "nazivPosrednika", "sifraPosrednika", "region", "ukupno", "nedospelo", "dospelo", "_15dana", "_30dana", "_45dana", "_60dana", "_90dana", "preko90dana"};
        SQLiteDatabase db = baza.getReadableDatabase();
        Cursor cursor = db.query("kartica", columns, selection, null, null, null, "ukupno desc");
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            KarticaKupca kartica = new KarticaKupca();
            kartica.sifraKupca = cursor.getInt(cursor.getColumnIndex("sifraKupca"));
            kartica.nazivKupca = cursor.getString(cursor.getColumnIndex("nazivKupca"));
            kartica.nazivKomercijaliste = cursor.getString(cursor.getColumnIndex("nazivKomercijaliste"));
            kartica.sifraKomercijaliste = cursor.getInt(cursor.getColumnIndex("sifraKomercijaliste"));
            kartica.nazivKomercijaliste2 = cursor.getString(cursor.getColumnIndex("nazivPosrednika"));
            kartica.sifraKomercijaliste2 = cursor.getInt(cursor.getColumnIndex("sifraPosrednika"));
            kartica.region = cursor.getString(cursor.getColumnIndex("region"));
            kartica.ukupno = cursor.getDouble(cursor.getColumnIndex("ukupno"));
            kartica.nedospelo = cursor.getDouble(cursor.getColumnIndex("nedospelo"));
            kartica.dospelo = cursor.getDouble(cursor.getColumnIndex("dospelo"));
            kartica._15dana = cursor.getDouble(cursor.getColumnIndex("_15dana"));
            kartica._30dana = cursor.getDouble(cursor.getColumnIndex("_30dana"));
            kartica._45dana = cursor.getDouble(cursor.getColumnIndex("_45dana"));
            kartica._60dana = cursor.getDouble(cursor.getColumnIndex("_60dana"));
            kartica._90dana = cursor.getDouble(cursor.getColumnIndex("_90dana"));
            kartica.preko90dana = cursor.getDouble(cursor.getColumnIndex("preko90dana"));
            svaDugovanja.add(kartica);
            cursor.moveToNext();
        }

        cursor.close();
        return svaDugovanja;
    }

    /**
     * Returns all rows of one commercialist, including zero and negative totals, ordered by
     * customer code ascending. The two-argument vratiKarticuKupca searches this list.
     */
    public List<KarticaKupca> vratiSvaDugovanja(long sifraKomercijaliste) {
        List<KarticaKupca> svaDugovanja = new ArrayList<>();
        String selection = "sifraKomercijaliste=" + sifraKomercijaliste;
        String[] columns = {"sifraKupca", "nazivKupca", "nazivKomercijaliste", "sifraKomercijaliste", "nazivPosrednika", "sifraPosrednika", "region", "ukupno", "nedospelo", "dospelo", "_15dana", "_30dana", "_45dana", "_60dana", "_90dana", "preko90dana"};
        SQLiteDatabase db = baza.getReadableDatabase();
        Cursor cursor = db.query("kartica", columns, selection, null, null, null, "sifraKupca");
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            KarticaKupca kartica = new KarticaKupca();
            kartica.sifraKupca = cursor.getInt(cursor.getColumnIndex("sifraKupca"));
            kartica.nazivKupca = cursor.getString(cursor.getColumnIndex("nazivKupca"));
            kartica.nazivKomercijaliste = cursor.getString(cursor.getColumnIndex("nazivKomercijaliste"));
            kartica.sifraKomercijaliste = cursor.getInt(cursor.getColumnIndex("sifraKomercijaliste"));
            kartica.nazivKomercijaliste2 = cursor.getString(cursor.getColumnIndex("nazivPosrednika"));
            kartica.sifraKomercijaliste2 = cursor.getInt(cursor.getColumnIndex("sifraPosrednika"));
            kartica.region = cursor.getString(cursor.getColumnIndex("region"));
            kartica.ukupno = cursor.getDouble(cursor.getColumnIndex("ukupno"));
            kartica.nedospelo = cursor.getDouble(cursor.getColumnIndex("nedospelo"));
            kartica.dospelo = cursor.getDouble(cursor.getColumnIndex("dospelo"));
            kartica._15dana = cursor.getDouble(cursor.getColumnIndex("_15dana"));
            kartica._30dana = cursor.getDouble(cursor.getColumnIndex("_30dana"));
            kartica._45dana = cursor.getDouble(cursor.getColumnIndex("_45dana"));
            kartica._60dana = cursor.getDouble(cursor.getColumnIndex("_60dana"));
            kartica._90dana = cursor.getDouble(cursor.getColumnIndex("_90dana"));
            kartica.preko90dana = cursor.getDouble(cursor.getColumnIndex("preko90dana"));
            svaDugovanja.add(kartica);
            cursor.moveToNext();
        }

        cursor.close();
        return svaDugovanja;
    }
}
