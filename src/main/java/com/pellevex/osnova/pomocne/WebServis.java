/*
 * Fetches warehouses, currency, groups, business units, customers, orders and customer cards from
 * the order server over HTTP GET, parses the JSON into model lists, and posts new orders as a form
 * field. Every request URL is the server address from Podaci followed by a relative script path.
 * procitajJSON buffers a gzip-capable response into a string, which the vrati methods parse.
 * procitajJsonStream hands the unread stream to the database for bulk import. No state is kept
 * between calls, since each method builds its own client, and email report requests go to the
 * other package's WebServis, reduced to true or false.
 */
package com.pellevex.osnova.pomocne;

import android.annotation.SuppressLint;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.modeli.Grupa;
import com.pellevex.city.modeli.KarticaKupca;
import com.pellevex.osnova.modeli.Komitent;
import com.pellevex.osnova.modeli.Narudzba;
import com.pellevex.osnova.modeli.Podgrupa;
import com.pellevex.osnova.modeli.PoslovnaJedinica;
import com.pellevex.osnova.modeli.Skladiste;
import com.pellevex.city.modeli.StavkaNarudzbe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class WebServis {

	/**
	 * Reads the whole body into one string, adding a newline after each line, so a non-empty body
	 * always ends in a newline; callers either trim it or let the JSON parser skip the whitespace.
	 * No timeouts are set on this client, unlike procitajJsonStream, and network and protocol
	 * errors propagate to the caller.
	 */
	@SuppressWarnings("deprecation")
	private static String procitajJSON(String putanja)
			throws ClientProtocolException, IOException {
		HttpClient klijent = new DefaultHttpClient();
		HttpGet get = new HttpGet(Podaci.vratiAdresuServera() + putanja);

		// Asks for gzip; getUngzippedContent unwraps the body only when the server actually
		// compressed it, so both encodings read the same way.
		AndroidHttpClient.modifyRequestToAcceptGzipResponse(get);
		InputStream izlazniRezultat = AndroidHttpClient
				.getUngzippedContent(klijent.execute(get).getEntity());

		BufferedReader bufReader = new BufferedReader(new InputStreamReader(
				izlazniRezultat));
		StringBuilder builder = new StringBuilder();
		String linija = null;

		while ((linija = bufReader.readLine()) != null) {
			builder.append(linija + "\n");
		}

		return builder.toString();
	}
	
	/**
	 * Returns the decompressed body stream unread, with 30 000 ms connect and read timeouts; the
	 * caller owns the stream and must consume and close it.
	 */
	@SuppressWarnings("deprecation")
	public static InputStream procitajJsonStream(String putanja) throws ClientProtocolException, IOException {
		
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		
		HttpClient klijent = new DefaultHttpClient(params);
		HttpGet get = new HttpGet(Podaci.vratiAdresuServera() + putanja);
		
		AndroidHttpClient.modifyRequestToAcceptGzipResponse(get);
		return AndroidHttpClient.getUngzippedContent(
				klijent.execute(get).getEntity());
	}

	// The host lookup throws when there is no connection
	public static boolean internetDostupan() {

		// An InetAddress never equals a String, so a first host that resolves returns true at
		// once; an UnknownHostException yields false.
		try {
			if (!InetAddress.getByName("www.google.com").equals("")
					|| !InetAddress.getByName("www.amazon.com").equals(""))
				return true;
		} catch (UnknownHostException e) {
			return false;
		}

		return false;
	}

	/**
	 * Each array element must carry sifra and naziv; a non-array body or a missing key throws
	 * JSONException, which escapes as Exception.
	 */
	public static List<Skladiste> vratiSkladista(String imeiBroj) throws Exception {
		String odgovor = procitajJSON("skladista.php?imei="+imeiBroj);
		JSONArray niz = new JSONArray(odgovor);

		List<Skladiste> skladista = new ArrayList<Skladiste>(niz.length());

		for (int i = 0; i < niz.length(); i++) {
			JSONObject obj = niz.getJSONObject(i);
			Skladiste s = new Skladiste();
			s.id = obj.getLong("sifra");
			s.naziv = obj.getString("naziv");

			skladista.add(s);
		}

		return skladista;
	}

	public static String vratiValutu(String imei) throws Exception {
		String odgovor = procitajJSON("valuta.php?imei="+imei);
		JSONObject valuta = new JSONObject(odgovor);

		return valuta.getString("valuta");
	}

	/**
	 * The list starts with a placeholder of id -1 for all groups, followed by the server's groups
	 * in response order, so an empty array still yields a one-element list.
	 */
	public static List<Grupa> vratiGrupe() throws Exception {
		String odgovor = procitajJSON("grupe.php");
		JSONArray niz = new JSONArray(odgovor);

		List<Grupa> lista = new ArrayList<Grupa>(niz.length());

		lista.add(new Grupa(-1L, "Sve grupe"));

		for (int i = 0; i < niz.length(); i++) {
			JSONObject obj = niz.getJSONObject(i);
			Grupa g = new Grupa();
			g.id = obj.getLong("sifraGrupe");
			g.naziv = obj.getString("nazivGrupe");

			lista.add(g);
		}

		return lista;
	}

	public static List<Podgrupa> vratiPodgrupe() throws Exception {
		String odgovor = procitajJSON("podgrupe.php");
		JSONArray niz = new JSONArray(odgovor);

		List<Podgrupa> lista = new ArrayList<Podgrupa>(niz.length());

		// The all-subgroups placeholder uses -1 both as its own id and as its group id.
		lista.add(new Podgrupa(-1L, "Sve podgrupe", -1L));

		for (int i = 0; i < niz.length(); i++) {
			JSONObject obj = niz.getJSONObject(i);
			Podgrupa p = new Podgrupa();
			p.id = obj.getLong("sifraPodgrupe");
			p.naziv = obj.getString("nazivPodgrupe");
			p.sifraGrupe = obj.getLong("sifraGrupe");

			lista.add(p);
		}

		return lista;
	}

	public static List<PoslovnaJedinica> vratiPoslovneJedinice() throws Exception {
		String odgovor = procitajJSON("poslovneJedinice.php");
		JSONArray niz = new JSONArray(odgovor);

		List<PoslovnaJedinica> lista = new ArrayList<PoslovnaJedinica>(
				niz.length());

		for (int i = 0; i < niz.length(); i++) {
			JSONObject obj = niz.getJSONObject(i);
			PoslovnaJedinica p = new PoslovnaJedinica();
			// The server uses one-letter keys here: i, n and k fill id, naziv and idKupca.
			p.id = obj.getLong("i");
			p.naziv = obj.getString("n");
			p.idKupca = obj.getLong("k");

			lista.add(p);
		}

		return lista;
	}

	public static List<Komitent> vratiKupce(String imei) throws Exception {
		String odgovor = procitajJSON("kupci.php?imei="+imei);
		JSONArray niz = new JSONArray(odgovor);

		List<Komitent> lista = new ArrayList<Komitent>(niz.length());

		for (int i = 0; i < niz.length(); i++) {
			JSONObject obj = niz.getJSONObject(i);
			Komitent k = new Komitent();
			// Keys s and n fill id and naziv; every element must have both.
			k.id = obj.getLong("s");
			k.naziv = obj.getString("n");

			lista.add(k);
		}

		return lista;
	}
	
	public static void napuniKupce(Baza baza, String imei) throws Exception {
		// Uses the same kupci.php endpoint as vratiKupce, but the stream goes straight to
		// sacuvajKomitente, so no list is built here.
		InputStream in = procitajJsonStream("kupci.php?imei="+imei);
		baza.komitenti.sacuvajKomitente(in);
	}
	
	public static int proveriLogin(String imei) throws Exception {
		String odgovor = procitajJSON("provjeraKorisnika.php?imei="+imei);
		// The body is trimmed because procitajJSON appends a newline. "false" maps to 0, and any
		// other text must be an integer: "3\n" gives 3, while non-numeric text throws
		// NumberFormatException.
		if(odgovor.trim().equals("false")){
			return 0;
		}else{
			return Integer.parseInt(odgovor.trim());
		}
	}

	/**
	 * The order JSON travels as the form field json, URL-encoded as UTF-8, and both the payload
	 * and the reply are logged at warn level under NARUDZBA.
	 */
	public static boolean posaljiNarudzbu(String json) throws Exception {

		Log.w("NARUDZBA", json);

		@SuppressWarnings("deprecation")
		HttpClient klijent = new DefaultHttpClient();
		HttpPost post = new HttpPost(Podaci.vratiAdresuServera() + "naruci.php");

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("json", json));
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		AndroidHttpClient.modifyRequestToAcceptGzipResponse(post);
		InputStream izlazniRezultat = AndroidHttpClient
				.getUngzippedContent(klijent.execute(post).getEntity());

		BufferedReader bufReader = new BufferedReader(new InputStreamReader(
				izlazniRezultat));
		StringBuilder builder = new StringBuilder();
		String linija = null;

		while ((linija = bufReader.readLine()) != null) {
			builder.append(linija + "\n");
		}

		Log.w("NARUDZBA", "Odgovor: " + builder.toString());

		// Only a trimmed reply of exactly true counts as accepted; any other text returns false,
		// while transport errors throw.
		return builder.toString().trim().equals("true");
	}

	public static List<Narudzba> vratiNarudzbe(String imei) throws Exception {
		String odgovor = procitajJSON("narudzbe.php?imei="+imei);

		// Each array row is one order item that repeats its order's header fields n, c, r and v.
		JSONArray niz = new JSONArray(odgovor);

		List<Narudzba> narudzbe = new ArrayList<Narudzba>();

		// The v field must be a yyyy-MM-dd date; any other format makes parse throw and fails the
		// whole call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		for (int i = 0; i < niz.length(); i++) {
			JSONObject obj = niz.getJSONObject(i);
			Narudzba n = new Narudzba();
			n.sifraNarudzbe = obj.getLong("n");
			n.nazivKomitenta = obj.getString("c");
			n.poslovnaJedinica = obj.getString("r");
			n.datum = sdf.parse(obj.getString("v"));

			// Whether a repeated row is skipped depends on Narudzba.equals. When it matches on
			// order number, rows numbered 5, 5, 7 give two orders: 5 with two items and 7 with
			// one.
			if (narudzbe.contains(n))
				continue;

			narudzbe.add(n);

			// Rescans the whole array, row i included, for rows with the same order number, so
			// every item is gathered when the order first appears; the cost grows with the square
			// of the row count.
			for (int j = 0; j < niz.length(); j++) {
				JSONObject obj2 = niz.getJSONObject(j);
				if (n.sifraNarudzbe == obj2.getLong("n")) {
					StavkaNarudzbe s = new StavkaNarudzbe();
					s.nazivArtikla = obj2.getString("a");
					s.kolicina = obj2.getDouble("k");
					s.cena = obj2.getDouble("p");
					s.vrstaPromene=obj2.getString("s");
					n.stavke.add(s);
				}
			}
		}

		return narudzbe;
	}

	/**
	 * Each card needs every key read below; one missing key throws JSONException and discards the
	 * whole list.
	 */
	public static List<KarticaKupca> vratiKarticeKupca(String imeiBroj) throws Exception {
		String odgovor = procitajJSON("kartice.php?imei="+imeiBroj);
		JSONArray niz = new JSONArray(odgovor);
		
		List<KarticaKupca> kartice = new ArrayList<KarticaKupca>(niz.length());
		
		for(int i = 0 ; i < niz.length(); i++){
			JSONObject obj = niz.getJSONObject(i);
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
			// The dospelo120 bucket is stored as preko90dana.
			k.preko90dana = obj.getDouble("dospelo120");
			
			
			kartice.add(k);
		}
		
		return kartice;
	}
	
	/**
	 * Asks the server to email the customer card report, named karticaKupca, for this customer.
	 */
	public static boolean posaljiIzvestajKarticaKupca(long sifraKupca, String emailKupca) {
		
		return posaljiEmailIzvestaj(sifraKupca, emailKupca, "karticaKupca");
	}
	
	/**
	 * Same request as the card report, with the report name ios.
	 */
	public static boolean posaljiIzvestajIos(long sifraKupca, String emailKupca) {
		
		return posaljiEmailIzvestaj(sifraKupca, emailKupca, "ios");
	}

	// server salje izvestaj na email kupca (email.php, isti kao za City Mobil)
	private static boolean posaljiEmailIzvestaj(long sifraKupca, String emailKupca, String izvestaj) {
		// Any exception from the delegate, whether from the network or from parsing, becomes
		// false, so callers only see success or failure.
		try {
			return com.pellevex.city.pomocne.WebServis.posaljiEmailIzvestaj(sifraKupca, emailKupca, izvestaj);
		} catch (Exception e) {
			return false;
		}
	}
}
