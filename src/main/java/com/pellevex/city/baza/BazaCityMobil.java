/*
 * Holds the app's local SQLite database: it defines every table, builds the schema when the file
 * is first opened, and offers read and write methods for started baskets, queued order JSON,
 * downloaded order history, recently chosen clients, warehouse type and sales plans. The nine DAO
 * fields each get this helper, so they work on the same database file. Started baskets are written
 * to zapocete_narudzbe by the sacuvaj methods and read back joined with artikal. A finished order
 * is queued as JSON in neposlate_narudzbe, listed by vratiNarudzbeZaSlanje and deleted by id with
 * obrisiNarudzbuZaSlanje. Order history is replaced in full by sacuvajNarudzbe and regrouped into
 * orders by the readers.
 */
package com.pellevex.city.baza;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pellevex.city.baza.dao.ArtikalDaoCity;
import com.pellevex.city.baza.dao.GrupaDao;
import com.pellevex.city.baza.dao.KarticaDao;
import com.pellevex.city.baza.dao.KomtDAO;
import com.pellevex.city.baza.dao.KupacDao;
import com.pellevex.city.baza.dao.PlanKomercijalisteDao;
import com.pellevex.city.baza.dao.PodgrupaDao;
import com.pellevex.city.baza.dao.PutnikDao;
import com.pellevex.city.baza.dao.SkladisteDao;
import com.pellevex.city.modeli.ArtikalVeleprodaja;
import com.pellevex.city.modeli.Korpa;
import com.pellevex.city.modeli.Narudzba;
import com.pellevex.city.modeli.PlanKomercijaliste;
import com.pellevex.city.modeli.StavkaNarudzbe;
import com.pellevex.city.modeli.ZapoceteNarudzbe;
import com.pellevex.osnova.modeli.JsonNarudzba;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so Android calls onCreate the first time the file is opened and
 * onUpgrade when the stored version is lower than VERZIJA.
 */
public class BazaCityMobil extends SQLiteOpenHelper {

    private static final String   NAZIV   = "bazaCity";
    /**
     * Passed to SQLiteOpenHelper. A file stored at a lower version is given to onUpgrade with its
     * old number, and only old numbers below 16, or exactly 1000, cause a rebuild.
     */
    private static final int        VERZIJA = 1;

	/**
	 * One row per article, keyed by sifran. The basket readers join zapocete_narudzbe.sifraArtikla
	 * against sifran and take cena, naziv and lager from here.
	 */
	private static final String CREATE_ARTIKAL = "CREATE TABLE artikal ("
			+ "	sifran INTEGER, "                 
			+ "	naziv TEXT, "                     
			+ "	sifraGrupe INTEGER, "             
			+ "	sifraPodgrupe INTEGER, "
			+ "	cena REAL, "                       
			+ "	kolicina REAL, "                  
			+ "	lager REAL, "                     
			+ "	jedinicaMere TEXT, "
            + "	slika TEXT, " + 
            "   PRIMARY KEY (sifran)"
			+ ")";

	private static final String CREATE_GRUPA = "CREATE TABLE grupa ("
			+ "	sifra INTEGER PRIMARY KEY, "      
            + "	naziv TEXT "              
			+ ")";

	private static final String CREATE_KUPAC = "CREATE TABLE kupac ("
			+ "	sifra INTEGER PRIMARY KEY, " +
            "	naziv TEXT," +
            "   adresa TEXT"
			+ ")";

	/**
	 * vratiSklaVrstu reads vrsta by sifra, and vratiSifruSkladista only checks whether a sifra
	 * exists.
	 */
	private static final String CREATE_SKLADISTE = "CREATE TABLE skladiste ("
			+" sifra INTEGER PRIMARY KEY, "
			+" naziv TEXT, "
            +" vrsta TEXT "
			+ ")";

	/**
	 * The key covers both columns, so the same sifra may appear once under each group.
	 */
	private static final String CREATE_PODGRUPA = "CREATE TABLE podgrupa ("
			+ "	sifra INTEGER, "
            + "	naziv TEXT, "
			+ "	sifraGrupe INTEGER, "
            + "	PRIMARY KEY (sifra, sifraGrupe) "
			+ ")";

    /**
     * Has no key. sacuvajNarudzbuZaSlanje assigns id as the current maximum plus one, and
     * obrisiNarudzbuZaSlanje deletes by that id.
     */
    private static final String CREATE_NEPOSLATE_NARUDZBE = "CREATE TABLE neposlate_narudzbe ("
            + "	id INTEGER, "
            + "	json TEXT "
            + ")";

    /**
     * One row per basket article. The basket header fields (napomena, placanje, ulica, mjesto,
     * posta) are repeated on every row. The table has no key, so a basket is replaced by deleting
     * its rows and inserting new ones.
     */
    private static final String CREATE_ZAPOCETE_NARUDZBE = "CREATE TABLE zapocete_narudzbe ("
            + "	sifraKomitenta INTEGER, "
            + "	sifraKomitentaZaKomercijalistu INTEGER, "
            + "	sifraArtikla INTEGER, "
            + "	napomena TEXT, "
            + "	placanje TEXT, "
            + "	ulica TEXT, "
            + "	mjesto TEXT, "
            + "	posta TEXT, "
            + "	kolicina REAL "
            + ")";

    /**
     * One row per order item. sifraNarudzbe, datum and nazivKomitenta repeat on each item row, and
     * the readers fold rows that share an order back into one Narudzba.
     */
    private static final String CREATE_NARUDZBA = "CREATE TABLE narudzba ("
            + "	sifraNarudzbe INTEGER, "
            + "	nazivArtikla TEXT, "
            + "	kolicina REAL, "
            + "	cena REAL, "
            + "	datum TEXT, "
            + "	nazivKomitenta TEXT "
            + ")";

    /**
     * id is the key, but sifra is what vratiZapoceteNarudzbeCity joins on. Several rows with one
     * sifra would repeat that join's output.
     */
    private static final String CREATE_KOMT = "CREATE TABLE komt ("
            + "	id INTEGER PRIMARY KEY, "
            + "	sifra INTEGER, "
            + "	naziv TEXT, "
            + "	adresa TEXT, "
            + "	mjesto TEXT, "
            + "	telefon TEXT, "
            + "	jib TEXT, "
            + "	pdv TEXT, "
            + "	putnik INTEGER "
            + ")";

    /**
     * Because id is a single INTEGER primary key, SQLite treats it as the rowid. An insert that
     * omits id, as in sacuvajOdabranogKomitenta, gets a new id automatically.
     */
    private static final String CREATE_KOMITENT_HISTORY = "CREATE TABLE komitent_history ("
            + "	id INTEGER, "
            + "	sifraKomercijaliste INTEGER, "
            + "	sifraKomitenta INTEGER, "
            + "	PRIMARY KEY (id) "
            + ")";

    private static final String CREATE_KARTICA = "CREATE TABLE kartica ("
            + "	sifraKupca INTEGER, "
            + "	nazivKupca TEXT, "
            + "	nazivKomercijaliste TEXT, "
            + "	sifraKomercijaliste INTEGER, "
            + "	region TEXT, "
            + "	ukupno REAL, "
            + "	dospelo REAL, "
            + "	nedospelo REAL, "
            + "	_15dana REAL, "
            + "	_30dana TEXT, "
            + "	_45dana TEXT, "
            + "	_60dana TEXT, "
            + "	_90dana TEXT, "
            + "	preko90dana REAL, "
                    +"  nazivPosrednika TEXT, "
                            +"  sifraPosrednika INTEGER "
            + ")";

    /**
     * The column name planirari_iznos must match the name read in vratiPlanKomercijaliste.
     */
    private static final String CREATE_PLAN_KOMERCIJALISTE = "CREATE TABLE plan_komercijaliste ("
            + "	sifra INTEGER, "
            + "	naziv TEXT, "
            + "	grupa TEXT, "
            + "	datumod TEXT, "
            + "	datumdo TEXT, "
            + "	planirari_iznos REAL, "
            + "	ostvareni_iznos REAL, "
            + "	razlika REAL, "
            + "	procenat REAL "
            + ")";

    private static final String CREATE_PUTNIKA = "CREATE TABLE putnik ("
            +" sifra INTEGER PRIMARY KEY, "
            +" naziv TEXT "
            + ")";

	/**
	 * These initializers run right after the SQLiteOpenHelper constructor. Each DAO holds this
	 * helper and opens the database through it.
	 */
	public final ArtikalDaoCity artikli = new ArtikalDaoCity(this);
    public final GrupaDao grupe = new GrupaDao(this);
    public final PodgrupaDao podgrupe = new PodgrupaDao(this);
    public final KomtDAO komitenti = new KomtDAO(this);
    public final SkladisteDao skladiste = new SkladisteDao(this);
    public final KarticaDao kartice = new KarticaDao(this);
    public final KupacDao kupac = new KupacDao(this);
    public final PlanKomercijalisteDao planKomercijaliste = new PlanKomercijalisteDao(this);
    public final PutnikDao putnik = new PutnikDao(this);

    /**
     * The SQLiteOpenHelper constructor does not open the file. It is opened on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public BazaCityMobil(Context context) {
        super(context, NAZIV, null, VERZIJA);
    }

    /**
     * An old version of 0 meets the staraVerzija < 16 test in onUpgrade, so a new file gets every
     * table and index.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created by the same code that rebuilds them on upgrade
        onUpgrade(db, 0, VERZIJA);
    }

    /**
     * The whole schema is rebuilt only when the old version is 1000 or below 16. Any other old
     * version leaves the tables unchanged. A rebuild discards every stored row, including queued
     * unsent orders and started baskets.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int staraVerzija, int novaVerzija) {

        if (staraVerzija == 1000 || staraVerzija < 16) {
            // The list also drops table names that are not created below, so tables from an older
            // schema are removed as well. IF EXISTS lets each drop succeed when the table is
            // absent.
            db.execSQL("DROP TABLE IF EXISTS skladiste");
            db.execSQL("DROP TABLE IF EXISTS ios");
            db.execSQL("DROP TABLE IF EXISTS kupac");
            db.execSQL("DROP TABLE IF EXISTS artikal");
            db.execSQL("DROP TABLE IF EXISTS grupa");
            db.execSQL("DROP TABLE IF EXISTS podgrupa");
            db.execSQL("DROP TABLE IF EXISTS kartica");
            db.execSQL("DROP TABLE IF EXISTS poslovna");
            db.execSQL("DROP TABLE IF EXISTS neposlate_narudzbe");
            db.execSQL("DROP TABLE IF EXISTS zapocete_narudzbe");
            db.execSQL("DROP TABLE IF EXISTS narudzba");
            db.execSQL("DROP TABLE IF EXISTS rabat");
            db.execSQL("DROP TABLE IF EXISTS kontakti");
            db.execSQL("DROP TABLE IF EXISTS komt");
            db.execSQL("DROP TABLE IF EXISTS komitent_history");
            db.execSQL("DROP TABLE IF EXISTS lager");
            db.execSQL("DROP TABLE IF EXISTS kartica");
            db.execSQL("DROP TABLE IF EXISTS plan_komercijaliste");
            db.execSQL("DROP TABLE IF EXISTS putnik");

            db.execSQL(CREATE_SKLADISTE);
            db.execSQL(CREATE_KUPAC);
            db.execSQL(CREATE_ARTIKAL);
            db.execSQL(CREATE_GRUPA);
            db.execSQL(CREATE_PODGRUPA);
            db.execSQL(CREATE_NEPOSLATE_NARUDZBE);
            db.execSQL(CREATE_ZAPOCETE_NARUDZBE);
            db.execSQL(CREATE_NARUDZBA);
            db.execSQL(CREATE_KOMT);
            db.execSQL(CREATE_KOMITENT_HISTORY);
            db.execSQL(CREATE_KARTICA);
            db.execSQL(CREATE_PLAN_KOMERCIJALISTE);
            db.execSQL(CREATE_PUTNIKA);
            // Each index covers the column the methods below filter or join on: sifran, sifra or
            // id.
            db.execSQL("CREATE INDEX artikal_sifra_index ON artikal(sifran)");
            db.execSQL("CREATE INDEX kupac_sifra_index ON kupac(sifra)");
            db.execSQL("CREATE INDEX komt_id_index ON komt(id)");
            db.execSQL("CREATE INDEX sklaid_sifra_index ON skladiste(sifra)");
            db.execSQL("CREATE INDEX komitent_history_index ON komitent_history(id)");
            db.execSQL("CREATE INDEX plan_komercijaliste_index ON plan_komercijaliste(sifra)");
            db.execSQL("CREATE INDEX putnik_index ON putnik(sifra)");
        }

    }

    /**
     * Written by vratiSklaVrstu with the last vrsta it read. A call that finds no row leaves the
     * previous value in place, and that value then decides the call's result.
     */
    public String sklaMp;

    /**
     * Returns sklaId itself when a skladiste row with that sifra exists, otherwise -1. For
     * example, 5 returns 5 if warehouse 5 is stored, and -1 if it is not. Since sifra is the
     * primary key, the loop sees at most one row.
     */
    public int vratiSifruSkladista(int sklaId){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String sql = "SELECT S.sifra FROM skladiste AS S WHERE S.sifra = " + sklaId;
        Cursor c = this.getReadableDatabase().rawQuery(sql, null);
        int sifra = 0;
        while (c.moveToNext()) {
            sifra = c.getInt(0);
        }
        db.endTransaction();
        if(c.getCount() > 0) {
            c.close();
            return sifra;
        } else {
            c.close();
            return -1;
        }
    }

    /**
     * Replaces the stored basket for one client. The delete and all inserts run in one transaction
     * that is marked successful, so they commit together. The delete matches on sifraKomitenta
     * alone, so it also removes rows saved by sacuvajZapocetuNarudzbuZaKomercijalistu for that
     * client. Rows inserted here leave sifraKomitentaZaKomercijalistu NULL.
     */
    public void sacuvajZapocetuNarudzbu(Korpa korpa) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        db.delete("zapocete_narudzbe", "sifraKomitenta = "+korpa.sifraKomitenta, null);
        for(ArtikalVeleprodaja a : korpa.artikli){
            // Only exact zeros are skipped. Quantities 2, 0 and 1.5 store two rows, and a negative
            // quantity is still stored.
            if(a.kolicina == 0)
                continue;
            ContentValues cv = new ContentValues();
            cv.put("sifraKomitenta", korpa.sifraKomitenta);
            cv.put("sifraArtikla", a.id);
            cv.put("napomena", korpa.napomena);
            cv.put("placanje", korpa.placanje);
            cv.put("ulica", korpa.ulica);
            cv.put("mjesto", korpa.mjesto);
            cv.put("posta", korpa.posta);
            cv.put("kolicina", a.kolicina);
            db.insert("zapocete_narudzbe", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Runs without a transaction. It removes every row for the client, including rows that carry a
     * sifraKomitentaZaKomercijalistu.
     */
    public void obrisiZapocetuNarudzbu(int sifraKomitenta){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("zapocete_narudzbe", "sifraKomitenta = "+sifraKomitenta, null);
    }

    /**
     * Rebuilds one client's basket. Inner joins drop basket rows whose article is no longer in
     * artikal. The subquery totals lager per sifran, and since sifran is the key, ukupno equals
     * that row's lager; the loop never reads column 7. The header fields are reassigned from every
     * row, so the last row's values remain. A client with no rows gets an empty artikli list and
     * null header fields.
     */
    public Korpa vratiZapocetuNarudzbu(int sifraKomitenta){
        String sql = "SELECT zn.sifraArtikla, zn.kolicina, a.cena, a.naziv, a.lager, a.sifran, zn.sifraKomitenta, ukupno, zn.napomena, zn.placanje, zn.ulica, zn.mjesto, zn.posta " +
                "FROM zapocete_narudzbe zn " +
                "JOIN artikal a ON zn.sifraArtikla = a.sifran " +
                "JOIN (                               " +
                "	SELECT TOTAL(lager) ukupno, sifran " +
                "	FROM artikal                      " +
                "	GROUP BY sifran                    " +
                ") u ON a.sifran = u.sifran             " +
                "WHERE zn.sifraKomitenta = " + sifraKomitenta;
        Cursor c = this.getReadableDatabase().rawQuery(sql, null);
        Korpa korpa = new Korpa();
        korpa.artikli = new ArrayList<>();
        korpa.sifraKomitenta = sifraKomitenta;
        while(c.moveToNext()){
            korpa.napomena = c.getString(8);
            korpa.placanje = c.getString(9);
            korpa.ulica = c.getString(10);
            korpa.mjesto = c.getString(11);
            korpa.posta = c.getString(12);
            ArtikalVeleprodaja av = new ArtikalVeleprodaja();
            av.id = c.getLong(0);
            av.kolicina = c.getDouble(1);
            av.cena = c.getDouble(2);
            av.naziv = c.getString(3);
            av.lager = c.getDouble(4);
            // barkod receives the article's sifran as text, not a barcode column.
            av.barkod = c.getString(5);
            korpa.artikli.add(av);
        }
        c.close();
        return korpa;
    }

    /**
     * Each row yields one article. The article is added to a basket already in the list if
     * List.contains, and so Korpa.equals, finds the new Korpa there; otherwise the new Korpa is
     * added as a new entry.
     */
    public List<Korpa> vratiSveZapoceteNarudzbe(int sifraKomitenta) {
        List<Korpa> korpe = new ArrayList<>();
        String sql = "SELECT zn.sifraArtikla, zn.kolicina, zn.sifraKomitenta, a.cena,  a.naziv FROM zapocete_narudzbe zn JOIN artikal a ON zn.sifraArtikla = a.sifran WHERE zn.sifraKomitenta = " + sifraKomitenta;
        Cursor c = this.getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            Korpa korpa = new Korpa();
            ArtikalVeleprodaja av = new ArtikalVeleprodaja();
            av.id = c.getLong(0);
            av.kolicina = c.getDouble(1);
            av.cena = c.getDouble(3);
            av.naziv = c.getString(4);
            if(korpe.contains(korpa)) {
                korpe.get(korpe.indexOf(korpa)).artikli.add(av);
            } else {
                korpa.artikli.add(av);
                korpe.add(korpa);
            }
        }
        c.close();
        return korpe;
    }

    /**
     * Reading the current maximum and inserting the new row happen in one transaction that is
     * marked successful.
     */
    public void sacuvajNarudzbuZaSlanje(String json) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor c = db.rawQuery("SELECT MAX(id) AS id FROM neposlate_narudzbe", null);
        int id = 0;
        int count = c.getCount();
        // MAX without GROUP BY always returns one row. On an empty table that row holds NULL, for
        // which getInt gives 0, so the first id is 1. With ids up to 4 stored, the next id is 5.
        if (count > 0) {
            c.moveToFirst();
            // Next free id after the highest stored one
            id = c.getInt(0) + 1;
        }

        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("json", json);
        db.insert("neposlate_narudzbe", null, cv);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns every queued order, or an empty list when none are queued. There is no ORDER BY, so
     * the order of the list is whatever SQLite returns.
     */
    public List<JsonNarudzba> vratiNarudzbeZaSlanje() {
        List<JsonNarudzba> jsonNarudzbe = new ArrayList<>();
        String[] columns = new String[]{"id", "json"};
        Cursor c = this.getReadableDatabase().query("neposlate_narudzbe", columns, null, null, null, null, null);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            JsonNarudzba jn = new JsonNarudzba();
            jn.id = c.getInt(0);
            jn.json = c.getString(1);
            jsonNarudzbe.add(jn);
        }
        c.close();
        return jsonNarudzbe;
    }

    /**
     * Deletes only the row with this id. An id that is not stored changes nothing.
     */
    public void obrisiNarudzbuZaSlanje(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("neposlate_narudzbe", "id="+id, null);
    }

    /**
     * Replaces the whole narudzba table with the given orders, writing one row per item. An empty
     * list just empties the table.
     */
    public void sacuvajNarudzbe(List<Narudzba> narudzbe) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        db.delete("narudzba", null, null);
        for (Narudzba narudzba : narudzbe) {
            for (StavkaNarudzbe sn : narudzba.stavke) {
                ContentValues cv = new ContentValues();
                cv.put("sifraNarudzbe", narudzba.sifraNarudzbe);
                cv.put("datum", narudzba.datum);
                cv.put("nazivKomitenta", narudzba.nazivKomitenta);
                cv.put("nazivArtikla", sn.nazivArtikla);
                cv.put("kolicina", sn.kolicina);
                cv.put("cena", sn.cena);
                // ContentValues keeps one value per key, so this put replaces the order date set
                // above, and each row stores the item's date.
                cv.put("datum", sn.datum);
                db.insert("narudzba", null, cv);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Sorting by sifraNarudzbe keeps each order's rows together. Rows are merged into one Narudzba
     * when List.contains, and so Narudzba.equals, finds a match. The datum column is requested
     * twice; getColumnIndex returns the first, and the order and its item both get that row's
     * date. The merged order keeps the date of its first row.
     */
    public List<Narudzba> vratiNarudzbe() {
        List<Narudzba> narudzbe = new ArrayList<>();
        String[] columns = new String[]{"sifraNarudzbe", "datum", "nazivArtikla", "kolicina", "cena", "datum", "nazivKomitenta"};
        Cursor c = this.getReadableDatabase().query("narudzba", columns, null, null, null, null, "sifraNarudzbe desc");
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Narudzba narudzba = new Narudzba();
            narudzba.sifraNarudzbe = c.getInt(c.getColumnIndex("sifraNarudzbe"));
            narudzba.datum = c.getString(c.getColumnIndex("datum"));
            narudzba.nazivKomitenta = c.getString(c.getColumnIndex("nazivKomitenta"));
            StavkaNarudzbe sn = new StavkaNarudzbe();
            sn.nazivArtikla = c.getString(c.getColumnIndex("nazivArtikla"));
            sn.kolicina = c.getDouble(c.getColumnIndex("kolicina"));
            sn.cena = c.getDouble(c.getColumnIndex("cena"));
            sn.datum = c.getString(c.getColumnIndex("datum"));
            if(narudzbe.contains(narudzba)) {
                narudzbe.get(narudzbe.indexOf(narudzba)).stavke.add(sn);
            } else {
                narudzba.stavke.add(sn);
                narudzbe.add(narudzba);
            }
        }
        c.close();
        return narudzbe;
    }

    /**
     * The same regrouping as vratiNarudzbe, limited to a date range. BETWEEN compares the stored
     * text, so the range follows string order and includes both ends. A null bound becomes the
     * text "null". The list is sorted by date, newest first.
     */
    public List<Narudzba> vratiNarudzbeDatum(String od, String Do) {
        List<Narudzba> narudzbe = new ArrayList<>();
        String[] columns = new String[]{"sifraNarudzbe", "datum", "nazivArtikla", "kolicina", "cena", "datum", "nazivKomitenta"};
        String selection = "datum BETWEEN ? AND ?";
        String[] selectionArgs = new String[]{String.valueOf(od), String.valueOf(Do)};
        Cursor c = this.getReadableDatabase().query("narudzba", columns, selection, selectionArgs, null, null, "datum desc, sifraNarudzbe desc");
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Narudzba narudzba = new Narudzba();
            narudzba.sifraNarudzbe = c.getInt(c.getColumnIndex("sifraNarudzbe"));
            narudzba.datum = c.getString(c.getColumnIndex("datum"));
            narudzba.nazivKomitenta = c.getString(c.getColumnIndex("nazivKomitenta"));
            StavkaNarudzbe sn = new StavkaNarudzbe();
            sn.nazivArtikla = c.getString(c.getColumnIndex("nazivArtikla"));
            sn.kolicina = c.getDouble(c.getColumnIndex("kolicina"));
            sn.cena = c.getDouble(c.getColumnIndex("cena"));
            sn.datum = c.getString(c.getColumnIndex("datum"));
            if(narudzbe.contains(narudzba)) {
                narudzbe.get(narudzbe.indexOf(narudzba)).stavke.add(sn);
            } else {
                narudzba.stavke.add(sn);
                narudzbe.add(narudzba);
            }
        }
        c.close();
        return narudzbe;
    }

    /**
     * Loads the full history and searches it in order, returning null when no order has that
     * number.
     */
    public Narudzba vratiNarudzbu(long sifraNarudzbe) {
        List<Narudzba> narudzbe = vratiNarudzbe();
        for(Narudzba n : narudzbe) {
            if(n.sifraNarudzbe == sifraNarudzbe)
                return n;
        }
        return null;
    }

    /**
     * Appends items without deleting anything. datum and nazivKomitenta stay NULL, so
     * vratiNarudzbeDatum never matches these rows.
     */
    public void sacuvajNarudzbu(Narudzba narudzba) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        for (StavkaNarudzbe sn : narudzba.stavke) {
            ContentValues cv = new ContentValues();
            cv.put("sifraNarudzbe", narudzba.sifraNarudzbe);
            cv.put("nazivArtikla", sn.nazivArtikla);
            cv.put("kolicina", sn.kolicina);
            cv.put("cena", sn.cena);
            db.insert("narudzba", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Has no uniqueness check, so the same client and commercialist pair can be recorded many
     * times, each time with a new rowid.
     */
    public void sacuvajOdabranogKomitenta(int komercijalistaId, long sifra) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("sifraKomercijaliste", komercijalistaId);
        cv.put("sifraKomitenta", sifra);
        db.insert("komitent_history", null, cv);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * The client number is quoted as text. Because sifraKomitenta has INTEGER affinity, SQLite
     * converts the literal to a number before comparing, so '12' matches 12. Every row with this
     * pair is removed, duplicates included.
     */
    public void obrisiStavkuIzPrethodnoIzabranihKomitenata(long sifra, int komercijalistaId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM komitent_history WHERE sifraKomitenta = '" + sifra + "' AND sifraKomercijaliste = " + komercijalistaId);
    }

    // Runs the given query; index 0 holds the result cursor (if any rows), index 1 a status message cursor
    public ArrayList<Cursor> getData(String Query){
        // A writable handle lets the given statement be any SQL, not only a SELECT.
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        String[] columns = new String[] { "mesage" };
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        MatrixCursor kursorPoruke= new MatrixCursor(columns);
        alc.add(null);
        alc.add(null);

        try{
            Cursor c = sqlDB.rawQuery(Query, null);
            // "Success" is recorded before rows are counted. When the statement returns no rows,
            // index 0 stays null while the message still reads Success.
            kursorPoruke.addRow(new Object[] { "Success" });
            alc.set(1,kursorPoruke);
            // When there are rows, the cursor is left open at its first row, and the caller must
            // close it.
            if (null != c && c.getCount() > 0) {
                alc.set(0,c);
                c.moveToFirst();
                return alc ;
            }
            return alc;
        } catch(SQLException sqlEx){
            kursorPoruke.addRow(new Object[] { ""+sqlEx.getMessage() });
            alc.set(1,kursorPoruke);
            return alc;
        } catch(Exception ex){
            kursorPoruke.addRow(new Object[] { ""+ex.getMessage() });
            alc.set(1,kursorPoruke);
            return alc;
        }
    }

    /**
     * Replaces one basket for a client and commercialist pair. The delete needs both columns to
     * match. Rows saved by sacuvajZapocetuNarudzbu hold NULL in sifraKomitentaZaKomercijalistu,
     * and "= x" against NULL is never true, so those rows are left alone.
     */
    public void sacuvajZapocetuNarudzbuZaKomercijalistu(Korpa korpa) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        db.delete("zapocete_narudzbe", "sifraKomitenta = "+korpa.sifraKomitenta + " AND sifraKomitentaZaKomercijalistu = " + korpa.sifraKomitentaZaKomercijalistu, null);
        for(ArtikalVeleprodaja a : korpa.artikli){
            if(a.kolicina == 0)
                continue;
            ContentValues cv = new ContentValues();
            cv.put("sifraKomitenta", korpa.sifraKomitenta);
            cv.put("napomena", korpa.napomena);
            cv.put("placanje", korpa.placanje);
            cv.put("ulica", korpa.ulica);
            cv.put("mjesto", korpa.mjesto);
            cv.put("posta", korpa.posta);
            cv.put("sifraKomitentaZaKomercijalistu",korpa.sifraKomitentaZaKomercijalistu);
            cv.put("sifraArtikla", a.id);
            cv.put("kolicina", a.kolicina);
            db.insert("zapocete_narudzbe", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Removes only the rows for this pair. Plain client baskets with a NULL
     * sifraKomitentaZaKomercijalistu stay in place.
     */
    public void obrisiZapocetuNarudzbuZaKomercijalistu(int sifraKomitenta,long sifraKomitentaZaKomercijalistu){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("zapocete_narudzbe", "sifraKomitenta = "+sifraKomitenta + " AND sifraKomitentaZaKomercijalistu = " + sifraKomitentaZaKomercijalistu, null);
    }

    /**
     * Works like vratiZapocetuNarudzbu, limited to one pair. Because
     * sifraKomitentaZaKomercijalistu sits at index 8, the header fields move to indexes 9 to 13.
     */
    public Korpa vratiZapocetuNarudzbuZaKomercijalistu(int sifraKomitenta,long sifraKomitentaZaKomercijalistu){
        String sql = "SELECT zn.sifraArtikla, zn.kolicina, a.cena, a.naziv, a.lager, a.sifran, zn.sifraKomitenta, ukupno, zn.sifraKomitentaZaKomercijalistu, zn.napomena, zn.placanje, zn.ulica, zn.mjesto, zn.posta " +
                "FROM zapocete_narudzbe zn " +
                "JOIN artikal a ON zn.sifraArtikla = a.sifran " +
                "JOIN (                               " +
                "	SELECT TOTAL(lager) ukupno, sifran " +
                "	FROM artikal                      " +
                "	GROUP BY sifran                    " +
                ") u ON a.sifran = u.sifran             " +
                "WHERE zn.sifraKomitenta = " + sifraKomitenta + " AND zn.sifraKomitentaZaKomercijalistu = " + sifraKomitentaZaKomercijalistu;
        Cursor c = this.getReadableDatabase().rawQuery(sql, null);
        Korpa korpa = new Korpa();
        korpa.artikli = new ArrayList<>();
        korpa.sifraKomitenta = sifraKomitenta;
        korpa.sifraKomitentaZaKomercijalistu = sifraKomitentaZaKomercijalistu;
        while(c.moveToNext()){
            korpa.napomena = c.getString(9);
            korpa.placanje = c.getString(10);
            korpa.ulica = c.getString(11);
            korpa.mjesto = c.getString(12);
            korpa.posta = c.getString(13);
            ArtikalVeleprodaja av = new ArtikalVeleprodaja();
            av.id = c.getLong(0);
            av.kolicina = c.getDouble(1);
            av.cena = c.getDouble(2);
            av.naziv = c.getString(3);
            av.lager = c.getDouble(4);
            av.barkod = c.getString(5);
            korpa.artikli.add(av);
        }
        c.close();
        return korpa;
    }

    /**
     * Same grouping as vratiSveZapoceteNarudzbe. komercijalistaId is compared with
     * sifraKomitentaZaKomercijalistu, so rows with NULL there are not returned.
     */
    public List<Korpa> vratiSveZapoceteNarudzbeZaKomercijalistu(int kupacID, int komercijalistaId) {
        List<Korpa> korpe = new ArrayList<>();
        String sql = "SELECT zn.sifraArtikla, zn.kolicina, zn.sifraKomitenta, a.cena,  a.naziv, zn.sifraKomitentaZaKomercijalistu FROM zapocete_narudzbe zn JOIN artikal a ON zn.sifraArtikla = a.sifran WHERE zn.sifraKomitenta = " + kupacID + " AND zn.sifraKomitentaZaKomercijalistu = " + komercijalistaId;
        Cursor c = this.getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            Korpa korpa = new Korpa();
            ArtikalVeleprodaja av = new ArtikalVeleprodaja();
            av.id = c.getLong(0);
            av.kolicina = c.getDouble(1);
            av.cena = c.getDouble(3);
            av.naziv = c.getString(4);
            if(korpe.contains(korpa)) {
                korpe.get(korpe.indexOf(korpa)).artikli.add(av);
            } else {
                korpa.artikli.add(av);
                korpe.add(korpa);
            }
        }
        c.close();
        return korpe;
    }

    /**
     * For example, a warehouse stored with vrsta "M" returns "MP", and one stored with "V" returns
     * "VP".
     */
    public  String vratiSklaVrstu(int sifra){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String   sql = "SELECT vrsta FROM skladiste WHERE sifra="+sifra;
        Cursor c = this.getReadableDatabase().rawQuery(sql,null);

        // sifra is the key, so at most one row is read. With no row, sklaMp keeps the value from
        // an earlier call.
        while (c.moveToNext()) {
            sklaMp = c.getString(0);
        }
        db.endTransaction();
        String vrsta = "";
        // Only vrsta "M" maps to "MP". Every other value, including an empty string or none, maps to "VP".
        if("M".equals(sklaMp)){
            vrsta = "MP";
        }
        else{
            vrsta = "VP";
        }
        c.close();

        return  vrsta;
    }

    /**
     * Returns the plan rows for one code, newest datumod first by text order. The transaction is
     * marked successful, but only reads run inside it.
     */
    public List<PlanKomercijaliste> vratiPlanKomercijaliste(int sifra) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        List<PlanKomercijaliste> planiKomercijalista = new ArrayList<>();
        String sql = "SELECT sifra,naziv,grupa,datumod,datumdo,planirari_iznos,ostvareni_iznos,razlika,procenat FROM plan_komercijaliste WHERE sifra="+sifra+" ORDER BY datumod desc";
        Cursor c = this.getReadableDatabase().rawQuery(sql, null);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            PlanKomercijaliste planKomercijaliste = new PlanKomercijaliste();
            planKomercijaliste.sifra = c.getInt(c.getColumnIndex("sifra"));
            planKomercijaliste.naziv = c.getString(c.getColumnIndex("naziv"));
            planKomercijaliste.grupa = c.getString(c.getColumnIndex("grupa"));
            planKomercijaliste.datumod = c.getString(c.getColumnIndex("datumod"));
            planKomercijaliste.datumdo = c.getString(c.getColumnIndex("datumdo"));
            planKomercijaliste.planiraniIznos = c.getDouble(c.getColumnIndex("planirari_iznos"));
            planKomercijaliste.ostvareniIznos = c.getDouble(c.getColumnIndex("ostvareni_iznos"));
            planKomercijaliste.razlika = c.getDouble(c.getColumnIndex("razlika"));
            planKomercijaliste.procenat = c.getDouble(c.getColumnIndex("procenat"));
            planiKomercijalista.add(planKomercijaliste);
        }
        c.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        return planiKomercijalista;
    }

    /**
     * Returns one entry per stored basket row, not one per client, each with that row's quantity.
     * Rows whose client is missing from komt, or whose article is missing from artikal, are
     * dropped by the inner joins. Every started basket is included, whatever its
     * sifraKomitentaZaKomercijalistu.
     */
    public List<ZapoceteNarudzbe> vratiZapoceteNarudzbeCity() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        List<ZapoceteNarudzbe> zapNarudzbe = new ArrayList<>();
        String sql = "SELECT zn.sifraKomitenta,k.naziv nazivKomitenta,zn.kolicina FROM zapocete_narudzbe AS zn JOIN komt k ON zn.sifraKomitenta = k.sifra " +
                "JOIN artikal a ON zn.sifraArtikla = a.sifran ";

        Cursor c = this.getReadableDatabase().rawQuery(sql, null);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            ZapoceteNarudzbe zp = new ZapoceteNarudzbe();
            zp.sifraKomitenta = c.getInt(c.getColumnIndex("sifraKomitenta"));
            zp.nazivKomitenta = c.getString(c.getColumnIndex("nazivKomitenta"));
            zp.kolicina = c.getDouble(c.getColumnIndex("kolicina"));
            zapNarudzbe.add(zp);
        }
        c.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        return zapNarudzbe;
    }

}
