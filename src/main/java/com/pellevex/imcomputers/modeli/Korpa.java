/*
 * Exposes one basket line through getters only, with no setters or constructor. The price is kept
 * as text, as in Artikal.
 */
package com.pellevex.imcomputers.modeli;

/**
 * Stavka korpe prodavnice: artikal sa narucenom kolicinom.
 */
public class Korpa {

    private int id;
    private String naziv;
    private double kolicina;
    private String cijenapdv;
    private String slika;

    public int getId() {
        return id;
    }

    public String getNaziv() {
        return naziv;
    }

    public double getKolicina() {
        return kolicina;
    }

    public String getCijenapdv() {
        return cijenapdv;
    }

    public String getSlika() {
        return slika;
    }
}
