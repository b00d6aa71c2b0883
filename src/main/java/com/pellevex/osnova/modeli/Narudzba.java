package com.pellevex.osnova.modeli;

import com.pellevex.city.modeli.StavkaNarudzbe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Narudzba iz istorije komitenta sa svojim stavkama.
 */
public class Narudzba {

    public long sifraNarudzbe;
    public String nazivKomitenta;
    public String poslovnaJedinica;
    public Date datum;
    public List<StavkaNarudzbe> stavke = new ArrayList<>();

    /**
     * Ukupan iznos narudzbe: zbir cena puta kolicina svih stavki.
     */
    public double saldo() {
        double _saldo = 0;
        for(StavkaNarudzbe s : stavke) {
            _saldo += s.cena * s.kolicina;
        }
        return _saldo;
    }

    /**
     * Narudzba je proknjizena kada server uz njene stavke vrati vrstu promene.
     */
    public boolean proknjizeno() {
        for(StavkaNarudzbe s : stavke) {
            if(s.vrstaPromene != null && !s.vrstaPromene.trim().isEmpty())
                return true;
        }
        return false;
    }

    /**
     * Narudzbe su iste kada im je ista sifra.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Narudzba && sifraNarudzbe == ((Narudzba) obj).sifraNarudzbe;
    }
}
