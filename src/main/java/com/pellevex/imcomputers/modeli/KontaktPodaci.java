/*
 * Data holder for one shop contact entry. All three fields are set through setters, and opis is
 * the only one with a getter.
 */
package com.pellevex.imcomputers.modeli;

/**
 * Jedna stavka kontakt podataka prodavnice, iz json_kontakt.php.
 */
public class KontaktPodaci {

    private int idKontaktPodaci;
    private String naziv;
    private String opis;

    public KontaktPodaci() {

    }

    public void setIdKontaktPodaci(int idKontaktPodaci) {
        this.idKontaktPodaci = idKontaktPodaci;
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
}
