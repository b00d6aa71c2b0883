/*
 * Data holder for one shop item, filled through setters and read by the shop screens. MainActivity
 * copies its fields into intent extras for the detail screen.
 */
package com.pellevex.imcomputers.modeli;

/**
 * Artikal prodavnice, kako ga vraca json_lager.php.
 */
public class Artikal {

    /**
     * MainActivity sends this value as the ArtikalID extra.
     */
    private int id;
    private String barkod;
    private int idGrupa;
    /**
     * Subgroup code, held as a separate int next to idGrupa.
     */
    private int idPodgrupa;
    private String naziv;
    private String opis;
    private String slika;
    /**
     * An int passed on unchanged as the ArtikalPopust extra.
     */
    private int minus10;
    private double kolicina;
    /**
     * The price is kept as text and passed on as a String; it is not parsed into a number here.
     */
    private String cijenapdv;

    /**
     * Empty constructor; each field keeps its default until its setter runs.
     */
    public Artikal() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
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

    public String getOpis() {
        return opis;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }

    public String getSlika() {
        return slika;
    }

    public void setSlika(String slika) {
        this.slika = slika;
    }

    public int getMinus10() {
        return minus10;
    }

    public void setMinus10(int minus10) {
        this.minus10 = minus10;
    }

    public double getKolicina() {
        return kolicina;
    }

    public void setKolicina(double kolicina) {
        this.kolicina = kolicina;
    }

    public String getCijenapdv() {
        return cijenapdv;
    }

    public void setCijenapdv(String cijenapdv) {
        this.cijenapdv = cijenapdv;
    }
}
