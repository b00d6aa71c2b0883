/*
 * Data holder for a subgroup. Its parent group's code is kept in id_grupa as a plain int, with no
 * reference to a Grupe object.
 */
package com.pellevex.city.modeli;

/**
 * Podgrupa kataloga (json_podgrupe.php): sifra, sifra grupe kojoj pripada i naziv.
 */
public class Podgrupe {

    private int id;
    private int id_grupa;
    private String naziv;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_grupa() {
        return id_grupa;
    }

    public void setId_grupa(int id_grupa) {
        this.id_grupa = id_grupa;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }
}
