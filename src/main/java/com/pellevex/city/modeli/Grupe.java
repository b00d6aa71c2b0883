/*
 * Data holder pairing an int group code with its name, set and read through plain accessors.
 */
package com.pellevex.city.modeli;

/**
 * Grupa kataloga (json_grupe.php): sifra i naziv.
 */
public class Grupe {

    private int id;
    private String naziv;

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
