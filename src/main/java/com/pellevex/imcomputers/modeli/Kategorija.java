/*
 * Data holder for one shop category, with an int id and a name filled through setters after the
 * empty constructor.
 */
package com.pellevex.imcomputers.modeli;

/**
 * Kategorija (grupa) artikala prodavnice, iz json_grupe.php.
 */
public class Kategorija {

    private int id;
    private String naziv;

    public Kategorija() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }
}
