/*
 * Data record for a started order: client, business unit and warehouse codes with their names,
 * plus a quantity. The codes are stored as int, but the getters return them widened to long, while
 * the setters still accept only int.
 */
package com.pellevex.city.modeli;

public class ZapoceteNarudzbe {

    public int sifraKomitenta;
    public int sifraPoslovne;
    public int sifraSkladista;
    public double kolicina;
    public String nazivKomitenta;
    public String nazivSkladista;

    public double getKolicina() {
        return kolicina;
    }

    public void setKolicina(double kolicina) {
        this.kolicina = kolicina;
    }

    /**
     * A value outside the int range can never reach this getter, because the setter takes int.
     */
    public long getSifraKomitenta() {
        return sifraKomitenta;
    }

    public void setSifraKomitenta(int sifraKomitenta) {
        this.sifraKomitenta = sifraKomitenta;
    }

    public long getSifraPoslovne() {
        return sifraPoslovne;
    }

    public void setSifraPoslovne(int sifraPoslovne) {
        this.sifraPoslovne = sifraPoslovne;
    }

    public long getSifraSkladista() {
        return sifraSkladista;
    }

    public void setSifraSkladista(int sifraSkladista) {
        this.sifraSkladista = sifraSkladista;
    }

    public String getNazivKomitenta() {
        return nazivKomitenta;
    }

    public void setNazivKomitenta(String nazivKomitenta) {
        this.nazivKomitenta = nazivKomitenta;
    }

    public String getNazivSkladista() {
        return nazivSkladista;
    }

    public void setNazivSkladista(String nazivSkladista) {
        this.nazivSkladista = nazivSkladista;
    }
}
