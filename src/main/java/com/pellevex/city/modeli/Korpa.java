/*
 * Basket of wholesale items for one client and location. Totals are not stored but recomputed from
 * artikli on every call, so changes to the list show up at once.
 */
package com.pellevex.city.modeli;

import java.util.ArrayList;
import java.util.List;

public class Korpa {

    public long sifraPoslovne;
    public long sifraSkladista;
    public String nazivSkladista;
    public long sifraKomitenta;
    public String nazivKomitenta;
    public long sifraKomitentaZaKomercijalistu;
    public String placanje;
    public String napomena;
    public String mjesto;
    public String ulica;
    public String posta;

    public List<ArtikalVeleprodaja> artikli = new ArrayList<>();

    /**
     * Sums cena times kolicina over all items and returns 0 for an empty list; for example, items
     * (10.0 x 2) and (5.0 x 3) give 35.0.
     */
    public double saldo() {
        double _saldo = 0;
        for(ArtikalVeleprodaja a : artikli) {
            _saldo += a.cena *  a.kolicina;
        }
        return _saldo;
    }

    /**
     * Uses the same formula as saldo, so both return equal values for the same list.
     */
    public double iznos() {
        double _iznos = 0;
        for(ArtikalVeleprodaja a : artikli) {
            _iznos += a.cena *  a.kolicina;
        }
        return _iznos;
    }

    /**
     * Takes 17 percent of each line value, so a line value of 35.0 gives 5.95.
     */
    public double pdv() {
        double _pdv = 0;
        for(ArtikalVeleprodaja a : artikli) {
            _pdv += a.cena * 0.17 *  a.kolicina;
        }
        return _pdv;
    }

    /**
     * Two baskets are equal when their sifraKomitenta matches, whatever their items, so list
     * lookups treat two baskets for the same client as one.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof  Korpa) {
             return  this.sifraKomitenta == ((Korpa) obj).sifraKomitenta;
        }
        return  false;
    }
}
