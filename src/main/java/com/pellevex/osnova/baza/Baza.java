/*
 * Local SQLite storage for the sales app, built on Android's SQLiteOpenHelper, which creates or
 * rebuilds the whole schema and hands out one DAO per reference table. The class also handles
 * three tables itself: started carts per customer in zapocete_narudzbe, orders waiting to be sent
 * as JSON in neposlate_narudzbe, and order history in narudzba. A cart is written by
 * sacuvajZapocetuNarudzbu and read back by vratiZapocetuNarudzbe or vratiSveZapoceteNarudzbe,
 * where each line's price is recomputed through the artikli DAO. History is replaced wholesale by
 * sacuvajNarudzbe or appended by sacuvajNarudzbu, and vratiNarudzbe regroups its flat rows into
 * orders. getData runs arbitrary SQL and reports the outcome as a pair of cursors.
 */
package com.pellevex.osnova.baza;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pellevex.osnova.baza.dao.ArtikalDao;
import com.pellevex.osnova.baza.dao.GrupaDao;
import com.pellevex.osnova.baza.dao.IosDao;
import com.pellevex.osnova.baza.dao.KarticaDao;
import com.pellevex.osnova.baza.dao.KomitentDao;
import com.pellevex.osnova.baza.dao.KontaktiDao;
import com.pellevex.osnova.baza.dao.PodgrupaDao;
import com.pellevex.osnova.baza.dao.PoslovnaJedinicaDao;
import com.pellevex.osnova.baza.dao.RabatDao;
import com.pellevex.osnova.baza.dao.SkladisteDao;
import com.pellevex.city.modeli.ArtikalVeleprodaja;
import com.pellevex.osnova.modeli.JsonNarudzba;
import com.pellevex.city.modeli.Korpa;
import com.pellevex.osnova.modeli.Narudzba;
import com.pellevex.city.modeli.StavkaNarudzbe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Klasa predstavlja adapter baze podataka i omogucava komunikaciju sa istom.
 */
public class Baza extends SQLiteOpenHelper {
	
	/**
	 * Field initializers run right after the SQLiteOpenHelper constructor, so each DAO receives
	 * this already configured helper, and all of them share the single instance.
	 */
	public final RabatDao rabati = new RabatDao(this);
	public final KomitentDao komitenti = new KomitentDao(this);
    public final ArtikalDao artikli = new ArtikalDao(this);
    public final SkladisteDao skladista = new SkladisteDao(this);
    public final IosDao iosi = new IosDao(this);
    public final PoslovnaJedinicaDao poslovneJedinice = new PoslovnaJedinicaDao(this);
    public final GrupaDao grupe = new GrupaDao(this);
    public final PodgrupaDao podgrupe = new PodgrupaDao(this);
    public final KarticaDao kartice = new KarticaDao(this);
    public final KontaktiDao kontakti = new KontaktiDao(this);
	
	/**
	 * Passed to the helper as the schema version. onUpgrade rebuilds only when the stored version
	 * is below 16 or equals 1000. For example, an install at 15 opened with 16 is rebuilt, but
	 * raising this to 17 would leave a version 16 install untouched unless that condition changes
	 * too.
	 */
	private static final int VERZIJA = 16;
    /**
     * File name of the database that the helper opens or creates.
     */
    private static final String NAZIV = "baza";
    
    /**
     * Warehouses keyed by sifra; vratiSveZapoceteNarudzbe joins on this key to get a warehouse
     * name.
     */
    private static final String CREATE_SKLADISTE = "CREATE TABLE skladiste (" +
    														"\tsifra INTEGER PRIMARY KEY, " +
    														"\tnaziv TEXT " +
    												 	 ")";
    
    /**
     * No primary key is declared, so identical rows may repeat; datum is stored as an integer.
     */
    private static final String CREATE_IOS = "CREATE TABLE ios (" +
    														"\tkomitent INTEGER, " +
    														"\topis TEXT, " +
    														"\tduguje REAL, " +
    														"\tpotrazuje REAL, " +
    														"\tdatum INTEGER " +
    												 	 ")";
	
    /**
     * Customers keyed by sifra; vratiSveZapoceteNarudzbe joins on this key to get nazivKomitenta.
     */
    private static final String CREATE_KUPAC = "CREATE TABLE kupac (" +
    														"\tsifra INTEGER PRIMARY KEY, " +
    														"\tnaziv TEXT, " +
                                                            "  akcije INTEGER " +
    												 	 ")";
    
    /**
     * The composite key (sifra, sifraSkladista) lets one article code appear once per warehouse.
     * For example, article 5 stocked in warehouses 1 and 2 has two rows, so a join on sifra alone
     * matches both rows.
     */
    private static final String CREATE_ARTIKAL = "CREATE TABLE artikal (" +
    														"\tsifra INTEGER, " +
    														"\tnaziv TEXT, " +
    														"\tsifraGrupe INTEGER, " +
    														"\tsifraPodgrupe INTEGER, " +
    														"\tsifraSkladista INTEGER, " +
    														"\tcena REAL, " +
    														"\tkolicina REAL, " +
    														"\tlager REAL, " +
    														"\tfabrickiBroj TEXT, " +
    														"\tjedinicaMere TEXT, " +
    														"\tkomadaPoPakovanju REAL, " +
    														"  sifraBrenda INTEGER, "+
                                                            "  opis INTEGER, "+
                                                            "   rezervisano REAL, "+
                                                            "   PRIMARY KEY (sifra, sifraSkladista)" +
    												 	 ")";
    
    private static final String CREATE_GRUPA = "CREATE TABLE grupa (" +
    														"\tsifra INTEGER PRIMARY KEY, " +
    														"\tnaziv TEXT " +
    												 	 ")";
    
    /**
     * The key (sifra, sifraGrupe) makes a subgroup code unique only within its group.
     */
    private static final String CREATE_PODGRUPA = "CREATE TABLE podgrupa (" +
    														"\tsifra INTEGER, " +
    														"\tnaziv TEXT, " +
    														"\tsifraGrupe INTEGER, " +
    														"\tPRIMARY KEY (sifra, sifraGrupe) " +
    												 	 ")";
    
    /**
     * No key is declared, so several rows may exist for one customer.
     */
    private static final String CREATE_KARTICA = "CREATE TABLE kartica (" +
                                                            "\tsifraKupca INTEGER, " +
                                                            "\tnazivKupca TEXT, " +
                                                            "\tnazivKomercijaliste TEXT, " +
                                                            "\tsifraKomercijaliste INTEGER, " +
                                                            "\tregion TEXT, " +
                                                            "\tukupno REAL, " +
                                                            "\tdospelo REAL, " +
                                                            "\tnedospelo REAL, " +
                                                            "\t_15dana REAL, " +
                                                            "\t_30dana TEXT, " +
                                                            "\t_45dana TEXT, " +
                                                            "\t_60dana TEXT, " +
                                                            "\t_90dana TEXT, " +
                                                            "\tpreko90dana REAL, " +
                                                            "  nazivPosrednika TEXT, " +
                                                            "  sifraPosrednika INTEGER " +
    												 	 ")";
    
    /**
     * Business units are keyed by (sifra, idKupca), so a unit code is unique only per customer.
     */
    private static final String CREATE_POSLOVNA = "CREATE TABLE poslovna (" +
    														"\tsifra INTEGER, " +
    														"\tnaziv TEXT, " +
    														"\tidKupca INTEGER, " +
                                                            "   PRIMARY KEY (sifra, idKupca)" +
                                                         ")";
    
    /**
     * One row per order item, with the order header fields (number, customer, unit, date) repeated
     * on every row. datum holds milliseconds from Date.getTime.
     */
    private static final String CREATE_NARUDZBA = "CREATE TABLE narudzba (" +
    														"\tsifraNarudzbe INTEGER, " +
    														"\tnazivArtikla TEXT, " +
    														"\tnazivKomitenta TEXT, " +
    														"\tnazivPoslovne TEXT, " +
    														"\tkolicina REAL, " +
    														"\tcena REAL, " +
    														"\tdatum INTEGER, " +
                                                            "  vrstaPromene TEXT, " +
                                                            "  skype TEXT " +
    												 	 ")";
    
    /**
     * Discount rules keyed by any combination of customer, article, brand, group, subgroup and
     * warehouse. The indexes created in onUpgrade all lead with sifraSkladista.
     */
    private static final String CREATE_RABAT = "CREATE TABLE rabat (" +
    														"\tsifraKomitenta INTEGER, " +
    														"\tsifraArtikla INTEGER, " +
    														"\tsifraBrenda INTEGER, " +
                                                            "\tsifraGrupe INTEGER, " +
                                                            "\tsifraPodgrupe INTEGER, " +
                                                            "\tsifraSkladista INTEGER, " +
    														"\tcena REAL, " +
    														"\tprocenat REAL, " +
                                                            "\topis INTEGER " +
    												 	 ")";

    private static final String CREATE_KONTAKTI = "CREATE TABLE kontakti (" +
    														"\tidKomitenta INTEGER, " +
                                                            "\ttelefon TEXT," +
                                                            "\tmobilni TEXT," +
                                                            "\temail TEXT,"+
    														"\tskype TEXT,"+
    														"\tnaziv TEXT "+	
    												 	 ")";
    
    /**
     * One row per non-zero line of a customer's started cart, with no key. sacuvajZapocetuNarudzbu
     * deletes all of a customer's rows before inserting the new ones.
     */
    private static final String CREATE_ZAPOCETE_NARUDZBE = "CREATE TABLE zapocete_narudzbe (" +
    														"\tsifraKomitenta INTEGER, " +
    														"\tsifraArtikla INTEGER, " +
    														"\tsifraSkladista INTEGER, " +
    														"\tsifraPoslovne INTEGER, " +
    														"\tkolicina REAL " +		
    												 	 ")";
    
    /**
     * id is assigned by the code in sacuvajNarudzbuZaSlanje as MAX(id)+1, not by SQLite.
     */
    private static final String CREATE_NEPOSLATE_NARUDZBE = "CREATE TABLE neposlate_narudzbe (" +
    														"\tid INTEGER, " +
                                                            "\tjson TEXT " +                              
                                                     ")";
    
	/**
	 * The database file opens lazily on the first get*Database call, and onCreate or onUpgrade
	 * runs at that point.
	 */
	public Baza(Context context) {
        super(context, NAZIV, null, VERZIJA);
    }

    @Override
    public void onCreate(SQLiteDatabase baza) {
    	// Passing 0 as the old version satisfies the below-16 test, so a fresh database goes
    	// through the same drop-and-create path as an upgrade. DROP TABLE IF EXISTS does nothing
    	// on an empty file.
    	onUpgrade(baza, 0, VERZIJA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase baza, int staraVerzija, int novaVerzija) {
    	// For any other old version nothing runs, so no existing table is altered.
    	if (staraVerzija == 1000 || staraVerzija < 16) {
    		
    		// Drops every table before recreating it, so a qualifying upgrade discards all local
    		// rows, including unsent orders and started carts.
    		baza.execSQL("DROP TABLE IF EXISTS skladiste");
    		baza.execSQL("DROP TABLE IF EXISTS ios");
    		baza.execSQL("DROP TABLE IF EXISTS kupac");
    		baza.execSQL("DROP TABLE IF EXISTS artikal");
    		baza.execSQL("DROP TABLE IF EXISTS grupa");
    		baza.execSQL("DROP TABLE IF EXISTS podgrupa");
    		baza.execSQL("DROP TABLE IF EXISTS kartica");
    		baza.execSQL("DROP TABLE IF EXISTS poslovna");
    		baza.execSQL("DROP TABLE IF EXISTS neposlate_narudzbe");
            baza.execSQL("DROP TABLE IF EXISTS zapocete_narudzbe");
    		baza.execSQL("DROP TABLE IF EXISTS narudzba");
    		baza.execSQL("DROP TABLE IF EXISTS rabat");
    		baza.execSQL("DROP TABLE IF EXISTS kontakti");
    		
    		// Recreates the tables from the constants above. Any column added to a constant takes
    		// effect only on databases that pass through this rebuild.
    		baza.execSQL(CREATE_SKLADISTE);
    		baza.execSQL(CREATE_IOS);
    		baza.execSQL(CREATE_KUPAC);
    		baza.execSQL(CREATE_ARTIKAL);
    		baza.execSQL(CREATE_GRUPA);
    		baza.execSQL(CREATE_PODGRUPA);
    		baza.execSQL(CREATE_KARTICA);
    		baza.execSQL(CREATE_POSLOVNA);
    		baza.execSQL(CREATE_NEPOSLATE_NARUDZBE);
    		baza.execSQL(CREATE_ZAPOCETE_NARUDZBE);
    		baza.execSQL(CREATE_NARUDZBA);
    		baza.execSQL(CREATE_RABAT);
    		baza.execSQL(CREATE_KONTAKTI);
			
			// Indexes on the columns used by this class's joins and filters. The multi-column
			// rabat indexes help only queries that constrain their leading columns, starting with
			// sifraSkladista.
			baza.execSQL("CREATE INDEX artikal_sifra_index ON artikal(sifra)");
			baza.execSQL("CREATE INDEX kupac_sifra_index ON kupac(sifra)");
			baza.execSQL("CREATE INDEX zapocete_narudzbe_sifra_index ON zapocete_narudzbe(sifraKomitenta)");
			baza.execSQL("CREATE INDEX rabat_sifra_index ON rabat(sifraSkladista)");
            baza.execSQL("CREATE INDEX rabat_3_index ON rabat(sifraSkladista, sifraKomitenta, sifraArtikla)");
            baza.execSQL("CREATE INDEX rabat_6_index ON rabat(sifraSkladista, sifraKomitenta, sifraArtikla, sifraBrenda, sifraGrupe, sifraPodgrupe)");
			
    	}
    }
    
    /**
    * Sacuvaj artikle u korpi kao zapocetu narudzbu. Artikli sa kolicinom 0
    * se ne cuvaju.
    * 
    * @param korpa Artikli koji ulaze u zapocetu narudzbu
    */
    public void sacuvajZapocetuNarudzbu(Korpa korpa) {
    	SQLiteDatabase baza = getWritableDatabase();
		
		// The delete and the inserts commit together only when endTransaction runs after
		// setTransactionSuccessful.
		baza.beginTransaction();
    	// Deletes the customer's rows across every warehouse, so each customer keeps at most one
    	// saved cart. For example, a customer with 3 saved lines and a cart now holding 2 non-zero
    	// lines ends with 2 rows.
    	baza.delete("zapocete_narudzbe", "sifraKomitenta = " + korpa.sifraKomitenta, null);
	    for (ArtikalVeleprodaja a : korpa.artikli) {
            // Lines with zero quantity are skipped. A cart whose lines are all zero therefore
            // leaves the customer with no rows, the same result as obrisiZapocetuNarudzbu.
            if (a.kolicina == 0)
                continue;

	    	ContentValues vrednosti = new ContentValues();
	    	vrednosti.put("sifraKomitenta", korpa.sifraKomitenta);
	    	// The cart's warehouse and business unit are copied onto every row, because the table
	    	// has no separate header.
	    	vrednosti.put("sifraSkladista", korpa.sifraSkladista);
	    	vrednosti.put("sifraPoslovne", korpa.sifraPoslovne);
	    	vrednosti.put("sifraArtikla", a.id);
	    	vrednosti.put("kolicina", a.kolicina);
	    	baza.insert("zapocete_narudzbe", null, vrednosti);
	    }
	    // Must run before endTransaction; otherwise the delete and all inserts are rolled back.
	    baza.setTransactionSuccessful();
		baza.endTransaction();
    }
    
    /**
    * Obrisi zapocenu narudzbu.
    * 
	* @param sifraKomitenta Sifra komitenta za kojeg se brise zapocena narudzba
    */
    public void obrisiZapocetuNarudzbu(long sifraKomitenta) {
        SQLiteDatabase baza = getWritableDatabase();
    	// A single delete needs no explicit transaction. A customer with no saved cart is left
    	// unchanged.
    	baza.delete("zapocete_narudzbe", "sifraKomitenta = " + sifraKomitenta, null);
    }
    
    /**
    * Vrati sve artikle iz zapocete narudzbe za komitenta koji je proslijedjen.
    * 
    * @param sifraKomitenta Komitent za kojeg se vracaju artikli
    * @param sifraSkladista Skladiste iz kog se artikli dohvataju i koji ulaze u korpu
    * @return Korpa artikala u zapocetoj narudzbi
    */
    public Korpa vratiZapocetuNarudzbu(long sifraKomitenta, long sifraSkladista) {
    	// Cart lines join artikal on sifra alone, and the WHERE clause keeps only the requested
    	// warehouse's row. The saved zn.sifraSkladista therefore does not filter the lines, and a
    	// line whose article has no row in that warehouse drops out. Subquery u totals lager over
    	// all warehouses. For example, lager 4 in warehouse 1 and 6 in warehouse 2 gives lager 4
    	// and ukupno 10 when reading warehouse 1.
    	String upit = "SELECT zn.sifraKomitenta, zn.sifraSkladista, zn.sifraPoslovne, zn.sifraArtikla, " +
    						  "zn.kolicina, a.cena, a.naziv, a.lager, a.komadaPoPakovanju, ukupno " +
			    		 "FROM zapocete_narudzbe zn " +
				    		 "JOIN artikal a ON zn.sifraArtikla = a.sifra " +
	    		 			 "JOIN (" +
				    		 			"\tSELECT TOTAL(lager) ukupno, sifra " +
				    		 			"\tFROM artikal " +                     
				    		 			"\tGROUP BY sifra " +                   
	    		 			 			") u ON a.sifra = u.sifra " +            
	    		 			 "WHERE zn.sifraKomitenta = " + sifraKomitenta +
	    		 			 " AND a.sifraSkladista = " + sifraSkladista;
    	
        SQLiteDatabase baza = getReadableDatabase();
        Cursor c = baza.rawQuery(upit, null);
        // A cart object is returned even when no rows match: an empty list, the given customer and
        // warehouse, and the default business unit.
        Korpa korpa = new Korpa();
        korpa.artikli = new ArrayList<ArtikalVeleprodaja>();
        korpa.sifraKomitenta = sifraKomitenta;
        korpa.sifraSkladista = sifraSkladista;
        
        while (c.moveToNext()) {
        	// Overwritten on every row, so the last row's value wins. The rows were all saved with
        	// one shared value.
        	korpa.sifraPoslovne = c.getLong(2);
        	ArtikalVeleprodaja a = new ArtikalVeleprodaja();
        	a.id = c.getLong(3);
        	a.kolicina = c.getDouble(4);
        	// This list price is replaced by the customer-specific price in the loop below.
        	a.cena = c.getDouble(5);
        	a.naziv = c.getString(6);
            a.lager = c.getDouble(7);
            a.komadaPoPakovanju = c.getDouble(8);
            a.ukupniLager = c.getDouble(9);
        	korpa.artikli.add(a);
        }
        // The cursor is closed before the price lookups start their own queries.
        c.close();
        
        // cena se racuna posebno za komitenta i skladiste
        for (ArtikalVeleprodaja a : korpa.artikli) {
        	// One DAO lookup per line, by warehouse, customer and article, replaces the price read
        	// from artikal.
        	a.cena = artikli.vratiCenuArtikla(sifraSkladista, sifraKomitenta, a.id);
        }
        
        return korpa;
    }
    
    /**
    * Vraca sve zapocete narudzbe.
    * 
    * @return Lista korpi zapocetih narudzbi
    */
    public List<Korpa> vratiSveZapoceteNarudzbe() {
    	List<Korpa> korpe = new ArrayList<Korpa>();
    	
    	// Here the article join also matches on warehouse, so each line meets at most one article
    	// row. The inner joins drop lines whose customer, warehouse or article row is missing.
    	// With no ORDER BY, rows arrive in no set order, so the grouping below searches the whole
    	// list.
    	String upit = "SELECT zn.sifraKomitenta, zn.sifraSkladista, zn.sifraPoslovne, zn.sifraArtikla, " + 
							  "zn.kolicina, a.cena, a.naziv, a.komadaPoPakovanju, k.naziv nazivKomitenta, s.naziv nazivSkladista " +
						"FROM zapocete_narudzbe zn " +
							"JOIN artikal a ON zn.sifraArtikla = a.sifra AND zn.sifraSkladista = a.sifraSkladista " +
							"JOIN kupac k ON zn.sifraKomitenta = k.sifra " +
							"JOIN skladiste s ON zn.sifraSkladista = s.sifra ";
    	
        SQLiteDatabase baza = getReadableDatabase();
        Cursor c = baza.rawQuery(upit, null);
        
        while (c.moveToNext()) {
        	// A fresh cart is built for every row. It is kept only when no equal cart, by
        	// Korpa.equals, is already in the list.
        	Korpa korpa = new Korpa();
        	korpa.sifraKomitenta = c.getLong(0);
        	korpa.sifraSkladista = c.getLong(1);
        	korpa.sifraPoslovne = c.getLong(2);
        	korpa.nazivKomitenta = c.getString(c.getColumnIndex("nazivKomitenta"));
        	korpa.nazivSkladista = c.getString(c.getColumnIndex("nazivSkladista"));

        	ArtikalVeleprodaja a = new ArtikalVeleprodaja();
        	a.id = c.getLong(3);
        	a.kolicina = c.getDouble(4);
            // The price is computed per row through the DAO from this row's warehouse and
            // customer; the selected a.cena column is not read.
            a.cena = artikli.vratiCenuArtikla(korpa.sifraSkladista, korpa.sifraKomitenta, a.id);
        	a.naziv = c.getString(6);
        	a.komadaPoPakovanju = c.getDouble(7);

        	// When an equal cart exists, the article joins it and this row's cart object is
        	// dropped. Each check scans the list, so cost grows with rows times carts.
        	if (korpe.contains(korpa)) {
        		korpe.get(korpe.indexOf(korpa)).artikli.add(a);
        	} else {
        		korpa.artikli.add(a);
        		korpe.add(korpa);
        	}
        }
        c.close();
        
        return korpe;
    }
	
    /**
    * Sacuva narudzbu u bazu podataka kao json string, medju narudzbe
    * koje jos nisu poslane na server.
    * 
    * @param json Narudzba u vidu json stringa
    */
    public void sacuvajNarudzbuZaSlanje(String json) {
        SQLiteDatabase baza = getWritableDatabase();
        
        // Reading MAX(id) and inserting the new row run in one transaction, so they commit
        // together.
        baza.beginTransaction();
        
        // An aggregate without GROUP BY returns one row even on an empty table.
        Cursor c = baza.rawQuery("SELECT MAX(id) AS id FROM neposlate_narudzbe", null);

        // The new id is one past the current maximum. For example, with ids 1, 2 and 5 present the
        // new row gets 6; if 5 is deleted first, the next row gets 3.
        int maxId = 0;
        if(c.getCount() > 0) {
        	c.moveToFirst();
        	maxId = c.getInt(0);
        }
        c.close();

        ContentValues vrednosti = new ContentValues();
        vrednosti.put("id", maxId + 1);
        vrednosti.put("json", json);
        baza.insert("neposlate_narudzbe", null, vrednosti);
        
        baza.setTransactionSuccessful();
		baza.endTransaction();
    }
    
    /**
    * Vraca narudzbe koje zbog nekog razloga nisu mogle biti poslane na server
    * 
    * @return Lista narudzbi u json obliku koje nisu mogle biti poslane na server
    */
    public List<JsonNarudzba> vratiNarudzbeZaSlanje() {
    	List<JsonNarudzba> narudzbe = new ArrayList<JsonNarudzba>();
    	
        SQLiteDatabase baza = getReadableDatabase();

        String[] kolone = new String[] {
        		"id",
        		"json"
		};

        // No selection or ordering is given, so every unsent order is returned in no guaranteed
        // order.
        Cursor c = baza.query("neposlate_narudzbe",
        		kolone,                                                   
        		null,          
                null,               
                null,                  
                null,                  
                null);
        
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
        	JsonNarudzba narudzba = new JsonNarudzba();
        	narudzba.id = c.getInt(0);
        	narudzba.json = c.getString(1);
        	narudzbe.add(narudzba);
        	c.moveToNext();
        }
        c.close();
    	
    	return narudzbe;
    }
    
    /**
     * Obrise narudzbu iz liste narudzbi koje nisu uspjesno poslane na server.
     * @param id ID narudzbe koja se brise
     */
    public void obrisiNarudzbuZaSlanje(int id) {
    	SQLiteDatabase baza = getWritableDatabase();
    	// Removes one unsent order by its id; an id that is not present changes nothing.
    	baza.delete("neposlate_narudzbe", "id=" + id, null);
    }
    
    /**
     * Sve narudzbe u bazi se smatraju zastarjelim, te se zbog toga brisu i
     * ucitavaju sve novim narudzbama.
     * @param narudzbe Narudzbe koje cine historiju komitenta
     */
    public void sacuvajNarudzbe(List<Narudzba> narudzbe) {
    	SQLiteDatabase baza = getWritableDatabase();
    	// The wipe and the reload commit together, so readers see either the old history or the
    	// new one.
    	baza.beginTransaction();
    	
    	// Every existing history row is deleted first, including rows added by sacuvajNarudzbu.
    	baza.delete("narudzba", null, null);
    	for (Narudzba narudzba : narudzbe) {
    		// Each item becomes one row. An order with no items writes nothing and therefore does
    		// not come back from vratiNarudzbe.
    		for (StavkaNarudzbe stavka : narudzba.stavke) {
    			ContentValues vrednosti = new ContentValues();
    			vrednosti.put("sifraNarudzbe", narudzba.sifraNarudzbe);
    			vrednosti.put("nazivArtikla", stavka.nazivArtikla);
    			vrednosti.put("nazivKomitenta", narudzba.nazivKomitenta);
    			vrednosti.put("nazivPoslovne", narudzba.poslovnaJedinica);
    			vrednosti.put("kolicina", stavka.kolicina);
    			vrednosti.put("cena", stavka.cena);
    			// datum must be non-null, because getTime is called on it.
    			vrednosti.put("datum", narudzba.datum.getTime());
                // Stored so vratiNarudzbe can order by it.
                vrednosti.put("vrstaPromene", stavka.vrstaPromene);

    			baza.insert("narudzba", null, vrednosti);
    		}
    	}
    	baza.setTransactionSuccessful();
    	baza.endTransaction();
    }
    
	/**
	 * Vraca sve narudzbe iz historije komitenta.
	 * @return Lista narudzbi iz historije komitenta
	 */
    public List<Narudzba> vratiNarudzbe() {
    	List<Narudzba> rezultati = new ArrayList<Narudzba>();
    	
        SQLiteDatabase baza = getReadableDatabase();
        
        String[] kolone = new String[] { 
        		"sifraNarudzbe", 
        		"nazivKomitenta", 
        		"nazivPoslovne", 
        		"datum", 
        		"nazivArtikla", 
        		"kolicina", 
                "cena",
                "vrstaPromene"
		};
        
        // Sorted by vrstaPromene descending, then by order number descending. SQLite sorts NULL
        // lowest, so rows with no vrstaPromene come last.
        Cursor c = baza.query("narudzba",                    
        		kolone,                              
        		null,                       
                null,                         
                null,                      
                null,                          
                "vrstaPromene desc, sifraNarudzbe desc");
        
        // An empty table skips the loop and yields an empty list.
        c.moveToFirst();
        while (!c.isAfterLast()) {
    		
    		// Each row makes a fresh order header. The header of a grouped order therefore comes
    		// from the first of its rows in this sort order.
    		Narudzba n = new Narudzba();
    		n.sifraNarudzbe = c.getLong(c.getColumnIndex("sifraNarudzbe"));
    		n.nazivKomitenta = c.getString(c.getColumnIndex("nazivKomitenta"));
    		n.poslovnaJedinica = c.getString(c.getColumnIndex("nazivPoslovne"));
    		// Rebuilds the Date from the stored milliseconds.
    		n.datum =  new Date(c.getLong(c.getColumnIndex("datum")));
    		
    		StavkaNarudzbe s = new StavkaNarudzbe();
    		s.nazivArtikla = c.getString(c.getColumnIndex("nazivArtikla"));
    		s.kolicina = c.getDouble(c.getColumnIndex("kolicina"));
    		s.cena = c.getDouble(c.getColumnIndex("cena"));
            s.vrstaPromene = c.getString(c.getColumnIndex("vrstaPromene"));
    		
    		// Rows are merged into an existing order found by Narudzba.equals; otherwise a new
    		// order is appended. For example, rows (101, A), (101, B), (100, C) give two orders if
    		// equality follows the order number.
    		if (rezultati.contains(n)) {
    			rezultati.get(rezultati.indexOf(n)).stavke.add(s);
    		} else {
    			n.stavke.add(s);
    			rezultati.add(n);
    		}
    		 
    		c.moveToNext();
    	}
    	c.close();
    	
    	return rezultati;
    }
    
    /**
     * Vraca odredjenu narudzbu iz historije komitenta.
     * @param sifraNarudzbe Sifra narudzbe koja se prosljedjuje
     * @return Odabrana narudzba ili null ako narudzba nije pronadjena
     */
    public Narudzba vratiNarudzbu(long sifraNarudzbe) {
    	// Reloads and regroups the whole history on every call, then returns the first order with
    	// a matching number, or null when none matches.
    	for (Narudzba narudzba : vratiNarudzbe())
    		if (narudzba.sifraNarudzbe == sifraNarudzbe)
    			return narudzba;
    	return null;
    }
    
    /**
     * Sacuva narudzbu u historiju za komitenta za kojeg je i izvrsena.
     * @param narudzba Narudzba koja se cuva
     */
    public void sacuvajNarudzbu(Narudzba narudzba) {
    	SQLiteDatabase baza = getWritableDatabase();
    	// Appends without deleting, so calling this twice for the same order stores its items
    	// twice.
    	baza.beginTransaction();
    	
    	for (StavkaNarudzbe stavka : narudzba.stavke) {
			ContentValues vrednosti = new ContentValues();
			// vrstaPromene is not written here, so these rows hold NULL and sort after the others
			// in vratiNarudzbe.
			vrednosti.put("sifraNarudzbe", narudzba.sifraNarudzbe);
			vrednosti.put("nazivArtikla", stavka.nazivArtikla);
			vrednosti.put("nazivKomitenta", narudzba.nazivKomitenta);
			vrednosti.put("nazivPoslovne", narudzba.poslovnaJedinica);
			vrednosti.put("kolicina", stavka.kolicina);
			vrednosti.put("cena", stavka.cena);
			vrednosti.put("datum", narudzba.datum.getTime());
			baza.insert("narudzba", null, vrednosti);
		}
    	
    	baza.setTransactionSuccessful();
    	baza.endTransaction();
    }
    
    /**
    * Metoda prosljedjuje upit bazi podataka i vraca rezultate istog.
    * 
    * @param sql Sql upit koji se prosljedjuje bazi podataka
    * @return Niz kursora koji sadrze rezultat upita
    */
    public ArrayList<Cursor> getData(String sql) {
        // Returns two cursors. Index 0 holds the query result, or null when the query returned no
        // rows or failed. Index 1 holds a message cursor with "Success" or the exception text.
        // Callers own the cursor at index 0 and must close it.
        SQLiteDatabase baza = this.getWritableDatabase();
        
	    // The message cursor's only column is named "mesage"; readers must use exactly this name.
	    String[] kolone = new String[] {"mesage"};
	    
	    ArrayList<Cursor> kursori = new ArrayList<Cursor>(2);              //array to hold 2 cursors
	    MatrixCursor matrixCursor = new MatrixCursor(kolone);
	    // The two null placeholders let set(0) and set(1) work; set on an empty list would throw
	    // IndexOutOfBoundsException.
	    kursori.add(null);
	    kursori.add(null);

	    try {
	        Cursor c = baza.rawQuery(sql, null);

	        //add value to matrixCursor
	        matrixCursor.addRow(new Object[] { "Success" });

	        kursori.set(1, matrixCursor);
	        if (c != null && c.getCount() > 0) {
	            kursori.set(0, c);
	            // The cursor is positioned on its first row before it is handed back.
	            c.moveToFirst();

	            return kursori;
	        }
	        // A query with no rows has its cursor closed here and falls through to return null at
	        // index 0.
	        if (c != null)
	            c.close();
	    } catch (SQLException sqlEx) {
	        Log.d("printing exception", sqlEx.getMessage());
	        //if any exceptions are triggered, save the error message to cursor an return the arraylist
	        matrixCursor.addRow(new Object[] { "" + sqlEx.getMessage() });
	        kursori.set(1, matrixCursor);
	        return kursori;
	    } catch (Exception ex) {
	        // Catches any other runtime failure so the caller always receives the list instead of
	        // an exception.
	        Log.d("printing exception", ex.getMessage());

	        //if any exceptions are triggered, save the error message to cursor an return the arraylist
	        matrixCursor.addRow(new Object[] { "" + ex.getMessage() });
	        kursori.set(1, matrixCursor);
	        return kursori;
	    }

	    // Reached only when the query ran but produced no rows, leaving index 0 null with
	    // "Success" at index 1.
	    return kursori;
    }
    
}
