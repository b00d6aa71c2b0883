package com.pellevex.city.modeli;

/**
 * Jedan slajd pocetnog ekrana: slika iz foldera slike/slider/ i grupa kojoj pripada.
 */
public class Slajdovi {

    private int id;
    private int id_grupa;
    private String slika;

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

    public String getSlika() {
        return slika;
    }

    public void setSlika(String slika) {
        this.slika = slika;
    }
}
