/*
 * Order header with its item lines. Two orders are equal exactly when their sifraNarudzbe matches.
 */
package com.pellevex.city.modeli;

import java.util.ArrayList;
import java.util.List;

public class Narudzba {

    public int rbr;
    public String nazivKomitenta;
    public String datum;
    public String poslovnaJedinica;
    public double saldo;
    public int sifraNarudzbe;
    public List<StavkaNarudzbe> stavke = new ArrayList<>();

    @Override
    public boolean equals(Object obj) {
        return  obj instanceof Narudzba && sifraNarudzbe == ((Narudzba)obj).sifraNarudzbe;
    }

    /**
     * Recomputes the total from stavke on each call and leaves the saldo field untouched; items
     * (4.0 x 2.5) and (1.0 x 3) give 13.0.
     */
    public double saldo() {
        double _saldo = 0;
        for(StavkaNarudzbe s : stavke) {
            _saldo += s.cena * s.kolicina;
        }
        return _saldo;
    }

}
