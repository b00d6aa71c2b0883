/*
 * Imports and lists articles for a form of the artikal table keyed by sifran and carrying
 * sifraPodgrupe. The import deletes every row and refills the table from a streamed JSON array in
 * one transaction, reporting progress through the download task. The reader returns each row
 * together with the stock total of all rows that share its sifran.
 */
package com.pellevex.city.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.modeli.ArtikalVeleprodaja;
import com.pellevex.osnova.IDownloadZadatak;
import com.pellevex.osnova.pomocne.Stoperica;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ArtikalDaoCity {
    private BazaCityMobil baza;

    public ArtikalDaoCity(BazaCityMobil _baza) {
        this.baza = _baza;
    }

    // Field names are the short JSON keys Gson maps by name.
    private class JsonArtikal {
        public double c;
        public String jm;
        public double k;
        public String n;
        /**
         * s, sg and sp are int fields, so a JSON number outside int range makes Gson fail that
         * element and the whole import rolls back.
         */
        public int s;
        public int sg;
        public int sp;
        public String sl;
    }

    /**
     * Same replace-all import as ArtikalDao.sacuvajArtikle, but the id goes into column sifran,
     * the keys s, sg, sp and jm are read, and the reader is not lenient. The first array element is
     * the count used for progress. The delete and inserts are marked successful only after the
     * whole array is read.
     */
    public void sacuvajArtikal(InputStream response, IDownloadZadatak z) throws Exception {
        Stoperica s = new Stoperica("BAZA", "sacuvajArtikle");
        SQLiteDatabase db = baza.getWritableDatabase();
        db.beginTransaction();

        db.delete("artikal", null, null);

        JsonReader reader;

        reader = new JsonReader(new InputStreamReader(response, "UTF-8"));
        try {
            Gson gson = new Gson();
            ContentValues values = new ContentValues();
            reader.beginArray();
            int a = 0;
            int artikala = gson.fromJson(reader, Integer.class);
            while (reader.hasNext()) {
                JsonArtikal jsonArtikal = gson.fromJson(reader, JsonArtikal.class);
                // The shared ContentValues gets all eight keys on every pass, so each row is written
                // fully.
                values.put("sifran", jsonArtikal.s);
                values.put("naziv", jsonArtikal.n);
                values.put("cena", jsonArtikal.c);
                values.put("lager", jsonArtikal.k);
                values.put("sifraGrupe", jsonArtikal.sg);
                values.put("sifraPodgrupe", jsonArtikal.sp);
                values.put("slika", jsonArtikal.sl);
                values.put("jedinicaMere", jsonArtikal.jm);

                // kolicina is not put here, so inserted rows get the table's default for it, which
                // vratiArtikle then reads.
                db.insert("artikal", null, values);
                 /* ISPIS POGLED PROGRESA */
                a++;
                if(a % 5 == 0) {
                    // Progress is labelled as stock (lagera) here and refreshes on every fifth
                    // row, as in ArtikalDao.
                    z.postaviProgressLabelu("preuzimanje\nlagera\n" + String.valueOf(a) + "/" + String.valueOf(artikala));
                }
            }
            reader.endArray();

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            reader.close();
        }
        s.ispisi();
    }

    /**
     * Works like ArtikalDao.vratiArtikle but groups by sifran, also fills sifraPodgrupe and does
     * not read barkod. ukupniLager is TOTAL(lager) over rows with the same sifran, so two rows
     * with lager 2 and 4 both report 6. A row whose sifran is NULL fails the join condition and is
     * left out of the result.
     */
    public List<ArtikalVeleprodaja> vratiArtikle() {
        Stoperica s = new Stoperica("BAZA", "vratiArtikle");
        List<ArtikalVeleprodaja> artikli = new ArrayList<>();

        SQLiteDatabase db = baza.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT a.sifran, a.naziv, a.sifraGrupe, a.sifraPodgrupe, a.kolicina, u.ukupno, a.cena, a.lager, a.jedinicaMere,  a.slika FROM artikal a                       JOIN (                               \tSELECT TOTAL(lager) ukupno, sifran \tFROM artikal                      \tGROUP BY sifran                    ) u ON a.sifran = u.sifran            ", null);

        while (cursor.moveToNext()) {
            ArtikalVeleprodaja a = new ArtikalVeleprodaja();
            a.id = cursor.getLong(cursor.getColumnIndex("sifran"));
            a.naziv = cursor.getString(cursor.getColumnIndex("naziv"));
            a.sifraGrupe = cursor.getLong(cursor.getColumnIndex("sifraGrupe"));
            a.sifraPodgrupe = cursor.getLong(cursor.getColumnIndex("sifraPodgrupe"));
            a.kolicina = cursor.getDouble(cursor.getColumnIndex("kolicina"));
            a.lager = cursor.getDouble(cursor.getColumnIndex("lager"));
            a.slika = cursor.getString(cursor.getColumnIndex("slika"));
            a.jedinicaMere = cursor.getString(cursor.getColumnIndex("jedinicaMere"));
            a.ukupniLager = cursor.getDouble(cursor.getColumnIndex("ukupno"));
            a.cena = cursor.getDouble(cursor.getColumnIndex("cena"));
            artikli.add(a);
        }
        cursor.close();
        s.ispisi(artikli.size() + " artikala");
        return artikli;
    }
}
