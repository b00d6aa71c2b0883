/*
 * Reads and writes the artikal table of the local SQLite database reached through baza.
 * sacuvajArtikle replaces the whole table from a streamed JSON array. vratiArtikle and
 * vratiCenuArtikla compute cena by joining each artikal row to rabat rows matched at several
 * levels and to the kupac row of the komitent. vratiListuLageraZaArtikal turns lager and
 * rezervisano per skladiste into text lines. Each query method closes its cursor before returning.
 */
package com.pellevex.osnova.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.pellevex.osnova.IDownloadZadatak;
import com.pellevex.osnova.baza.Baza;
import com.pellevex.city.modeli.ArtikalVeleprodaja;
import com.pellevex.osnova.pomocne.Stoperica;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ArtikalDao {
	
	/**
	 * Supplies the readable and writable database for every call; the DAO keeps no other state.
	 */
	private Baza baza;
	
	public ArtikalDao(Baza baza) {
		this.baza = baza;
	}
	
	/**
	 * Returns cena for one artikal in one skladiste as seen by one komitent. It uses the same CASE
	 * as vratiArtikle, but the article code is written straight into the KA and AKA joins instead
	 * of being taken from a.sifra.
	 */
	public double vratiCenuArtikla(long sifraSkladista, long sifraKomitenta, long sifraArtikla) {
		Log.d("TRAJANJE UPITA", "VratiCenuArtikla: START");
		
		// The uptime between here and the end is only logged under the TRAJANJE UPITA tag and does
		// not affect the result.
		long startingTime = SystemClock.uptimeMillis();
		
		// A nonzero KA.cena, from a komitent row for this exact artikal, wins outright: KA.cena
		// 150 returns 150 whatever the percentages. Otherwise a.cena is scaled twice. The first
		// factor uses the first non-null PROCENAT from the komitent rows, most specific first. The
		// second uses the rows with sifraKomitenta 0 in the same order, multiplied by k.akcije.
		// With no match at any level COALESCE gives 0 and the factor is (100 - 0) / 100.
		String query = "SELECT " 
				    + "CASE " 
					+ "\tWHEN " 
					+ "\t\tCOALESCE(KA.cena, 0) != 0 " 
					+ "\tTHEN " 
					+ "\t\tKA.cena " 
					+ "\tELSE " 
					+ "\t\ta.cena " 
					+ "\t\t\t* ((100 - COALESCE(KA.PROCENAT, KBGPO.PROCENAT, KBGP.PROCENAT, KBG.PROCENAT, KB.PROCENAT, 0)) / 100) " 
					+ "\t\t\t* ((100 - COALESCE(AKA.PROCENAT, AKBGPO.PROCENAT, AKBGP.PROCENAT, AKBG.PROCENAT, AKB.PROCENAT, 0) * k.akcije) / 100) END as cena "
					+ "FROM artikal a "
					+ "LEFT JOIN rabat KA ON KA.sifraSkladista=a.sifraSkladista AND KA.sifraKomitenta="+ sifraKomitenta +" AND KA.sifraArtikla = " + sifraArtikla + " "
					+ "LEFT JOIN rabat KB ON KB.sifraSkladista=a.sifraSkladista AND KB.sifraKomitenta="+ sifraKomitenta +" AND a.sifraBrenda=KB.sifraBrenda AND KB.sifraGrupe=0 AND KB.sifraPodgrupe=0 AND KB.opis=0 AND KB.sifraArtikla=0 "
					+ "LEFT JOIN rabat KBG ON KBG.sifraSkladista=a.sifraSkladista AND KBG.sifraKomitenta="+ sifraKomitenta +" AND a.sifraBrenda=KBG.sifraBrenda AND KBG.sifraGrupe=a.sifraGrupe AND KBG.sifraPodgrupe=0 AND KBG.opis=0 AND KBG.sifraArtikla=0 "
					+ "LEFT JOIN rabat KBGP ON KBGP.sifraSkladista=a.sifraSkladista AND KBGP.sifraKomitenta="+ sifraKomitenta +" AND a.sifraBrenda=KBGP.sifraBrenda AND KBGP.sifraGrupe=a.sifraGrupe AND KBGP.sifraPodgrupe=a.sifraPodgrupe AND KBGP.opis=0 AND KBGP.sifraArtikla=0 "
					+ "LEFT JOIN rabat KBGPO ON KBGPO.sifraSkladista=a.sifraSkladista AND KBGPO.sifraKomitenta="+ sifraKomitenta +" AND  a.sifraBrenda=KBGPO.sifraBrenda AND KBGPO.sifraGrupe=a.sifraGrupe AND KBGPO.sifraPodgrupe=a.sifraPodgrupe AND KBGPO.opis=a.opis AND KBGPO.sifraArtikla=0 "
					+ "LEFT JOIN rabat AKA ON AKA.sifraSkladista=a.sifraSkladista AND AKA.sifraKomitenta=0 AND AKA.sifraArtikla  = " + sifraArtikla + " "
					+ "LEFT JOIN rabat AKB ON AKB.sifraSkladista=a.sifraSkladista AND AKB.sifraKomitenta=0 AND a.sifraBrenda=AKB.sifraBrenda AND AKB.sifraGrupe=0 AND AKB.sifraPodgrupe=0 AND AKB.opis=0 AND AKB.sifraArtikla=0 "
					+ "LEFT JOIN rabat AKBG ON AKBG.sifraSkladista=a.sifraSkladista AND AKBG.sifraKomitenta=0 AND a.sifraBrenda=AKBG.sifraBrenda AND AKBG.sifraGrupe=a.sifraGrupe AND AKBG.sifraPodgrupe=0 AND AKBG.opis=0 AND AKBG.sifraArtikla=0 "
					+ "LEFT JOIN rabat AKBGP ON AKBGP.sifraSkladista=a.sifraSkladista AND AKBGP.sifraKomitenta=0 AND a.sifraBrenda=AKBGP.sifraBrenda AND AKBGP.sifraGrupe=a.sifraGrupe AND AKBGP.sifraPodgrupe=a.sifraPodgrupe AND AKBGP.opis=0 AND AKBGP.sifraArtikla=0 "
					+ "LEFT JOIN rabat AKBGPO ON AKBGPO.sifraSkladista=a.sifraSkladista AND AKBGPO.sifraKomitenta=0 AND  a.sifraBrenda=AKBGPO.sifraBrenda AND AKBGPO.sifraGrupe=a.sifraGrupe AND AKBGPO.sifraPodgrupe=a.sifraPodgrupe AND AKBGPO.opis=a.opis AND AKBGPO.sifraArtikla=0 "
					+ "LEFT JOIN kupac k ON k.sifra = " + sifraKomitenta + " "
					+ "WHERE a.sifra = " + sifraArtikla + " AND a.sifraSkladista = " + sifraSkladista;
		
		Cursor c = baza.getReadableDatabase().rawQuery(query, null);
		
		// Only the first row is read; the WHERE clause on a.sifra and a.sifraSkladista is expected
		// to match a row.
		c.moveToNext();
		
		double cena = c.getDouble(c.getColumnIndex("cena"));
		
		c.close();
		
		long endingTime = SystemClock.uptimeMillis();
		
		long duration = endingTime - startingTime;
		
		Log.d("TRAJANJE UPITA", "VratiCenuArtikla: " + duration + " ms");
		
		return cena;
	}
	
	/**
	 * Builds one ArtikalVeleprodaja per artikal row in the given skladiste. Each gets cena
	 * computed for sifraKomitenta as in vratiCenuArtikla and ukupniLager summed over all
	 * skladista.
	 */
	public List<ArtikalVeleprodaja> vratiArtikle(long sifraSkladista, long sifraKomitenta) {
		Stoperica stoperica = new Stoperica("BAZA", "vratiArtikle");
		
		List<ArtikalVeleprodaja> artikli = new ArrayList<ArtikalVeleprodaja>();
		
		// Every rabat join is keyed by skladiste and by level. K* rows belong to sifraKomitenta
		// and AK* rows have sifraKomitenta 0. KA and AKA match the artikal itself. KB and AKB
		// match only the brand and require grupa, podgrupa, opis and artikal to be 0. Each further
		// level also requires a.sifraGrupe, then a.sifraPodgrupe, then a.opis to match. Subquery u
		// sums lager over all rows with the same sifra, so lager 4 in skladiste 1 and 6 in
		// skladiste 2 gives ukupno 10.0 on both rows.
		String query = "SELECT a.sifra, a.naziv, a.sifraGrupe, a.sifraPodgrupe, a.sifraBrenda, a.opis, a.sifraSkladista, a.kolicina, a.lager, a.fabrickiBroj, a.jedinicaMere, a.komadaPoPakovanju, u.ukupno, "
				+ "CASE " 
				+ "\tWHEN " 
				+ "\t\tCOALESCE(KA.cena, 0) != 0 " 
				+ "\tTHEN " 
				+ "\t\tKA.cena " 
				+ "\tELSE " 
				+ "\t\ta.cena " 
				+ "END as malcen, "
				+ "CASE " 
				+ "\tWHEN " 
				+ "\t\tCOALESCE(KA.cena, 0) != 0 " 
				+ "\tTHEN " 
				+ "\t\tKA.cena " 
				+ "\tELSE " 
				+ "\t\ta.cena " 
				+ "\t\t\t* ((100 - COALESCE(KA.PROCENAT, KBGPO.PROCENAT, KBGP.PROCENAT, KBG.PROCENAT, KB.PROCENAT, 0)) / 100) " 
				+ "\t\t\t* ((100 - COALESCE(AKA.PROCENAT, AKBGPO.PROCENAT, AKBGP.PROCENAT, AKBG.PROCENAT, AKB.PROCENAT, 0) * k.akcije) / 100) END "
				+ "\tas cena,"
				+ "COALESCE(KA.PROCENAT, KBGPO.PROCENAT, KBGP.PROCENAT, KBG.PROCENAT, KB.PROCENAT, 0) as rabat,"
				+ "COALESCE(AKA.PROCENAT, AKBGPO.PROCENAT, AKBGP.PROCENAT, AKBG.PROCENAT, AKB.PROCENAT, 0) as akcija "
				
				+ "FROM artikal a "
				+ "JOIN ("
				+ "	SELECT TOTAL(lager) ukupno, sifra "
				+ "	FROM artikal "
				+ "	GROUP BY sifra "
				+ ") u ON a.sifra = u.sifra "
				+ "LEFT JOIN rabat KA ON KA.sifraSkladista=a.sifraSkladista AND KA.sifraKomitenta="+ sifraKomitenta +" AND a.sifra=KA.sifraArtikla "
				+ "LEFT JOIN rabat KB ON KB.sifraSkladista=a.sifraSkladista AND KB.sifraKomitenta="+ sifraKomitenta +" AND a.sifraBrenda=KB.sifraBrenda AND KB.sifraGrupe=0 AND KB.sifraPodgrupe=0 AND KB.opis=0 AND KB.sifraArtikla=0 "
				+ "LEFT JOIN rabat KBG ON KBG.sifraSkladista=a.sifraSkladista AND KBG.sifraKomitenta="+ sifraKomitenta +" AND a.sifraBrenda=KBG.sifraBrenda AND KBG.sifraGrupe=a.sifraGrupe AND KBG.sifraPodgrupe=0 AND KBG.opis=0 AND KBG.sifraArtikla=0 "
				+ "LEFT JOIN rabat KBGP ON KBGP.sifraSkladista=a.sifraSkladista AND KBGP.sifraKomitenta="+ sifraKomitenta +" AND a.sifraBrenda=KBGP.sifraBrenda AND KBGP.sifraGrupe=a.sifraGrupe AND KBGP.sifraPodgrupe=a.sifraPodgrupe AND KBGP.opis=0 AND KBGP.sifraArtikla=0 "
				+ "LEFT JOIN rabat KBGPO ON KBGPO.sifraSkladista=a.sifraSkladista AND KBGPO.sifraKomitenta="+ sifraKomitenta +" AND  a.sifraBrenda=KBGPO.sifraBrenda AND KBGPO.sifraGrupe=a.sifraGrupe AND KBGPO.sifraPodgrupe=a.sifraPodgrupe AND KBGPO.opis=a.opis AND KBGPO.sifraArtikla=0 "
				+ "LEFT JOIN rabat AKA ON AKA.sifraSkladista=a.sifraSkladista AND AKA.sifraKomitenta=0 AND a.sifra=AKA.sifraArtikla "
				+ "LEFT JOIN rabat AKB ON AKB.sifraSkladista=a.sifraSkladista AND AKB.sifraKomitenta=0 AND a.sifraBrenda=AKB.sifraBrenda AND AKB.sifraGrupe=0 AND AKB.sifraPodgrupe=0 AND AKB.opis=0 AND AKB.sifraArtikla=0 "
				+ "LEFT JOIN rabat AKBG ON AKBG.sifraSkladista=a.sifraSkladista AND AKBG.sifraKomitenta=0 AND a.sifraBrenda=AKBG.sifraBrenda AND AKBG.sifraGrupe=a.sifraGrupe AND AKBG.sifraPodgrupe=0 AND AKBG.opis=0 AND AKBG.sifraArtikla=0 "
				+ "LEFT JOIN rabat AKBGP ON AKBGP.sifraSkladista=a.sifraSkladista AND AKBGP.sifraKomitenta=0 AND a.sifraBrenda=AKBGP.sifraBrenda AND AKBGP.sifraGrupe=a.sifraGrupe AND AKBGP.sifraPodgrupe=a.sifraPodgrupe AND AKBGP.opis=0 AND AKBGP.sifraArtikla=0 "
				+ "LEFT JOIN rabat AKBGPO ON AKBGPO.sifraSkladista=a.sifraSkladista AND AKBGPO.sifraKomitenta=0 AND  a.sifraBrenda=AKBGPO.sifraBrenda AND AKBGPO.sifraGrupe=a.sifraGrupe AND AKBGPO.sifraPodgrupe=a.sifraPodgrupe AND AKBGPO.opis=a.opis AND AKBGPO.sifraArtikla=0 "
				+ "LEFT JOIN kupac k ON k.sifra = " + sifraKomitenta + " "
				+ "WHERE a.sifraSkladista = " + sifraSkladista;
		
		Cursor c = baza.getReadableDatabase().rawQuery(query, null);
		
		while(c.moveToNext()) {
			ArtikalVeleprodaja a = new ArtikalVeleprodaja();
			
			// sifra of the artikal row becomes the model's id.
			a.id = c.getLong(c.getColumnIndex("sifra"));
			a.naziv = c.getString(c.getColumnIndex("naziv"));
			a.sifraGrupe = c.getLong(c.getColumnIndex("sifraGrupe"));
			a.sifraPodgrupe = c.getLong(c.getColumnIndex("sifraPodgrupe"));
			a.sifraSkladista = c.getLong(c.getColumnIndex("sifraSkladista"));
			a.opis = c.getLong(c.getColumnIndex("opis"));
			a.sifraBrenda = c.getLong(c.getColumnIndex("sifraBrenda"));
			a.kolicina = c.getDouble(c.getColumnIndex("kolicina"));
			a.lager = c.getDouble(c.getColumnIndex("lager"));
			a.fabrickiBroj = c.getString(c.getColumnIndex("fabrickiBroj"));
			a.jedinicaMere = c.getString(c.getColumnIndex("jedinicaMere"));
			a.komadaPoPakovanju = c.getDouble(c.getColumnIndex("komadaPoPakovanju"));
			// ukupniLager is the cross-skladiste TOTAL from subquery u, not this row's own lager.
			a.ukupniLager = c.getDouble(c.getColumnIndex("ukupno"));
			// When KA.cena is zero or absent and no kupac row has sifra equal to sifraKomitenta,
			// k.akcije is NULL and the CASE result is NULL in SQL.
			a.cena = c.getDouble(c.getColumnIndex("cena"));
			
			artikli.add(a);
		}
		
		c.close();
		
		// Logs the elapsed time together with the number of rows built.
		stoperica.ispisi(artikli.size() + " artikala");
		
		return artikli;
	}

	/**
	 * Replaces the whole artikal table from a JSON array whose first element is a count and whose
	 * remaining elements are article objects. Everything runs in one transaction. A read or parse
	 * failure ends it without setTransactionSuccessful, so the delete is rolled back along with
	 * any inserts.
	 */
	public void sacuvajArtikle(InputStream is, IDownloadZadatak zadatak) throws Exception {
		Stoperica stoperica = new Stoperica("BAZA", "sacuvajArtikle");
		
		SQLiteDatabase db = baza.getWritableDatabase();
		
		db.beginTransaction();
		
		JsonReader reader = null;
		try {
			db.delete("artikal", null, null);
		
			reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
			Gson gson = new Gson();
		
			// One ContentValues is reused for every row; all fourteen keys are put on each pass,
			// so no value carries over from the previous artikal.
			ContentValues vr = new ContentValues();
		
			reader.beginArray();
		
			// The leading count feeds only the progress label; it does not limit how many objects
			// are read.
			int size = gson.fromJson(reader, Integer.class);
			int counter = 0;
		
			while(reader.hasNext()) {
				JsonArtikal artikal = gson.fromJson(reader, JsonArtikal.class);
			
				vr.put("sifra", artikal.a);
				vr.put("sifraBrenda", artikal.b);
				vr.put("naziv", artikal.n);
				vr.put("opis", artikal.o);
				vr.put("fabrickiBroj", artikal.f);
				vr.put("sifraGrupe", artikal.g);
				vr.put("sifraPodgrupe", artikal.p);
				vr.put("cena", artikal.c);
				vr.put("lager", artikal.k);
				vr.put("rezervisano", artikal.r);
				vr.put("jedinicaMere", artikal.j);			
				vr.put("sifraSkladista", artikal.s);
				vr.put("komadaPoPakovanju", artikal.m);
				// kolicina is not in the JSON and starts at 0.0 for every downloaded artikal.
				vr.put("kolicina", 0.0);
			
				db.insert("artikal", null, vr);
			
				counter++;
			
				// The label changes on every fifth insert, showing 5/size, 10/size and so on; with
				// 7 objects the last label shown reads 5/7.
				if (counter % 5 == 0)
					zadatak.postaviProgressLabelu("preuzimanje\nartikala\n" + counter + "/" + size);
			}
		
			reader.endArray();
		
			// Marked successful only after endArray has consumed the closing bracket of the array.
			db.setTransactionSuccessful();
		} finally {
			// endTransaction commits or rolls back. The reader is closed even when parsing fails,
			// and closing it also closes the wrapped InputStream.
			db.endTransaction();
			if (reader != null)
				reader.close();
		}
		
		stoperica.ispisi();
	}
	
	/**
	 * Builds display lines for one artikal across all skladista. First comes one lager line per
	 * row, ordered by sifraSkladista. After those comes one line per row whose rezervisano is
	 * above 0. A row in skladiste 3 with lager 12.0 gives "3 - zaliha 12.0 " followed by its
	 * jedinicaMere.
	 */
	public List<String> vratiListuLageraZaArtikal(long artikal) {
		Stoperica stoperica = new Stoperica("BAZA", "vratiListuLageraZaArtikal(" + artikal + ")");
		
		String query = "SELECT sifraSkladista, lager, jedinicaMere FROM artikal " +
							"WHERE sifra = " + artikal + " " +
							"ORDER BY sifraSkladista";
		
		Cursor c = baza.getReadableDatabase().rawQuery(query, null);
		
		List<String> ret = new ArrayList<String>();
		
		while (c.moveToNext()) {
			// Column indexes 0, 1 and 2 follow the SELECT order sifraSkladista, lager,
			// jedinicaMere.
			ret.add(c.getLong(0) + " - zaliha " + c.getDouble(1) + " " + c.getString(2));
		}
		
		c.close();
		
		// This query has no ORDER BY, so rezervisano lines follow the order SQLite returns. A row
		// with rezervisano 0 or less adds nothing.
		query = "SELECT sifraSkladista, rezervisano, jedinicaMere FROM artikal " +
				"WHERE sifra = " + artikal + " ";
		
		c = baza.getReadableDatabase().rawQuery(query, null);
		
		while (c.moveToNext()) {
			if (c.getDouble(1) > 0)
				ret.add(c.getLong(0) + " - rezervisano: " + c.getDouble(1) + " " + c.getString(2));
		}
		
		c.close();
		
		stoperica.ispisi();
		
		return ret;
	}
	
	// field names are the short keys of the downloaded JSON
	private class JsonArtikal {
		/**
		 * Gson fills these by field name. sacuvajArtikle stores a as sifra, b as sifraBrenda, c as
		 * cena, f as fabrickiBroj, g as sifraGrupe, j as jedinicaMere, k as lager, m as
		 * komadaPoPakovanju, n as naziv, o as opis, p as sifraPodgrupe, r as rezervisano and s as
		 * sifraSkladista.
		 */
		public long a;
		public long b;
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
	}
}
