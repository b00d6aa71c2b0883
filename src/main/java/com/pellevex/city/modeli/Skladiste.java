package com.pellevex.city.modeli;

/**
 * Skladiste (tabela skladiste, json_skladiste.php): sifra, naziv i vrsta ("M" maloprodaja,
 * ostalo veleprodaja). Vrsta nikad nije null: bez vrijednosti sa servera je prazna.
 */
public class Skladiste {

    public int sifra;
    public String naziv;
    public String vrsta = "";

    public Skladiste() {
    }

    public Skladiste(int sifra, String naziv) {
        this.sifra = sifra;
        this.naziv = naziv;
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

    public void setVrsta(String vrsta) {
        this.vrsta = vrsta;
    }

    @Override
    public String toString() {
        return naziv;
    }
}
