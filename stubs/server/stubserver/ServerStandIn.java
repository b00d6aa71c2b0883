/*
 * Stand-in za servere aplikacije, za testove i pokretanje: android_v1/ (osnova i City Mobil) i
 * prodavnica/ (imcomputers) na 127.0.0.1, nad H2 bazom u memoriji koju puni stubs/server/podaci.sql.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Server koji aplikacija zove: svaki odgovor se cita iz baze i zahteva (prijave proveravaju lozinke,
 * narudzbe se cuvaju i vracaju, registracija dodaje korisnika, zahtevi za e-mail se zapisuju).
 */
public final class ServerStandIn {

    public static final String IMEI = "356938035643809";

    private static final AtomicInteger BROJAC = new AtomicInteger();

    private final String urlBaze;
    private final Connection veza;
    private final Path slike;
    private final HttpServer server;

    private ServerStandIn() throws Exception {
        Path sql = Paths.get(System.getProperty("stubserver.sql", "stubs/server/podaci.sql")).toAbsolutePath();
        slike = sql.getParent().resolve("slike");
        urlBaze = "jdbc:h2:mem:stubserver" + BROJAC.incrementAndGet() + "_" + System.nanoTime() + ";DATABASE_TO_UPPER=FALSE";
        veza = baza();
        try (PreparedStatement s = veza.prepareStatement("RUNSCRIPT FROM ? CHARSET 'UTF-8'")) {
            s.setString(1, sql.toString());
            s.execute();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::obradi);
        server.start();
    }

    public static ServerStandIn pokreni() {
        try {
            return new ServerStandIn();
        } catch (Exception e) {
            throw new IllegalStateException("Server stand-in nije pokrenut", e);
        }
    }

    public String adresa() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void postaviSvojstva() {
        System.setProperty("pellevex.server", adresa() + "android_v1/");
        System.setProperty("pellevex.prodavnica", adresa() + "prodavnica/");
    }

    public Connection baza() {
        try {
            return new org.h2.Driver().connect(urlBaze, new Properties());
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void zaustavi() {
        server.stop(0);
        try {
            veza.close();
        } catch (SQLException e) {
            // baza se ionako gasi sa poslednjom vezom
        }
    }

    private void obradi(HttpExchange x) {
        try {
            String put = x.getRequestURI().getPath().substring(1);
            Map<String, String> p = parametri(x.getRequestURI().getRawQuery());
            if ("POST".equals(x.getRequestMethod()))
                p.putAll(parametri(new String(procitaj(x.getRequestBody()), StandardCharsets.UTF_8)));
            int i = put.indexOf("slike/");
            if (i >= 0) {
                Path f = slike.resolve(put.substring(i + 6)).normalize();
                boolean ima = f.startsWith(slike) && Files.isRegularFile(f);
                posalji(x, ima ? 200 : 404, "image/png", ima ? Files.readAllBytes(f) : new byte[0]);
                return;
            }
            String odgovor = odgovori(put, p);
            posalji(x, odgovor == null ? 404 : 200, odgovor != null && (odgovor.startsWith("[") || odgovor.startsWith("{"))
                    ? "application/json; charset=utf-8" : "text/plain; charset=utf-8",
                    (odgovor == null ? "nema: " + put : odgovor).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                posalji(x, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // veza je vec prekinuta
            }
        } finally {
            x.close();
        }
    }

    /** Odgovor na jedan zahtev; put je bez pocetne kose crte, npr. "android_v1/kupci.php". */
    private synchronized String odgovori(String put, Map<String, String> p) throws Exception {
        long putnik = broj(jedno("SELECT putnik FROM uredjaj WHERE imei=?", p.get("imei")));
        long kor = broj(p.get("putnik"));
        String vrsta = put.endsWith("_mp.php") ? "M" : "V";
        switch (put) {
            // osnova (po IMEI uredjaja; nepoznat IMEI ne dobija nista)
            case "android_v1/valuta.php":
                if (putnik < 0)
                    return "false";
                JsonObject v = new JsonObject();
                v.addProperty("valuta", (String) jedno("SELECT vrijednost FROM postavka WHERE kljuc='valuta'"));
                return v.toString();
            case "android_v1/skladista.php":
                return niz("SELECT sifra, naziv FROM skladiste WHERE ?>0 ORDER BY sifra", putnik);
            case "android_v1/kupci.php":
                return niz("SELECT sifra s, naziv n, akcije a FROM komitent WHERE putnik=? OR putnik1=? ORDER BY naziv", putnik, putnik);
            case "android_v1/artikli.php":
                return saBrojem("SELECT a.sifra a, a.brend b, a.naziv n, a.klasa o, a.fabricki_broj f, a.grupa g, COALESCE(a.podgrupa, 0) p, "
                        + "CASE s.vrsta WHEN 'M' THEN a.cijena_mp ELSE a.cijena_vp END c, l.kolicina k, l.rezervisano r, "
                        + "a.jedinica_mjere j, l.skladiste s, a.komada_po_pakovanju m FROM artikal a JOIN lager l ON l.artikal=a.sifra "
                        + "JOIN skladiste s ON s.sifra=l.skladiste WHERE ?>0 ORDER BY a.sifra, l.skladiste", putnik);
            case "android_v1/grupe.php":
                return niz("SELECT sifra sifraGrupe, naziv nazivGrupe FROM grupa ORDER BY sifra");
            case "android_v1/podgrupe.php":
                return niz("SELECT sifra sifraPodgrupe, naziv nazivPodgrupe, grupa sifraGrupe FROM podgrupa ORDER BY sifra");
            case "android_v1/ios.php":
                return saBrojem("SELECT i.datum d, i.komitent k, i.opis o, i.potrazuje p, i.duguje u FROM ios i JOIN komitent k "
                        + "ON k.sifra=i.komitent WHERE k.putnik=? OR k.putnik1=? ORDER BY i.komitent, i.datum", putnik, putnik);
            case "android_v1/kartice.php":
                return niz("SELECT c.komitent, k.naziv, k.mjesto, COALESCE(p.naziv, '') putnikNaziv, COALESCE(k.putnik, 0) putnik, "
                        + "p1.naziv putnikNaziv1, COALESCE(k.putnik1, 0) putnik1, c.saldo, c.dospjelo dospelo, "
                        + "c.nedospjelo nedospelo, c.dospjelo15 dospelo15, c.dospjelo30 dospelo30, c.dospjelo45 dospelo45, "
                        + "c.dospjelo60 dospelo60, c.dospjelo90 dospelo90, c.dospjelo120 dospelo120 FROM kartica c "
                        + "JOIN komitent k ON k.sifra=c.komitent LEFT JOIN putnik p ON p.sifra=k.putnik LEFT JOIN putnik p1 "
                        + "ON p1.sifra=k.putnik1 WHERE ?=1 OR k.putnik=? OR k.putnik1=? ORDER BY c.komitent",
                        p.containsKey("imei") ? 0 : 1, putnik, putnik);
            case "android_v1/poslovneJedinice.php":
                return niz("SELECT sifra i, naziv n, komitent k FROM poslovna_jedinica ORDER BY komitent, sifra");
            case "android_v1/narudzbe.php":
                return niz("SELECT n.id n, COALESCE(k.naziv, '') c, COALESCE(j.naziv, '') r, n.datum v, s.naziv a, s.kolicina k, "
                        + "s.cijena p, n.vrsta_promjene s FROM narudzba n JOIN stavka_narudzbe s ON s.narudzba=n.id "
                        + "LEFT JOIN komitent k ON k.sifra=n.komitent LEFT JOIN poslovna_jedinica j ON j.sifra=n.poslovna "
                        + "AND j.komitent=n.komitent WHERE n.izvor='O' AND n.imei=? ORDER BY n.id, s.rbr", p.get("imei"));
            case "android_v1/rabati.php":
                return saBrojem("SELECT komitent k, artikal a, brend b, grupa g, podgrupa p, skladiste s, cijena c, procenat r, "
                        + "klasa o FROM rabat WHERE ?>0 AND (komitent=0 OR komitent IN (SELECT sifra FROM komitent "
                        + "WHERE putnik=? OR putnik1=?))", putnik, putnik, putnik);
            case "android_v1/naruci.php":
                return naruci(JsonParser.parseString(p.get("json")).getAsJsonObject());
            case "android_v1/provjeraKorisnika.php":
                return putnik < 0 ? "false" : String.valueOf(putnik);
            // City Mobil (po korisniku, odnosno sifri komercijaliste)
            case "android_v1/android_provjera_korisnika.php":
                Object sifra = jedno("SELECT sifra FROM korisnik WHERE email=? AND lozinka=?", p.get("korIme"), p.get("lozinka"));
                return sifra == null ? "false" : sifra.toString();
            case "android_v1/android_provjera_logovanja.php":
                JsonArray k = redovi("SELECT id, komercijalista k, 'D' n FROM korisnik WHERE email=? AND lozinka=?", p.get("korIme"), p.get("lozinka"));
                return k.size() > 0 ? k.get(0).toString() : "{\"id\":0,\"k\":\"N\",\"n\":\"N\"}";
            case "android_v1/android_komitenti.php":
                return niz("SELECT sifra s, naziv n, adresa a FROM komitent WHERE putnik=? OR putnik1=? ORDER BY naziv", kor, kor);
            case "android_v1/json_kupac.php":
                return niz("SELECT sifra l, naziv n, adresa a FROM kupac WHERE putnik=? ORDER BY naziv", kor);
            case "android_v1/android_narudzbe.php":
                long id = broj(p.get("korisnik_id"));
                return niz("SELECT n.id d, s.rbr r, n.datum t, COALESCE(k.naziv, u.naziv, '') nk, s.naziv n, s.kolicina k, s.cijena c "
                        + "FROM narudzba n JOIN stavka_narudzbe s ON s.narudzba=n.id LEFT JOIN komitent k ON k.sifra=n.komitent "
                        + "LEFT JOIN kupac u ON u.sifra=n.kupac WHERE n.izvor='C' AND ?>0 AND (n.korisnik=? OR n.putnik=? OR n.kupac=?) "
                        + "ORDER BY n.id, s.rbr", id, id, id, id);
            case "android_v1/json_skladiste.php":
                return niz("SELECT sifra s, naziv, vrsta vs FROM skladiste ORDER BY sifra");
            case "android_v1/json_plan_komercijaliste.php":
                return niz("SELECT pp.putnik s, t.naziv p, g.naziv g, pp.od \"od\", pp.\"do\" \"do\", pp.planirano pl, pp.ostvareno ol, "
                        + "pp.planirano-pp.ostvareno r, ROUND(pp.ostvareno*100/pp.planirano, 2) pr FROM plan_prodaje pp "
                        + "JOIN putnik t ON t.sifra=pp.putnik LEFT JOIN grupa g ON g.sifra=pp.grupa WHERE pp.putnik=? "
                        + "ORDER BY pp.od DESC, pp.grupa", kor);
            case "android_v1/json_putnik.php":
                return niz("SELECT sifra s, naziv n FROM putnik ORDER BY sifra");
            case "android_v1/json_grupe_vp.php":
            case "android_v1/json_grupe_mp.php":
                return niz("SELECT DISTINCT g.sifra sifraGrupe, g.naziv nazivGrupe FROM grupa g JOIN artikal a ON a.grupa=g.sifra "
                        + "JOIN lager l ON l.artikal=a.sifra JOIN skladiste s ON s.sifra=l.skladiste WHERE s.vrsta=? AND l.kolicina>0 "
                        + "ORDER BY 1", vrsta);
            case "android_v1/json_podgrupe_vp.php":
            case "android_v1/json_podgrupe_mp.php":
                return niz("SELECT DISTINCT g.sifra sifraPodgrupe, g.naziv nazivPodgrupe, g.grupa sifraGrupe FROM podgrupa g "
                        + "JOIN artikal a ON a.podgrupa=g.sifra JOIN lager l ON l.artikal=a.sifra JOIN skladiste s "
                        + "ON s.sifra=l.skladiste WHERE s.vrsta=? AND l.kolicina>0 ORDER BY 1", vrsta);
            case "android_v1/json_lager_robno_fed.php":
                long skl = broj(p.get("sklaid"));
                String mpvp = p.containsKey("mp_vp") ? p.get("mp_vp")
                        : "M".equals(jedno("SELECT vrsta FROM skladiste WHERE sifra=?", skl)) ? "MP" : "VP";
                // skladiste 0 ili -1 (nije izabrano): zbir lagera svih skladista trazene vrste
                return saBrojem("SELECT a.sifra s, a.naziv n, CASE WHEN ?='MP' THEN a.cijena_mp ELSE a.cijena_vp END c, "
                        + "SUM(l.kolicina) k, a.grupa sg, COALESCE(a.podgrupa, 0) sp, a.slika sl, a.jedinica_mjere jm FROM artikal a "
                        + "JOIN lager l ON l.artikal=a.sifra JOIN skladiste v ON v.sifra=l.skladiste WHERE l.skladiste=? OR ?<=0 AND "
                        + "v.vrsta=? GROUP BY a.sifra, a.naziv, a.cijena_mp, a.cijena_vp, a.grupa, a.podgrupa, a.slika, a.jedinica_mjere "
                        + "ORDER BY a.naziv", mpvp, skl, skl, "MP".equals(mpvp) ? "M" : "V");
            case "android_v1/android_naruci.php":
                return naruciCity(JsonParser.parseString(p.get("json")).getAsJsonObject().getAsJsonArray("stavke"));
            case "android_v1/android_registruj_korisnika.php":
                return registruj(JsonParser.parseString(p.get("json")).getAsJsonObject().getAsJsonArray("stavke").get(0).getAsJsonObject());
            case "android_v1/android_provjeri_email_registrovanog_korisnika.php":
                Object lozinka = jedno("SELECT lozinka FROM korisnik WHERE email=?", p.get("eMail"));
                if (lozinka == null)
                    return "false";
                izvrsi("INSERT INTO email_zahtjev (email, izvjestaj, sadrzaj) VALUES (?, 'lozinka', ?)", p.get("eMail"),
                        "Vaša lozinka je: " + lozinka);
                return "true";
            case "android_v1/android_promjena_lozinke.php":
                String nova = p.get("novaLozinka");
                return nova != null && !nova.isEmpty() && izvrsi("UPDATE korisnik SET lozinka=? WHERE email=? AND lozinka=?",
                        nova, p.get("eMail"), p.get("lozinka")) > 0 ? "true" : "false";
            case "android_v1/email.php":
                return email(broj(p.get("kupac")), p.get("emailKupca"), p.get("izvjestaj"));
            // katalog City Mobil
            case "android_v1/json_slajdovi.php":
                return niz("SELECT id, grupa id_grupa, slika FROM slajd ORDER BY id");
            case "android_v1/android/json_grupe.php":
                return niz("SELECT sifra id, naziv FROM grupa ORDER BY sifra");
            case "android_v1/android/json_podgrupe.php":
                return niz("SELECT sifra id, grupa id_grupa, naziv FROM podgrupa ORDER BY sifra");
            case "android_v1/android/json_lager_novi.php":
            case "android_v1/android/json_izdvojeni_novi.php":
                boolean izdvojeni = put.contains("izdvojeni");
                return niz("SELECT a.sifra id, COALESCE(a.podgrupa, a.grupa) id_grupa, a.naziv, a.opis, a.barkod, a.cijena_vp cijena, "
                        + "(SELECT SUM(kolicina) FROM lager WHERE artikal=a.sifra) kolicina, (SELECT SUM(l.kolicina) FROM lager l "
                        + "JOIN skladiste s ON s.sifra=l.skladiste WHERE l.artikal=a.sifra AND s.vrsta='M') lager, a.slika"
                        + (izdvojeni ? ", i.m_v FROM artikal a JOIN izdvojeni i ON i.artikal=a.sifra" : " FROM artikal a")
                        + " ORDER BY a.naziv");
            // prodavnica (imcomputers)
            case "prodavnica/json_lager.php":
                return niz("SELECT id, barkod, idgrupa, idpodgrupa, naziv, opis, slika, minus10, kolicina, "
                        + "CAST(cijenapdv AS VARCHAR) cijenapdv FROM p_artikal ORDER BY id");
            case "prodavnica/json_grupe.php":
                return niz("SELECT id, naziv FROM p_grupa ORDER BY id");
            case "prodavnica/json_podgrupe.php":
                return niz("SELECT idgrupa, idpodgrupa, naziv FROM p_podgrupa ORDER BY idgrupa, idpodgrupa");
            case "prodavnica/json_kontakt.php":
                return niz("SELECT id, naziv, opis FROM p_kontakt ORDER BY id");
            case "prodavnica/json_izdvojeni.php":
                return niz("SELECT i.id, a.id lagerid, a.barkod, a.naziv, a.opis, a.slika, a.minus10, CAST(a.kolicina AS DOUBLE) kolicina, "
                        + "CAST(a.cijenapdv AS VARCHAR) cijenapdv FROM p_izdvojeni i JOIN p_artikal a ON a.id=i.lagerid ORDER BY i.id");
            default:
                return null;
        }
    }

    /** Narudzba osnove: uredjaj po IMEI, cene iz cenovnika skladista; sve ili nista. */
    private String naruci(JsonObject n) throws SQLException {
        long putnik = broj(jedno("SELECT putnik FROM uredjaj WHERE imei=?", tekst(n, "imei")));
        long skladiste = broj(tekst(n, "sifraSkladista"));
        JsonArray stavke = n.getAsJsonArray("stavke");
        if (putnik < 0 || stavke == null || stavke.size() == 0 || jedno("SELECT sifra FROM skladiste WHERE sifra=?", skladiste) == null
                || jedno("SELECT sifra FROM komitent WHERE sifra=?", broj(tekst(n, "sifraKupca"))) == null)
            return "false";
        veza.setAutoCommit(false);
        try {
            long id = dodaj("INSERT INTO narudzba (izvor, imei, putnik, komitent, poslovna, skladiste, opis, napomena) "
                    + "VALUES ('O', ?, ?, ?, ?, ?, ?, ?)", tekst(n, "imei"), putnik, broj(tekst(n, "sifraKupca")),
                    broj(tekst(n, "sifraPoslovne")), skladiste, tekst(n, "opis"), tekst(n, "napomena"));
            for (int i = 0; i < stavke.size(); i++) {
                JsonObject s = stavke.get(i).getAsJsonObject();
                if (izvrsi("INSERT INTO stavka_narudzbe SELECT ?, ?, a.sifra, a.naziv, a.barkod, ?, CASE k.vrsta WHEN 'M' "
                        + "THEN a.cijena_mp ELSE a.cijena_vp END FROM artikal a, skladiste k WHERE a.sifra=? AND k.sifra=?",
                        id, i + 1, s.get("kolicina").getAsDouble(), broj(tekst(s, "idArtikla")), skladiste) == 0) {
                    veza.rollback();
                    return "false";
                }
            }
            veza.commit();
            return "true";
        } finally {
            veza.setAutoCommit(true);
        }
    }

    /**
     * Narudzba City Mobil: svaka stavka ponavlja podatke narudzbe, pa se oni citaju iz prve. Skladiste
     * 0 ili -1 ("Sva skladista", kupac ga ne bira) znaci da skladiste nije izabrano.
     */
    private String naruciCity(JsonArray stavke) throws SQLException {
        if (stavke == null || stavke.size() == 0)
            return "false";
        JsonObject n = stavke.get(0).getAsJsonObject();
        long komitent = broj(tekst(n, "komt_sifra")), kupac = broj(tekst(n, "kupac")), skladiste = broj(tekst(n, "sklaid"));
        if (komitent <= 0 && kupac <= 0 || komitent > 0 && jedno("SELECT sifra FROM komitent WHERE sifra=?", komitent) == null
                || kupac > 0 && jedno("SELECT sifra FROM kupac WHERE sifra=?", kupac) == null
                || skladiste > 0 && jedno("SELECT sifra FROM skladiste WHERE sifra=?", skladiste) == null)
            return "false";
        veza.setAutoCommit(false);
        try {
            long id = dodaj("INSERT INTO narudzba (izvor, korisnik, putnik, komitent, kupac, skladiste, mp_vp, virman, napomena, ulica, "
                    + "mjesto, postanski_broj) VALUES ('C', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", broj(tekst(n, "korisnik_id")),
                    broj(tekst(n, "putnik")), komitent, kupac, skladiste > 0 ? skladiste : null, tekst(n, "mp_vp"), tekst(n, "virman"), tekst(n, "napomena"),
                    tekst(n, "ulicaibroj"), tekst(n, "mjesto"), tekst(n, "postanskibroj"));
            for (int i = 0; i < stavke.size(); i++) {
                JsonObject s = stavke.get(i).getAsJsonObject();
                if (izvrsi("INSERT INTO stavka_narudzbe SELECT ?, ?, sifra, ?, ?, ?, ? FROM artikal WHERE sifra=?", id, i + 1,
                        tekst(s, "naziv"), tekst(s, "barkod"), s.get("kolicina").getAsDouble(), s.get("cena").getAsDouble(),
                        broj(tekst(s, "idArtikla"))) == 0) {
                    veza.rollback();
                    return "false";
                }
            }
            veza.commit();
            return "true";
        } finally {
            veza.setAutoCommit(true);
        }
    }

    /** Novi korisnik dobija sifru jednaku svom broju u tabeli; e-mail mora biti nov. */
    private String registruj(JsonObject k) throws SQLException {
        // bez e-maila (PromjenaKorisnikaCityMobilActivity) zahtjev ceka aktivaciju: niko se njime ne prijavljuje
        String email = tekst(k, "uneseniEMail");
        if (email != null && email.isEmpty())
            email = null;
        if (email != null && jedno("SELECT id FROM korisnik WHERE email=?", email) != null)
            return "false";
        dodaj("INSERT INTO korisnik (email, lozinka, komercijalista, firma, kontakt_osoba, telefon, adresa, mjesto, posta, pdv_broj) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", email, tekst(k, "lozinka"), "D".equals(tekst(k, "komercijalista")) ? "D" : "N",
                tekst(k, "unesenaFirma"), tekst(k, "unesenaKontaktOsoba"), tekst(k, "uneseniBrTelefona"), tekst(k, "unesenaAdresa"),
                tekst(k, "unesenoMesto"), tekst(k, "unesenaPosta"), tekst(k, "uneseniPDVBroj"));
        izvrsi("UPDATE korisnik SET sifra=id WHERE sifra IS NULL");
        // kupac (N) dobija i red kupca sa tom sifrom, da mu se narudzbe primaju
        izvrsi("INSERT INTO kupac (sifra, naziv, adresa, mjesto) SELECT sifra, firma, adresa, mjesto FROM korisnik "
                + "WHERE email=? AND komercijalista='N'", email);
        return "true";
    }

    /** Zapisuje izvestaj (kartica kupca ili otvorene stavke) koji bi se poslao na e-mail kupca. */
    private String email(long kupac, String email, String izvjestaj) throws SQLException {
        Object naziv = jedno("SELECT naziv FROM komitent WHERE sifra=?", kupac);
        if (naziv == null || email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return "false";
        StringBuilder sadrzaj = new StringBuilder();
        if ("karticaKupca".equals(izvjestaj)) {
            sadrzaj.append("Kartica kupca ").append(naziv);
            for (JsonElement r : redovi("SELECT saldo, dospjelo, nedospjelo FROM kartica WHERE komitent=?", kupac))
                sadrzaj.append(String.format(Locale.ROOT, ": saldo %.2f, dospjelo %.2f, nedospjelo %.2f",
                        r.getAsJsonObject().get("saldo").getAsDouble(), r.getAsJsonObject().get("dospjelo").getAsDouble(),
                        r.getAsJsonObject().get("nedospjelo").getAsDouble()));
        } else if ("ios".equals(izvjestaj)) {
            sadrzaj.append("Otvorene stavke ").append(naziv);
            for (JsonElement r : redovi("SELECT datum, opis, duguje, potrazuje FROM ios WHERE komitent=? ORDER BY datum", kupac)) {
                JsonObject o = r.getAsJsonObject();
                sadrzaj.append(String.format(Locale.ROOT, "\n%s %s duguje %.2f potrazuje %.2f", o.get("datum").getAsString(),
                        o.get("opis").getAsString(), o.get("duguje").getAsDouble(), o.get("potrazuje").getAsDouble()));
            }
        } else {
            return "false";
        }
        izvrsi("INSERT INTO email_zahtjev (komitent, email, izvjestaj, sadrzaj) VALUES (?, ?, ?, ?)", kupac, email, izvjestaj,
                sadrzaj.toString());
        return "true";
    }

    // --- baza ---

    private PreparedStatement upit(String sql, Object[] a, int kljucevi) throws SQLException {
        PreparedStatement s = veza.prepareStatement(sql, kljucevi);
        for (int i = 0; i < a.length; i++)
            s.setObject(i + 1, a[i]);
        return s;
    }

    /** Redovi upita kao JSON niz objekata; kljucevi su imena kolona (alijasi), tipovi prema koloni. */
    private JsonArray redovi(String sql, Object... a) throws SQLException {
        JsonArray niz = new JsonArray();
        try (PreparedStatement s = upit(sql, a, Statement.NO_GENERATED_KEYS); ResultSet r = s.executeQuery()) {
            ResultSetMetaData m = r.getMetaData();
            while (r.next()) {
                JsonObject o = new JsonObject();
                for (int i = 1; i <= m.getColumnCount(); i++) {
                    int t = m.getColumnType(i);
                    JsonElement e = r.getObject(i) == null ? JsonNull.INSTANCE
                            : t == Types.INTEGER || t == Types.BIGINT || t == Types.SMALLINT || t == Types.TINYINT
                            ? new JsonPrimitive(r.getLong(i))
                            : t == Types.DOUBLE || t == Types.DECIMAL || t == Types.NUMERIC || t == Types.REAL || t == Types.FLOAT
                            ? new JsonPrimitive(r.getDouble(i)) : new JsonPrimitive(r.getString(i));
                    o.add(m.getColumnLabel(i), e);
                }
                niz.add(o);
            }
        }
        return niz;
    }

    private String niz(String sql, Object... a) throws SQLException {
        return redovi(sql, a).toString();
    }

    /** Niz za citanje tokom (stream): prvi element je broj redova. */
    private String saBrojem(String sql, Object... a) throws SQLException {
        JsonArray redovi = redovi(sql, a), niz = new JsonArray();
        niz.add(redovi.size());
        niz.addAll(redovi);
        return niz.toString();
    }

    private Object jedno(String sql, Object... a) throws SQLException {
        try (PreparedStatement s = upit(sql, a, Statement.NO_GENERATED_KEYS); ResultSet r = s.executeQuery()) {
            return r.next() ? r.getObject(1) : null;
        }
    }

    private int izvrsi(String sql, Object... a) throws SQLException {
        try (PreparedStatement s = upit(sql, a, Statement.NO_GENERATED_KEYS)) {
            return s.executeUpdate();
        }
    }

    private long dodaj(String sql, Object... a) throws SQLException {
        try (PreparedStatement s = upit(sql, a, Statement.RETURN_GENERATED_KEYS)) {
            s.executeUpdate();
            try (ResultSet r = s.getGeneratedKeys()) {
                return r.next() ? r.getLong(1) : -1;
            }
        }
    }

    // --- pomocno ---

    private static long broj(Object o) {
        try {
            return o == null ? -1 : o instanceof Number ? ((Number) o).longValue() : (long) Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String tekst(JsonObject o, String kljuc) {
        JsonElement e = o.get(kljuc);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> parametri(String s) throws Exception {
        Map<String, String> p = new HashMap<>();
        if (s != null)
            for (String par : s.split("&"))
                if (!par.isEmpty()) {
                    int i = par.indexOf('=');
                    p.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
                }
        return p;
    }

    private static byte[] procitaj(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static void posalji(HttpExchange x, int kod, String tip, byte[] telo) throws Exception {
        x.getResponseHeaders().set("Content-Type", tip);
        x.sendResponseHeaders(kod, telo.length == 0 ? -1 : telo.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(telo);
        }
    }
}
