package com.pellevex.osnova.modeli;

import com.pellevex.osnova.modeli.bazni.SifraNazivModel;

/**
 * Podgrupa artikala unutar grupe sifraGrupe.
 */
public class Podgrupa extends SifraNazivModel {

    public long sifraGrupe;

    public Podgrupa() {
    }

    public Podgrupa(long id, String naziv, long sifraGrupe) {
        this.id = id;
        this.naziv = naziv;
        this.sifraGrupe = sifraGrupe;
    }

    /**
     * Podgrupe su iste kada im je ista sifra, bez obzira na grupu, jer se artikli filtriraju samo
     * po sifri podgrupe.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Podgrupa && id == ((Podgrupa) obj).id;
    }
}
