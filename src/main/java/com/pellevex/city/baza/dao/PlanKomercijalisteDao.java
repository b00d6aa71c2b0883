/*
 * Writes commercialist plan figures into plan_komercijaliste, replacing all earlier rows in one
 * transaction; this class has no method that reads them back.
 */
package com.pellevex.city.baza.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.modeli.PlanKomercijaliste;

import java.util.List;

public class PlanKomercijalisteDao {

    private BazaCityMobil baza;

    public PlanKomercijalisteDao(BazaCityMobil baza) {
        this.baza = baza;
    }

    /**
     * Each plan becomes one row. The column names must match the table exactly, including
     * planirari_iznos as it is spelled here, or the insert cannot store the row.
     */
    public void sacuvajKomercijalista(List<PlanKomercijaliste> planovi) {
        SQLiteDatabase db = baza.getWritableDatabase();
        db.beginTransaction();

        db.delete("plan_komercijaliste", null, null);

        for (PlanKomercijaliste p : planovi) {
            ContentValues values = new ContentValues();
            values.put("sifra", p.sifra);
            values.put("naziv", p.naziv);
            values.put("grupa", p.grupa);
            values.put("datumod", p.datumod);
            values.put("datumdo", p.datumdo);
            values.put("planirari_iznos", p.planiraniIznos);
            values.put("ostvareni_iznos", p.ostvareniIznos);
            values.put("razlika", p.razlika);
            values.put("procenat", p.procenat);
            db.insert("plan_komercijaliste", null, values);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
