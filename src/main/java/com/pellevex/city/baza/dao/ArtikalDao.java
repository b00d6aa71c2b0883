/*
 * Reads and writes the local artikal table, where the price query and the stock totals treat sifra
 * as repeating across rows that differ by sifraSkladista. The price is worked out in SQL. A fixed
 * customer price overrides everything else. Otherwise the base price is layered with a customer
 * rebate and a general rebate from the rabat table. The bulk import clears the table and refills
 * it from a streamed JSON array inside one transaction. The list readers attach a per-article
 * stock total summed over all rows with the same sifra. Every method gets its database from the
 * shared BazaCityMobil.
 */
package com.pellevex.city.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Log;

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

public class ArtikalDao {
    private BazaCityMobil baza;

    public ArtikalDao(BazaCityMobil _baza) {
        this.baza = _baza;
    }

    /**
     * Returns the price of one article in one warehouse for one customer. If the customer's own
     * article row KA has a nonzero cena, that fixed price is returned as is. Otherwise the base
     * price a.cena is cut first by the customer's percentage and then by the general percentage
     * from rows with sifraKomitenta 0. The general percentage is scaled by COALESCE(k.akcije, 0),
     * so with akcije 0 or no kupac row its factor is 1.
     */
    public double vratiCenuArtikla(long skladisteId, long komitentId, long artikalId) {
        Log.d("TRAJANJE UPITA", "VratiCenuArtikla: START");

        long start = SystemClock.uptimeMillis();
        // Each COALESCE picks the most specific rebate row that exists, in the order article,
        // brand+group+subgroup+opis, brand+group+subgroup, brand+group, brand, then 0. For
        // example, if only a brand row KB and a brand+group row KBG match for this customer, KBG's
        // percentage is used. Rows of a broader level match only when they carry 0 in the narrower
        // key columns.
        String query = "SELECT CASE                                                                              " +
                "\tWHEN                                                                           " +
                "\t\tCOALESCE(KA.cena, 0) != 0                                                  " +
                "\tTHEN                                                                           " +
                "\t\tKA.cena                                                                    " +
                "\tELSE                                                                           " +
                "\t\ta.cena                                                                     " +
                "\t\t\t* ((100 - COALESCE(KA.PROCENAT, KBGPO.PROCENAT, KBGP.PROCENAT, KBG.PROCENAT, KB.PROCENAT, 0)) / 100) " +
                "\t\t\t* ((100 - COALESCE(AKA.PROCENAT, AKBGPO.PROCENAT, AKBGP.PROCENAT, AKBG.PROCENAT, AKB.PROCENAT, 0) * COALESCE(k.akcije, 0)) / 100) " +
                "END as cena " +
                "FROM artikal a                       " +
                "LEFT JOIN rabat KA ON KA.sifraSkladista=a.sifraSkladista AND KA.sifraKomitenta=" + komitentId + " AND KA.sifraArtikla = " + artikalId + " " +
                "LEFT JOIN rabat KB ON KB.sifraSkladista=a.sifraSkladista AND KB.sifraKomitenta=" + komitentId + " AND a.sifraBrenda=KB.sifraBrenda AND KB.sifraGrupe=0 AND KB.sifraPodgrupe=0 AND KB.opis=0 AND KB.sifraArtikla=0 " +
                "LEFT JOIN rabat KBG ON KBG.sifraSkladista=a.sifraSkladista AND KBG.sifraKomitenta=" + komitentId + " AND a.sifraBrenda=KBG.sifraBrenda AND KBG.sifraGrupe=a.sifraGrupe AND KBG.sifraPodgrupe=0 AND KBG.opis=0 AND KBG.sifraArtikla=0 " +
                "LEFT JOIN rabat KBGP ON KBGP.sifraSkladista=a.sifraSkladista AND KBGP.sifraKomitenta=" + komitentId + " AND a.sifraBrenda=KBGP.sifraBrenda AND KBGP.sifraGrupe=a.sifraGrupe AND KBGP.sifraPodgrupe=a.sifraPodgrupe AND KBGP.opis=0 AND KBGP.sifraArtikla=0 " +
                "LEFT JOIN rabat KBGPO ON KBGPO.sifraSkladista=a.sifraSkladista AND KBGPO.sifraKomitenta=" + komitentId + " AND  a.sifraBrenda=KBGPO.sifraBrenda AND KBGPO.sifraGrupe=a.sifraGrupe AND KBGPO.sifraPodgrupe=a.sifraPodgrupe AND KBGPO.opis=a.opis AND KBGPO.sifraArtikla=0 " +
                "LEFT JOIN rabat AKA ON AKA.sifraSkladista=a.sifraSkladista AND AKA.sifraKomitenta=0 AND AKA.sifraArtikla  = " + artikalId + " " +
                "LEFT JOIN rabat AKB ON AKB.sifraSkladista=a.sifraSkladista AND AKB.sifraKomitenta=0 AND a.sifraBrenda=AKB.sifraBrenda AND AKB.sifraGrupe=0 AND AKB.sifraPodgrupe=0 AND AKB.opis=0 AND AKB.sifraArtikla=0 " +
                "LEFT JOIN rabat AKBG ON AKBG.sifraSkladista=a.sifraSkladista AND AKBG.sifraKomitenta=0 AND a.sifraBrenda=AKBG.sifraBrenda AND AKBG.sifraGrupe=a.sifraGrupe AND AKBG.sifraPodgrupe=0 AND AKBG.opis=0 AND AKBG.sifraArtikla=0 " +
                "LEFT JOIN rabat AKBGP ON AKBGP.sifraSkladista=a.sifraSkladista AND AKBGP.sifraKomitenta=0 AND a.sifraBrenda=AKBGP.sifraBrenda AND AKBGP.sifraGrupe=a.sifraGrupe AND AKBGP.sifraPodgrupe=a.sifraPodgrupe AND AKBGP.opis=0 AND AKBGP.sifraArtikla=0 " +
                "LEFT JOIN rabat AKBGPO ON AKBGPO.sifraSkladista=a.sifraSkladista AND AKBGPO.sifraKomitenta=0 AND  a.sifraBrenda=AKBGPO.sifraBrenda AND AKBGPO.sifraGrupe=a.sifraGrupe AND AKBGPO.sifraPodgrupe=a.sifraPodgrupe AND AKBGPO.opis=a.opis AND AKBGPO.sifraArtikla=0 " +
                "LEFT JOIN kupac k ON k.sifra = " + komitentId + " " +
                "WHERE a.sifra = " + artikalId + " AND a.sifraSkladista = " + skladisteId;

        SQLiteDatabase db = this.baza.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // Only the first row is read; the WHERE clause is expected to match this article in the
        // given warehouse.
        cursor.moveToNext();
        // cena is the alias given to the CASE result, so the column is found by that name.
        double d = cursor.getDouble(cursor.getColumnIndex("cena"));
        cursor.close();
        long elapsed = SystemClock.uptimeMillis() - start;
        Log.d("TRAJANJE UPITA", "VratiCenuArtikla: " + elapsed + " ms");

        return d;
    }

    /**
     * Returns one object per artikal row. ukupniLager comes from the subquery, which sums lager
     * over all rows sharing the same sifra. So for an article with lager 3 in one row and 5 in
     * another, both objects get ukupniLager 8. TOTAL yields 0.0 rather than NULL when every lager
     * is NULL.
     */
    public List<ArtikalVeleprodaja> vratiArtikle() {
        Stoperica s = new Stoperica("BAZA", "vratiArtikle");
        List<ArtikalVeleprodaja> artikli = new ArrayList<>();

        SQLiteDatabase db = baza.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT a.sifra, a.naziv, a.sifraGrupe, a.kolicina, u.ukupno, a.cena, a.lager, a.jedinicaMere, a.barkod, a.slika FROM artikal a                       JOIN (                               \tSELECT TOTAL(lager) ukupno, sifra \tFROM artikal                      \tGROUP BY sifra                    ) u ON a.sifra = u.sifra             ", null);

        while (cursor.moveToNext()) {
            ArtikalVeleprodaja a = new ArtikalVeleprodaja();
            a.id = cursor.getLong(cursor.getColumnIndex("sifra"));
            a.naziv = cursor.getString(cursor.getColumnIndex("naziv"));
            a.sifraGrupe = cursor.getLong(cursor.getColumnIndex("sifraGrupe"));
            a.kolicina = cursor.getDouble(cursor.getColumnIndex("kolicina"));
            a.lager = cursor.getDouble(cursor.getColumnIndex("lager"));
            a.barkod = cursor.getString(cursor.getColumnIndex("barkod"));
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

    // Field names are the short JSON keys Gson maps by name.
    private class JsonArtikal {
        /**
         * Only a, n, g, c, k, j, b and sl are stored by sacuvajArtikle. A key missing from an
         * element leaves its field at 0 or null, and that value is inserted.
         */
        public long a;
        public String b;
        public double c;
        public String f;
        public long g;
        public String j;
        public double k;
        public double m;
        public String n;
        public long o;
        public long p;
        public double r;
        public long s;
        public String sl;
    }

    /**
     * Replaces the whole artikal table with articles from a JSON array. The first element is the
     * article count and the remaining elements are article objects. The delete and all inserts run
     * in one transaction that is marked successful only after endArray, so a parse error or stream
     * failure rolls back to the old rows. The count only feeds the progress label; the loop runs
     * until the array ends.
     */
    public void sacuvajArtikle(InputStream response, IDownloadZadatak z) throws Exception {
        Stoperica s = new Stoperica("BAZA", "sacuvajArtikle");
        SQLiteDatabase db = baza.getWritableDatabase();
        db.beginTransaction();

        db.delete("artikal", null, null);

        JsonReader reader;

        reader = new JsonReader(new InputStreamReader(response, "UTF-8"));
        try {
            // Lenient mode lets the reader accept input that strict JSON rejects, such as unquoted
            // names or single-quoted strings.
            reader.setLenient(true);
            Gson gson = new Gson();
            ContentValues values = new ContentValues();
            reader.beginArray();
            int a = 0;
            int artikala = gson.fromJson(reader, Integer.class);
            while (reader.hasNext()) {
                JsonArtikal jsonArtikal = gson.fromJson(reader, JsonArtikal.class);
                values.put("sifra", jsonArtikal.a);
                values.put("naziv", jsonArtikal.n);
                values.put("sifraGrupe", jsonArtikal.g);
                values.put("cena", jsonArtikal.c);
                values.put("lager", jsonArtikal.k);
                values.put("jedinicaMere", jsonArtikal.j);
                values.put("barkod", jsonArtikal.b);
                values.put("slika", jsonArtikal.sl);
                // kolicina is reset to 0 for every imported article.
                values.put("kolicina", 0D);

                db.insert("artikal", null, values);
                 /* ISPIS POGLED PROGRESA */
                a++;
                // The label is refreshed on every fifth insert: with a count of 12 it shows 5/12
                // and 10/12, and the last two rows leave it unchanged.
                if(a % 5 == 0) {
                    z.postaviProgressLabelu("preuzimanje\nartikala\n" + String.valueOf(a) + "/" + String.valueOf(artikala));
                }
            }
            reader.endArray();

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The reader is closed after the transaction ends, on success and on failure alike.
            reader.close();
        }
        s.ispisi();
    }

    /**
     * Returns one string per artikal row with this sifra, made of the lager value and the unit
     * joined by a space. For example, lager 12.0 and unit kom give "12.0 kom". An unknown id gives
     * an empty list.
     */
    public List<String> vratiListuLageraZaArtikal(long artikalID)  {
        Stoperica s = new Stoperica("BAZA", "vratiListuLageraZaArtikal(" + artikalID + ")");
        List<String> lagerString = new ArrayList<>();
        String query = "SELECT lager, jedinicaMere FROM artikal                               WHERE sifra = " + artikalID + "         ";
        SQLiteDatabase db = baza.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            lagerString.add(cursor.getDouble(0) + " " + cursor.getString(1));
        }
        query = "SELECT jedinicaMere FROM artikal                               WHERE sifra = " + artikalID + "         ";
        db = baza.getReadableDatabase();
        Cursor cursor1 = db.rawQuery(query, null);

        s.ispisi();
        return lagerString;
    }
}
