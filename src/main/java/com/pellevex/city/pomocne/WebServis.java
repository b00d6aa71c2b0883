/*
 * Talks to the order server over HTTP and turns its replies into model lists and yes/no results
 * for the app. Every request goes to the base address from Podaci.vratiAdresuServera() plus a
 * script name. GET calls go through procitajJSON, which returns the whole gzip-decoded body as
 * text, while the two POST methods send a UTF-8 form field named json and read the body
 * themselves. The list readers parse a JSON array, most of them put a fixed placeholder entry
 * first, and they copy short named keys into the models. vratiGrupe and vratiPodgrupe also leave
 * the last body in the shared static jsonTekst.
 */
package com.pellevex.city.pomocne;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.pellevex.city.modeli.KarticaKupca;
import com.pellevex.city.modeli.Komitent;
import com.pellevex.city.modeli.Kupac;
import com.pellevex.city.modeli.Logovanje;
import com.pellevex.city.modeli.Narudzba;
import com.pellevex.city.modeli.PlanKomercijaliste;
import com.pellevex.city.modeli.Putnik;
import com.pellevex.city.modeli.Skladiste;
import com.pellevex.city.modeli.StavkaNarudzbe;
import com.pellevex.osnova.modeli.Grupa;
import com.pellevex.osnova.modeli.Podgrupa;
import com.pellevex.osnova.pomocne.Podaci;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebServis {
	
	/**
	 * Holds the last body read by vratiGrupe or vratiPodgrupe, and no other method here sets it.
	 * It is static and shared, so each of those calls overwrites the previous text.
	 */
	public static String jsonTekst;
	
	/**
	 * Sends a GET to the base address plus url, asking for gzip and unwrapping it, then reads the
	 * body line by line. Each line is re-joined with a newline, so a non-empty result always ends
	 * in one and callers trim before comparing. No timeouts are set on this client, unlike
	 * procitajJsonStream.
	 */
	private static String procitajJSON(String url) throws ClientProtocolException, IOException {//vraca odgovor servera kao string
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(Podaci.vratiAdresuServera() + url);
		//parametri upita (npr. lozinke) se ne upisuju u log
		int pocetakUpita = url.indexOf('?');
		// Example: "a.php?korIme=x&lozinka=y" is logged as the base address plus "a.php".
		Log.e("url", Podaci.vratiAdresuServera() + (pocetakUpita >= 0 ? url.substring(0, pocetakUpita) : url));
		AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);        
		InputStream in = AndroidHttpClient.getUngzippedContent(client.execute(request).getEntity());

		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder str = new StringBuilder();
		String line = null;
		while((line = reader.readLine()) != null) {
			str.append(line + "\n");
		}
		
		return str.toString();
	}
	
	/**
	 * Makes the same gzip GET as procitajJSON, but with 30-second connect and read timeouts. The
	 * decoded stream is returned open, so reading and closing it falls to the caller. The full url
	 * is logged, query included.
	 */
	public static InputStream procitajJsonStream(String url) throws ClientProtocolException, IOException {
		BasicHttpParams httpParameters = new BasicHttpParams();

	    int timeoutConnection = 30000;//30 sekundi
	    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	    int timeoutSocket = 30000;//30 sekundi
	    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	    HttpClient client = new DefaultHttpClient(httpParameters);
	    
		HttpGet request = new HttpGet(Podaci.vratiAdresuServera() + url);
		Log.e("url", Podaci.vratiAdresuServera() + url);
		AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);        
		InputStream in = AndroidHttpClient.getUngzippedContent(client.execute(request).getEntity());
		return in;
	}

	/**
	 * Reports reachability by resolving host names. False comes only from an UnknownHostException
	 * thrown by a lookup in the condition; when no lookup throws, the else branch sets true.
	 */
	public static boolean internetDostupan() {
		boolean dostupan = false;
		try {
			if (InetAddress.getByName("www.google.com").equals("") && InetAddress.getByName("www.amazon.com").equals("")) {
				dostupan = false;
			}
			else {
				dostupan = true;
			}
		} catch (UnknownHostException e1) {
			dostupan = false;
		}
		
		return dostupan;
	}
	
	/**
	 * Picks the VP script when vrstaMPVP equals "VP" in any letter case, and the MP script for any
	 * other value. The list starts with the placeholder group -1 "Sve grupe", followed by one
	 * Grupa per array item built from sifraGrupe and nazivGrupe. A missing key or a body that is
	 * not an array throws JSONException.
	 */
	public static List<Grupa> vratiGrupe(String vrstaMPVP) throws Exception {
		if(vrstaMPVP.equalsIgnoreCase("VP"))
			jsonTekst = procitajJSON("json_grupe_vp.php");
		else
			jsonTekst = procitajJSON("json_grupe_mp.php");
		JSONArray grupe = new JSONArray(jsonTekst);
		List<Grupa> listaGrupa = new ArrayList<Grupa>(grupe.length());
		listaGrupa.add(new Grupa(-1L, "Sve grupe"));
		for (int i = 0; i < grupe.length(); ++i) {
			JSONObject obj = grupe.getJSONObject(i);
			Grupa g = new Grupa();
			g.id = obj.getLong("sifraGrupe");
			g.naziv = obj.getString("nazivGrupe");
			listaGrupa.add(g);
		}
		
		return listaGrupa;
	}
	
	/**
	 * Follows the same flow as vratiGrupe. The placeholder -1 "Sve podgrupe" carries parent group
	 * -1, and each item keeps its parent sifraGrupe from the server.
	 */
	public static List<Podgrupa> vratiPodgrupe(String vrstaMPVP) throws Exception {
		if(vrstaMPVP.equalsIgnoreCase("VP"))
			jsonTekst = procitajJSON("json_podgrupe_vp.php");
		else
			jsonTekst = procitajJSON("json_podgrupe_mp.php");
		Log.e("JSONTEKST", "" + jsonTekst);
		JSONArray podgrupe = new JSONArray(jsonTekst);
		List<Podgrupa> listaPodgrupa = new ArrayList<Podgrupa>(podgrupe.length());
		listaPodgrupa.add(new Podgrupa(-1L, "Sve podgrupe", -1L));
		for (int i = 0; i < podgrupe.length(); ++i) {
			JSONObject obj = podgrupe.getJSONObject(i);
			Podgrupa g = new Podgrupa();
			g.id = obj.getLong("sifraPodgrupe");
			g.naziv = obj.getString("nazivPodgrupe");
			g.sifraGrupe = obj.getLong("sifraGrupe");
			listaPodgrupa.add(g);
		}
		
		return listaPodgrupa;
	}

	/**
	 * Both values are URL-encoded as UTF-8. Returns 0 when the trimmed answer is "false" and
	 * otherwise parses it as an int, so "42\n" gives 42. Any other text throws
	 * NumberFormatException.
	 */
	public static int proveriLogin(String korIme, String lozinka) throws Exception {
		String odgovor = procitajJSON("android_provjera_korisnika.php?korIme=" + URLEncoder.encode(korIme, "UTF-8") + "&lozinka=" + URLEncoder.encode(lozinka, "UTF-8"));
				Log.e("JSONTEKST", "" + odgovor);
				if(odgovor.trim().equals("false"))
					return 0;
				return Integer.parseInt(odgovor.trim()); //vraca ID korisnika ako je uspesno, a 0 ako server vrati false
	}
	
	/**
	 * Posts the order JSON as form field json, UTF-8 encoded. It returns true only if the trimmed
	 * body is exactly "true", so "True" or an empty body gives false. Network failures propagate
	 * as exceptions rather than false.
	 */
	public static boolean posaljiNarudzbu(String jsonNarudzba) throws Exception {
		// The whole order JSON is written to the log before sending.
		Log.e("url", jsonNarudzba);
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(Podaci.vratiAdresuServera() + "android_naruci.php");
	    Log.e("url", Podaci.vratiAdresuServera() + "android_naruci.php");
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", jsonNarudzba));
	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

		AndroidHttpClient.modifyRequestToAcceptGzipResponse(httppost);        
		InputStream inputStream = AndroidHttpClient.getUngzippedContent(httpclient.execute(httppost).getEntity());

		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder str = new StringBuilder();
		String line = null;
		while((line = reader.readLine()) != null) {
			str.append(line + "\n");
		}
		
		Log.e("url", "Odgovor: " + str.toString());
		if(str.toString().trim().equals("true"))
			return true;
		else
			return false;
	}
	
	/**
	 * Uses the same POST shape as posaljiNarudzbu, sent to the registration script and without
	 * logging. It returns true only on a trimmed "true" answer.
	 */
	public static boolean registrovanKorisnik(String json) throws Exception {//prosledjuje JSON string
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(Podaci.vratiAdresuServera() + "android_registruj_korisnika.php");
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json));
	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

		AndroidHttpClient.modifyRequestToAcceptGzipResponse(httppost);        
		InputStream inputStream = AndroidHttpClient.getUngzippedContent(httpclient.execute(httppost).getEntity());

		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder str = new StringBuilder();
		String line = null;
		while((line = reader.readLine()) != null) {
			str.append(line + "\n");
		}
		
		if(str.toString().trim().equals("true"))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the trimmed answer unchanged, so callers get "false" or whatever other text the
	 * server sends. The ovlast and izvor values are fixed in the query.
	 */
	public static String proveriEMailRegistrovanogKorisnika(String eMail) throws Exception {
		String odgovor = procitajJSON("android_provjeri_email_registrovanog_korisnika.php?eMail=" + URLEncoder.encode(eMail, "UTF-8") + "&ovlast=3&izvor=A");
				Log.e("jsonTekst", "" + odgovor);
				if(odgovor.trim().equals("false"))
					return "false";
				return odgovor.trim();
	}
	
	/**
	 * Sends the e-mail, the old password and the new password as encoded query parameters through
	 * procitajJSON, whose log drops the query. The answer is handled as in
	 * proveriEMailRegistrovanogKorisnika.
	 */
	public static String proveriEMailLozinkeRegistrovanogKorisnika(String eMail, String lozinka, String novaLozinka) throws Exception {
		String odgovor = procitajJSON("android_promjena_lozinke.php?eMail=" + URLEncoder.encode(eMail, "UTF-8") + "&lozinka=" + URLEncoder.encode(lozinka, "UTF-8") + "&novaLozinka=" + URLEncoder.encode(novaLozinka, "UTF-8") + "&ovlast=3&izvor=A");
				Log.e("jsonTekst", "" + odgovor);
				if(odgovor.trim().equals("false"))
					return "false";
				return odgovor.trim();
	}
	
	/**
	 * The server sends one flat row per order line, with key d as the order code. Each row builds
	 * a Narudzba header; if the list does not yet contain it by Narudzba's equals, the header is
	 * added and a second pass over all rows attaches every row with the same d as an item.
	 * Example: rows d=5, d=5, d=7 give order 5 with two items and order 7 with one, provided
	 * equals matches the two d=5 headers. The nested pass costs rows squared.
	 */
	public static List<Narudzba> vratiNarudzbe(int korisnik_id) throws Exception {
		String odgovor = procitajJSON("android_narudzbe.php?korisnik_id=" + korisnik_id);
		Log.e("jsonTekst", odgovor);
		
		JSONArray narudzbe = new JSONArray(odgovor);

		List<Narudzba> lNarudzbe = new ArrayList<Narudzba>();
		for (int i = 0; i < narudzbe.length(); i++) {
			JSONObject objNarudzba = narudzbe.getJSONObject(i);

			Narudzba n = new Narudzba();
			n.sifraNarudzbe = objNarudzba.getInt("d");
			n.rbr = objNarudzba.getInt("r");
			n.datum = objNarudzba.getString("t");
			n.nazivKomitenta = objNarudzba.getString("nk");
			if (!lNarudzbe.contains(n)) {
				lNarudzbe.add(n);
				//stavke narudzbe su redovi sa istom sifrom narudzbe
				for (int j = 0; j < narudzbe.length(); j++) {
					JSONObject objStavkaNarudzbe = narudzbe.getJSONObject(j);
					if (n.sifraNarudzbe == objStavkaNarudzbe.getInt("d")) {
						StavkaNarudzbe sn = new StavkaNarudzbe();
						sn.nazivArtikla = objStavkaNarudzbe.getString("n");
						sn.kolicina = objStavkaNarudzbe.getDouble("k");
						sn.cena = objStavkaNarudzbe.getDouble("c");
						sn.datum = objStavkaNarudzbe.getString("t");
						n.stavke.add(sn);
					}
				}
			}
		}
		
		return lNarudzbe;
	}
	
	/**
	 * Puts the placeholder with code 0, "  Svi komitenti", first, then reads keys s, n and a for
	 * each item. putnik is an int, so it goes into the query without encoding.
	 */
	public static List<Komitent> vratiKomitente(int putnik) throws Exception {
		String jsonURL = "android_komitenti.php?putnik=" + putnik;

		String odgovor = procitajJSON(jsonURL);
		Log.e("jsonTekst", "" + odgovor);
		JSONArray komitenti = new JSONArray(odgovor);
		List<Komitent> listaKomitenta = new ArrayList<Komitent>(komitenti.length());
		listaKomitenta.add(new Komitent(0, "  Svi komitenti"));

		for (int i = 0; i < komitenti.length(); ++i) {
			JSONObject obj = komitenti.getJSONObject(i);
			Komitent k = new Komitent();
			k.setSifra(obj.getInt("s"));
			k.setNaziv(obj.getString("n"));
			k.setAdresa(obj.getString("a"));
			listaKomitenta.add(k);
		}
		
		return listaKomitenta;
	}
	
	/**
	 * Expects a single JSON object rather than an array, so the returned list always holds exactly
	 * one Logovanje. Keys k and n are read as strings, and a missing id throws JSONException.
	 */
	public static List<Logovanje> vratiKorisnike(String korIme, String lozinka) throws Exception {
		String odgovor = procitajJSON("android_provjera_logovanja.php?korIme=" + URLEncoder.encode(korIme, "UTF-8") + "&lozinka=" + URLEncoder.encode(lozinka, "UTF-8"));
		Log.e("jsonTekst", "" + odgovor);
		JSONObject obj = new JSONObject(odgovor);
		List<Logovanje> korisnici = new ArrayList<Logovanje>();
		Logovanje l = new Logovanje();
		l.setId(obj.getInt("id"));
		l.setJeKomercijalista(obj.getString("k"));
		l.setNemaKorisnika(obj.getString("n"));
		
		korisnici.add(l);

		return korisnici;
	}
	
	/**
	 * After the -1 placeholder, reads keys s, naziv and vs for each warehouse.
	 */
	public static List<Skladiste> vratiSkladiste() throws Exception {
		String odgovor = procitajJSON("json_skladiste.php");
		Log.e("jsonTekst", "" + odgovor);
		JSONArray skladista = new JSONArray(odgovor);
		List<Skladiste> listaSkladista = new ArrayList<Skladiste>(skladista.length());
		//popuni sa kodom i nazivom bez ucitavanja sa servera sve skladiste
		listaSkladista.add(new Skladiste(-1, "Sva skladi\u0161ta"));

		for (int i = 0; i < skladista.length(); ++i) {
			JSONObject obj = skladista.getJSONObject(i);
			Skladiste k = new Skladiste();
			k.setSifra(obj.getInt("s"));
			k.setNaziv(obj.getString("naziv"));
			k.setVrsta(obj.getString("vs"));
			listaSkladista.add(k);
		}
		
		return listaSkladista;
	}
	
	/**
	 * Adds no placeholder; each array item maps one-to-one to a KarticaKupca. Every key must be
	 * present, or the matching get call throws JSONException and the whole list is lost.
	 */
	public static List<KarticaKupca> vratiKarticeKupca() throws Exception {
		String odgovor = procitajJSON("kartice.php");
		Log.e("jsonTekst", "" + odgovor);
		JSONArray kartice = new JSONArray(odgovor);

		List<KarticaKupca> listaKartica = new ArrayList<KarticaKupca>(kartice.length());
		
		for (int i = 0; i < kartice.length(); ++i) {
			JSONObject obj = kartice.getJSONObject(i);
			KarticaKupca k = new KarticaKupca();

			k.sifraKupca = obj.getLong("komitent");
			k.nazivKupca = obj.getString("naziv");
			k.region = obj.getString("mjesto");
			k.nazivKomercijaliste = obj.getString("putnikNaziv");
			k.sifraKomercijaliste = obj.getInt("putnik");
			k.nazivKomercijaliste2 = obj.getString("putnikNaziv1");
			k.sifraKomercijaliste2 = obj.getInt("putnik1");
			k.ukupno = obj.getDouble("saldo");
			k.dospelo = obj.getDouble("dospelo");
			k.nedospelo = obj.getDouble("nedospelo");
			k._15dana = obj.getDouble("dospelo15");
			k._30dana = obj.getDouble("dospelo30");
			k._45dana = obj.getDouble("dospelo45");
			k._60dana = obj.getDouble("dospelo60");
			k._90dana = obj.getDouble("dospelo90");
			// The value under dospelo120 fills preko90dana.
			k.preko90dana = obj.getDouble("dospelo120");
			listaKartica.add(k);
		}
		
		return listaKartica;
	}
	
	/**
	 * Puts the placeholder "  Svi kupci" with code -1 first. The customer code comes from key l,
	 * not s as in vratiKomitente.
	 */
	public static List<Kupac> vratiKupca(int putnik) throws Exception {
		
		String odgovor = procitajJSON("json_kupac.php?putnik=" + putnik);
		
		Log.e("jsonTekst", "" + odgovor);
		JSONArray komitenti = new JSONArray(odgovor);
		List<Kupac> listaKomitenta = new ArrayList<Kupac>(komitenti.length());
		listaKomitenta.add(new Kupac("  Svi kupci", -1));
		
		for (int i = 0; i < komitenti.length(); ++i) {
			JSONObject obj = komitenti.getJSONObject(i);
			Kupac k = new Kupac();
			k.setSifra(obj.getInt("l"));
			k.setNaziv(obj.getString("n"));
			k.setAdresa(obj.getString("a"));
			listaKomitenta.add(k);
		}
		
		return listaKomitenta;
	}
	
	/**
	 * Adds no placeholder. Every row is parsed, but only rows whose group text is not "null" are
	 * kept, so three rows with one g of "null" give a list of two.
	 */
	public static List<PlanKomercijaliste> vratiPlanKomercijaliste(int putnik) throws Exception {
		String odgovor = procitajJSON("json_plan_komercijaliste.php?putnik=" + putnik);
		Log.e("jsonTekst", "" + odgovor);
		JSONArray plan = new JSONArray(odgovor);
		List<PlanKomercijaliste> listaPlana = new ArrayList<PlanKomercijaliste>(plan.length());
		
		for (int i = 0; i < plan.length(); ++i) {
			JSONObject obj = plan.getJSONObject(i);
			PlanKomercijaliste p = new PlanKomercijaliste();

			p.sifra = obj.getInt("s");
			p.naziv = obj.getString("p");
			p.grupa = obj.getString("g");
			p.datumod = obj.getString("od");
			p.datumdo = obj.getString("do");
			p.planiraniIznos = obj.getDouble("pl");
			p.ostvareniIznos = obj.getDouble("ol");
			p.razlika = obj.getDouble("r");
			p.procenat = obj.getDouble("pr");
			if(!"null".equals(p.grupa))
				listaPlana.add(p);
		}
		
		return listaPlana;
	}
	
	/**
	 * The leading entry is a default-constructed Putnik. Server items follow it, with code and
	 * name read from keys s and n.
	 */
	public static List<Putnik> vratiPutnika() throws Exception {
		String odgovor = procitajJSON("json_putnik.php");
		Log.e("jsonTekst", "" + odgovor);
		JSONArray putnici = new JSONArray(odgovor);
		List<Putnik> listaPutnika = new ArrayList<Putnik>(putnici.length());
		//prvi, prazan unos bez ucitavanja sa servera
		listaPutnika.add(new Putnik());

		for (int i = 0; i < putnici.length(); ++i) {
			JSONObject obj = putnici.getJSONObject(i);
			Putnik k = new Putnik();
			k.setSifra(obj.getInt("s"));
			k.setNaziv(obj.getString("n"));
			listaPutnika.add(k);
		}
		
		return listaPutnika;
	}
	
	/**
	 * Sends the report text inside the GET query, URL-encoded, since no request body is used.
	 * Every answer except a trimmed "false" counts as success, including an empty body.
	 */
	public static boolean posaljiEmailIzvestaj(long kupacSifra, String emailKupca, String izvjestaj) throws Exception {
		String jsonURL = "email.php?kupac=" + kupacSifra + "&emailKupca=" + URLEncoder.encode(emailKupca, "UTF-8") + "&izvjestaj=" + URLEncoder.encode(izvjestaj, "UTF-8");
		String odgovor = procitajJSON(jsonURL);
		
		//Ako vrati na serveru false onda je neuspjesno poslan izvjestaj
		if(odgovor.trim().equals("false"))
			return false;
		else
			return true;
	}
}
