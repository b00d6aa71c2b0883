/*
 * Stores and reads ios rows per komitent, each with opis, duguje, potrazuje and datum. sacuvajIose
 * replaces the whole ios table inside one transaction from a streamed JSON array laid out like the
 * artikal download: a count followed by objects. vratiIzvestajOtvorenihStavki reads back the rows
 * of one komitent into an IosIzvestaj headed by that komitent's naziv.
 */
package com.pellevex.osnova.baza.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.pellevex.osnova.IDownloadZadatak;
import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.modeli.IosIzvestaj;
import com.pellevex.osnova.modeli.IosStavka;
import com.pellevex.osnova.modeli.Komitent;
import com.pellevex.osnova.pomocne.Stoperica;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IosDao {

	private Baza baza;
	
	public IosDao(Baza baza) {
		this.baza = baza;
	}
	
	// field names are the short keys of the downloaded JSON
	private class JsonIos {
		/**
		 * Gson fills these by name. d is a yyyy-MM-dd date string, k goes to komitent, o to opis,
		 * u to duguje and p to potrazuje.
		 */
		public String d;
		public long k;
		public String o;
		public double p;
		public double u;
	}

	@SuppressLint("SimpleDateFormat")
	public void sacuvajIose(InputStream is, IDownloadZadatak zadatak) throws Exception {
		Stoperica stoperica = new Stoperica("BAZA", "sacuvajIOSe");
		
		SQLiteDatabase db = baza.getWritableDatabase();
		
		db.beginTransaction();
		
		JsonReader reader = null;
		try {
			db.delete("ios", null, null);
		
			reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
			Gson gson = new Gson();
		
			ContentValues vr = new ContentValues();
		
			reader.beginArray();
		
			int size = gson.fromJson(reader, Integer.class);
			int counter = 0;
		
			// Dates are parsed in the default time zone and stored as epoch milliseconds. A string
			// that does not parse throws ParseException, which ends the transaction without a
			// commit.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		
			while(reader.hasNext()) {
				JsonIos ios = gson.fromJson(reader, JsonIos.class);
			
				vr.put("komitent", ios.k);
				vr.put("opis", ios.o);
				vr.put("duguje", ios.u);
				vr.put("potrazuje", ios.p);
				vr.put("datum", df.parse(ios.d).getTime());
			
				db.insert("ios", null, vr);
			
				counter++;
			
				// As in sacuvajArtikle, the label changes on every fifth insert and shows the
				// count read from the first array element.
				if (counter % 5 == 0)
					zadatak.postaviProgressLabelu("preuzimanje\notvorenih stavki\n" + counter + "/" + size);
			}
		
			reader.endArray();
		
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (reader != null)
				reader.close();
		}
		
		stoperica.ispisi();
	}
	
	public IosIzvestaj vratiIzvestajOtvorenihStavki(long sifraKomitenta) {
		// The komitent is looked up through baza.komitenti, and its naziv becomes the report's
		// kupac.
		Komitent komitent = baza.komitenti.vratiKomitenta(sifraKomitenta);
		
		IosIzvestaj ios = new IosIzvestaj();
		ios.kupac = komitent.naziv;
		
		String[] kolone = new String[]{"komitent", "opis", "duguje", "potrazuje", "datum"};
		
		// Selection is by komitent only, with no ORDER BY, so stavke come in the order SQLite
		// returns them. A komitent with no rows gets a report with no stavke added.
		Cursor c = baza.getReadableDatabase().query("ios", kolone, "komitent=" + sifraKomitenta, null, null, null, null);
		
		c.moveToFirst();
		
		IosStavka stavka;
		
		while(!c.isAfterLast()) {
			stavka = new IosStavka();
			
			stavka.komitent = c.getInt(0);
			stavka.opis = c.getString(1);
			stavka.duguje = c.getDouble(2);
			stavka.potrazuje = c.getDouble(3);
			// Turns the milliseconds written by sacuvajIose back into a Date.
			stavka.datum = new Date(c.getLong(4));
			
			ios.stavke.add(stavka);
			
			c.moveToNext();
		}
		
		c.close();
		
		return ios;
	}
}
