/*
 * Data holder for one fiscal-device entry with an int id, a title in naslov and its text in naziv.
 * All fields are set through setters after the empty constructor.
 */
package com.pellevex.imcomputers.modeli;

/**
 * Fiskalni uredjaj: naslov i tekst (opis) koji se prikazuju u listi.
 */
public class Fiskalizacija {

    private int id;
    private String naslov;
    private String naziv;

    public Fiskalizacija() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNaslov() {
        return naslov;
    }

    public void setNaslov(String naslov) {
        this.naslov = naslov;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }
}
