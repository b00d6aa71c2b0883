package com.pellevex.imcomputers.modeli;

/**
 * Najtrazeniji artikal, kako ga vraca json_izdvojeni.php.
 */
public class Najtrazenije {

    private int id;
    private int lagerid;
    private String barkod;
    private String naziv;
    private String opis;
    private String slika;
    private int minus10;
    private double kolicina;
    private String cijenapdv;

    public Najtrazenije() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLagerid() {
        return lagerid;
    }

    public void setLagerid(int lagerid) {
        this.lagerid = lagerid;
    }

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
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
