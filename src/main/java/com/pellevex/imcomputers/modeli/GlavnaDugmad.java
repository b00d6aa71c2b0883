package com.pellevex.imcomputers.modeli;

/**
 * Dugme glavnog ekrana prodavnice: id i naziv ekrana koji otvara.
 */
public class GlavnaDugmad {

    private int id;
    private String naziv;

    public GlavnaDugmad(int id, String naziv) {
        this.id = id;
        this.naziv = naziv;
    }

    public int getId() {
        return id;
    }

    public String getNaziv() {
        return naziv;
    }
}
