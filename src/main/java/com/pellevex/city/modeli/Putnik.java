package com.pellevex.city.modeli;

/**
 * Putnik, odnosno komercijalista (tabela putnik, json_putnik.php): sifra i naziv.
 */
public class Putnik {

    public int sifra;
    public String naziv;

    public void setSifra(int sifra) {
        this.sifra = sifra;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }
}
