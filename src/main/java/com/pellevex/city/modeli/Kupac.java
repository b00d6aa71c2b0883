/*
 * Data holder for one buyer with an int code, a name and an address. The fields are public besides
 * their accessors.
 */
package com.pellevex.city.modeli;

/**
 * Kupac (tabela kupac, json_kupac.php): sifra, naziv i adresa. Sifra -1 je red "Svi kupci".
 */
public class Kupac {

    public int sifra;
    public String naziv;
    public String adresa;

    public Kupac() {
    }

    /**
     * The name comes before the code here, the reverse of Komitent's constructor, and adresa stays
     * null.
     */
    public Kupac(String naziv, int sifra) {
        this.naziv = naziv;
        this.sifra = sifra;
    }

    public int getSifra() {
        return sifra;
    }

    public void setSifra(int sifra) {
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
