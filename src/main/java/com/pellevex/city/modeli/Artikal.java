/*
 * Plain data holder for one catalog item. Each field is set through its setter and read back
 * through its getter, with no checks or derived values between them.
 */
package com.pellevex.city.modeli;

/**
 * Artikal kataloga (json_lager_novi.php, json_izdvojeni_novi.php): sifra, grupa, naziv, opis,
 * barkod, cijena, kolicina, lager i slika.
 */
public class Artikal {

    private int id;
    /**
     * Code of the group the item belongs to, kept as an int like id.
     */
    private int idGrupa;
    private String naziv;
    private String opis;
    private String barkod;
    /**
     * Price, quantity and stock are doubles, so fractional amounts are kept as given.
     */
    private double cijena;
    private double kolicina;
    /**
     * Stock is held apart from kolicina, and neither setter changes the other field.
     */
    private double lager;
    /**
     * The image reference is kept as the given string.
     */
    private String slika;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdGrupa() {
        return idGrupa;
    }

    public void setIdGrupa(int idGrupa) {
        this.idGrupa = idGrupa;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    public String getOpis() {
        return opis;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
    }

    public double getCijena() {
        return cijena;
    }

    public void setCijena(double cijena) {
        this.cijena = cijena;
    }

    public double getKolicina() {
        return kolicina;
    }

    public void setKolicina(double kolicina) {
        this.kolicina = kolicina;
    }

    public double getLager() {
        return lager;
    }

    public void setLager(double lager) {
        this.lager = lager;
    }

    public String getSlika() {
        return slika;
    }

    public void setSlika(String slika) {
        this.slika = slika;
    }
}
