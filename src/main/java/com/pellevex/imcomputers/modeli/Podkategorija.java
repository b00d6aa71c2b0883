/*
 * Holds a naziv plus int idGrupa and idPodgrupa through plain getters and setters. There is no
 * validation, and both ids read 0 until they are set.
 */
package com.pellevex.imcomputers.modeli;

public class Podkategorija {

    private String naziv;
    private int idGrupa;
    private int idPodgrupa;

    public Podkategorija() {

    }

    public int getIdGrupa() {
        return idGrupa;
    }

    public void setIdGrupa(int idGrupa) {
        this.idGrupa = idGrupa;
    }

    public int getIdPodgrupa() {
        return idPodgrupa;
    }

    public void setIdPodgrupa(int idPodgrupa) {
        this.idPodgrupa = idPodgrupa;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }
}
