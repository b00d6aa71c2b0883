/*
 * Data holder for one client with a long code, a name and an address. The fields are public and
 * can also be reached through the getters and setters.
 */
package com.pellevex.city.modeli;

/**
 * Komitent komercijaliste (tabela komt, android_komitenti.php): sifra, naziv i adresa.
 */
public class Komitent {

    public long sifra;
    public String naziv;
    public String adresa;

    public Komitent() {
    }

    /**
     * Takes the code first, then the name, and leaves adresa null.
     */
    public Komitent(long sifra, String naziv) {
        this.sifra = sifra;
        this.naziv = naziv;
    }

    public long getSifra() {
        return sifra;
    }

    public void setSifra(long sifra) {
        this.sifra = sifra;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    public String getAdresa() {
        return adresa;
    }

    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }
}
