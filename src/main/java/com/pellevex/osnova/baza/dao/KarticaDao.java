/*
 * Keeps a local copy of customer account cards in the SQLite table "kartica" and reads them back
 * as KarticaKupca objects. sacuvajKarticeKupaca replaces the whole table in one transaction. The
 * read methods each run their own query over the same sixteen columns and map every row field by
 * field. vratiKarticuKupca builds on vratiKarticeKupaca by loading every card and scanning in
 * memory, while the two debt queries filter and sort in SQL. All methods reach the database
 * through the Baza instance passed to the constructor.
 */
package com.pellevex.osnova.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellevex.osnova.baza.Baza;
import com.pellevex.city.modeli.KarticaKupca;

import java.util.ArrayList;
import java.util.List;

public class KarticaDao {

    /**
     * Source of every database handle used here; one instance serves all methods of this object.
     */
    private Baza baza;

    public KarticaDao(Baza baza) {
        this.baza = baza;
    }

    /**
     * Replaces the table contents with the given list. The delete and all inserts run inside one
     * transaction, so the new rows are committed together only after the loop finishes. An empty
     * list leaves the table empty; saving three cards removes all old rows and leaves exactly
     * three.
     */
    public void sacuvajKarticeKupaca(List<KarticaKupca> kartice) {
        SQLiteDatabase db = baza.getWritableDatabase();
        db.beginTransaction();

        // Passing null as the where clause deletes every row, so afterwards the table holds only
        // the cards in this list and none from earlier saves.
        db.delete("kartica", null, null);

        for(KarticaKupca karticaKupca : kartice) {
            ContentValues cv = new ContentValues();
            cv.put("sifraKupca", karticaKupca.sifraKupca);
            cv.put("nazivKupca", karticaKupca.nazivKupca);
            cv.put("nazivKomercijaliste", karticaKupca.nazivKomercijaliste);
            cv.put("sifraKomercijaliste", karticaKupca.sifraKomercijaliste);
            // The model's second representative fields are stored in the columns named for the
            // intermediary. Every reader below maps them back the same way, so writer and readers
            // must change together.
            cv.put("nazivPosrednika", karticaKupca.nazivKomercijaliste2);
            cv.put("sifraPosrednika", karticaKupca.sifraKomercijaliste2);
            cv.put("region", karticaKupca.region);
            cv.put("ukupno", karticaKupca.ukupno);
            cv.put("nedospelo", karticaKupca.nedospelo);
            cv.put("dospelo", karticaKupca.dospelo);
            // The six aging columns are copied one to one as doubles, with the same names on both
            // sides.
            cv.put("_15dana", karticaKupca._15dana);
            cv.put("_30dana", karticaKupca._30dana);
            cv.put("_45dana", karticaKupca._45dana);
            cv.put("_60dana", karticaKupca._60dana);
            cv.put("_90dana", karticaKupca._90dana);
            cv.put("preko90dana", karticaKupca.preko90dana);

            db.insert("kartica", null, cv);
        }

        // Only a transaction marked successful is committed by endTransaction; without this call
        // the delete and every insert would be rolled back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Loads every card through vratiKarticeKupaca and returns the first one whose customer code
     * equals the argument, or null when none matches. Filtering happens in Java, so the cost grows
     * with the whole table. The helper is closed only on the matching path, just before returning.
     */
    public KarticaKupca vratiKarticuKupca(long sifraKupca) {
        List<KarticaKupca> kartice = this.vratiKarticeKupaca();

        for (KarticaKupca kartica : kartice) {
            // The stored code was read with getInt, so the int is widened to long for this
            // comparison.
            if (kartica.sifraKupca == sifraKupca) {
                baza.close();
                return kartica;
            }
        }

        return null;
    }

    /**
     * Returns one KarticaKupca per row, unfiltered and unsorted, in the order SQLite yields them;
     * an empty table gives an empty list.
     */
    public List<KarticaKupca> vratiKarticeKupaca() {
        List<KarticaKupca> rez = new ArrayList<KarticaKupca>();

        String[] columns = {"sifraKupca", "nazivKupca", "nazivKomercijaliste", "sifraKomercijaliste", "nazivPosrednika",
            "sifraPosrednika", "region", "ukupno", "nedospelo", "dospelo", "_15dana", "_30dana", "_45dana", "_60dana", "_90dana", "preko90dana"};
        SQLiteDatabase db = baza.getReadableDatabase();

        Cursor cur = db.query("kartica", columns, null, null, null, null, null);

        // On an empty cursor moveToFirst leaves it after the last row, so the loop body is skipped
        // without a separate count check.
        cur.moveToFirst();
        while(!cur.isAfterLast()) {
            KarticaKupca kupac = new KarticaKupca();

            // Columns are looked up by name, not position, so the order of the columns array does
            // not affect the mapping. Codes are read as int and amounts as double.
            kupac.sifraKupca = cur.getInt(cur.getColumnIndex("sifraKupca"));
            kupac.nazivKupca = cur.getString(cur.getColumnIndex("nazivKupca"));
            kupac.nazivKomercijaliste = cur.getString(cur.getColumnIndex("nazivKomercijaliste"));
            kupac.sifraKomercijaliste = cur.getInt(cur.getColumnIndex("sifraKomercijaliste"));
            kupac.nazivKomercijaliste2 = cur.getString(cur.getColumnIndex("nazivPosrednika"));
            kupac.sifraKomercijaliste2 = cur.getInt(cur.getColumnIndex("sifraPosrednika"));
            kupac.region = cur.getString(cur.getColumnIndex("region"));
            kupac.ukupno = cur.getDouble(cur.getColumnIndex("ukupno"));
            kupac.nedospelo = cur.getDouble(cur.getColumnIndex("nedospelo"));
            kupac.dospelo = cur.getDouble(cur.getColumnIndex("dospelo"));
            kupac._15dana = cur.getDouble(cur.getColumnIndex("_15dana"));
            kupac._30dana = cur.getDouble(cur.getColumnIndex("_30dana"));
            kupac._45dana = cur.getDouble(cur.getColumnIndex("_45dana"));
            kupac._60dana = cur.getDouble(cur.getColumnIndex("_60dana"));
            kupac._90dana = cur.getDouble(cur.getColumnIndex("_90dana"));
            kupac.preko90dana = cur.getDouble(cur.getColumnIndex("preko90dana"));

            rez.add(kupac);

            cur.moveToNext();
        }

        cur.close();
        
        return rez;
    }

    /**
     * Returns cards with a positive total on which the given code appears as either the main or
     * the second representative, largest total first. Example: for code 7, a row with
     * sifraKomercijaliste 3, sifraPosrednika 7 and ukupno 120.5 is included, while the same row
     * with ukupno 0 is not.
     */
    public List<KarticaKupca> vratiDugovanjaZaKomercijalistu(long sifraKomercijaliste){
        List<KarticaKupca> rez = new ArrayList<KarticaKupca>();

        String[] columns = {"sifraKupca", "nazivKupca", "nazivKomercijaliste", "sifraKomercijaliste", "nazivPosrednika",
                "sifraPosrednika", "region", "ukupno", "nedospelo", "dospelo", "_15dana", "_30dana", "_45dana", "_60dana", "_90dana", "preko90dana"};
        SQLiteDatabase db = baza.getReadableDatabase();

        // The parentheses keep the OR inside the positive-total test. Without them AND binds
        // first, and a row matching only sifraPosrednika = 7 would pass even with a zero total.
        // The long argument is concatenated as plain digits.
        String whereClause = "ukupno > 0 AND " + "(" + "sifraKomercijaliste = " + sifraKomercijaliste + " OR " + "sifraPosrednika = "+ sifraKomercijaliste + ")";
        // SQLite does the sorting through the "ukupno desc" order clause, so no sorting happens in
        // Java.
        Cursor cur = db.query("kartica", columns, whereClause, null, null, null, "ukupno desc");

        cur.moveToFirst();
        while(!cur.isAfterLast()) {
            KarticaKupca kupac = new KarticaKupca();

            kupac.sifraKupca = cur.getInt(cur.getColumnIndex("sifraKupca"));
            kupac.nazivKupca = cur.getString(cur.getColumnIndex("nazivKupca"));
            kupac.nazivKomercijaliste = cur.getString(cur.getColumnIndex("nazivKomercijaliste"));
            kupac.sifraKomercijaliste = cur.getInt(cur.getColumnIndex("sifraKomercijaliste"));
            kupac.nazivKomercijaliste2 = cur.getString(cur.getColumnIndex("nazivPosrednika"));
            kupac.sifraKomercijaliste2 = cur.getInt(cur.getColumnIndex("sifraPosrednika"));
            kupac.region = cur.getString(cur.getColumnIndex("region"));
            kupac.ukupno = cur.getDouble(cur.getColumnIndex("ukupno"));
            kupac.nedospelo = cur.getDouble(cur.getColumnIndex("nedospelo"));
            kupac.dospelo = cur.getDouble(cur.getColumnIndex("dospelo"));
            kupac._15dana = cur.getDouble(cur.getColumnIndex("_15dana"));
            kupac._30dana = cur.getDouble(cur.getColumnIndex("_30dana"));
            kupac._45dana = cur.getDouble(cur.getColumnIndex("_45dana"));
            kupac._60dana = cur.getDouble(cur.getColumnIndex("_60dana"));
            kupac._90dana = cur.getDouble(cur.getColumnIndex("_90dana"));
            kupac.preko90dana = cur.getDouble(cur.getColumnIndex("preko90dana"));

            rez.add(kupac);
            cur.moveToNext();
        }

        cur.close();

        return rez;
    }

    /**
     * Uses the same mapping as the representative query but without the representative filter. It
     * returns every card whose total is above zero, largest first; zero and negative totals are
     * left out.
     */
    public List<KarticaKupca> vratiSvaDugovanja(){
        List<KarticaKupca> rez = new ArrayList<KarticaKupca>();

        String[] columns = {"sifraKupca", "nazivKupca", "nazivKomercijaliste", "sifraKomercijaliste", "nazivPosrednika",
                "sifraPosrednika", "region", "ukupno", "nedospelo", "dospelo", "_15dana", "_30dana", "_45dana", "_60dana", "_90dana", "preko90dana"};
        SQLiteDatabase db = baza.getReadableDatabase();

        String whereClause = "ukupno > 0";
        Cursor cur = db.query("kartica", columns, whereClause, null, null, null, "ukupno desc");

        cur.moveToFirst();
        while(!cur.isAfterLast()) {
            KarticaKupca kupac = new KarticaKupca();

            kupac.sifraKupca = cur.getInt(cur.getColumnIndex("sifraKupca"));
            kupac.nazivKupca = cur.getString(cur.getColumnIndex("nazivKupca"));
            kupac.nazivKomercijaliste = cur.getString(cur.getColumnIndex("nazivKomercijaliste"));
            kupac.sifraKomercijaliste = cur.getInt(cur.getColumnIndex("sifraKomercijaliste"));
            kupac.nazivKomercijaliste2 = cur.getString(cur.getColumnIndex("nazivPosrednika"));
            kupac.sifraKomercijaliste2 = cur.getInt(cur.getColumnIndex("sifraPosrednika"));
            kupac.region = cur.getString(cur.getColumnIndex("region"));
            kupac.ukupno = cur.getDouble(cur.getColumnIndex("ukupno"));
            kupac.nedospelo = cur.getDouble(cur.getColumnIndex("nedospelo"));
            kupac.dospelo = cur.getDouble(cur.getColumnIndex("dospelo"));
            kupac._15dana = cur.getDouble(cur.getColumnIndex("_15dana"));
            kupac._30dana = cur.getDouble(cur.getColumnIndex("_30dana"));
            kupac._45dana = cur.getDouble(cur.getColumnIndex("_45dana"));
            kupac._60dana = cur.getDouble(cur.getColumnIndex("_60dana"));
            kupac._90dana = cur.getDouble(cur.getColumnIndex("_90dana"));
            kupac.preko90dana = cur.getDouble(cur.getColumnIndex("preko90dana"));

            rez.add(kupac);
            cur.moveToNext();
        }

        cur.close();

        return rez;
    }
}
