/*
 * Replaces and reads the grupa table: sacuvajGrupe swaps the whole table for the given list, and
 * vratiGrupe returns every stored row as a Grupa with sifra and naziv.
 */
package com.pellevex.osnova.baza.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.modeli.Grupa;

import java.util.ArrayList;
import java.util.List;

public class GrupaDao {
	
	private Baza baza;
	
	public GrupaDao(Baza baza) {
		this.baza = baza;
	}

	public void sacuvajGrupe(List<Grupa> grupe) {
		SQLiteDatabase db = baza.getWritableDatabase();
		
		db.beginTransaction();
		
		// The delete and the inserts share one transaction, so after the commit the table holds
		// the rows of the given list; an empty list leaves it empty.
		db.delete("grupa", null, null);
		
		for (Grupa g : grupe) {
			ContentValues vr = new ContentValues();
			
			vr.put("sifra", g.id);
			vr.put("naziv", g.naziv);
			
			db.insert("grupa", null, vr);
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public List<Grupa> vratiGrupe() {
		List<Grupa> ret = new ArrayList<Grupa>();
		
		Cursor c = baza.getReadableDatabase().query("grupa", new String[] {"sifra", "naziv"}, null, null, null, null, null);
		
		// On an empty table isAfterLast is already true after moveToFirst, so the loop is skipped
		// and an empty list is returned.
		c.moveToFirst();
		
		Grupa g;
		
		while(!c.isAfterLast()) {
			g = new Grupa();
			
			g.id = c.getLong(c.getColumnIndex("sifra"));			
			g.naziv = c.getString(c.getColumnIndex("naziv"));
			
			ret.add(g);
			
			c.moveToNext();
		}
		
		c.close();
		
		return ret;
	}
}
