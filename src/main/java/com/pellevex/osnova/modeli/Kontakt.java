/*
 * Data holder for one contact person, linked to its client by the idKomitenta code.
 */
package com.pellevex.osnova.modeli;

/**
 * Kontakt osoba komitenta.
 */
public class Kontakt {

    public long idKomitenta;
    public String naziv;
    public String telefon;
    public String mobilni;
    public String skype;
    public String email;
}
