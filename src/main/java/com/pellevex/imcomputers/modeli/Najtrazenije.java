package com.pellevex.imcomputers.modeli;

/**
 * Najtrazeniji artikal, kako ga vraca json_izdvojeni.php: artikal sa sifrom svog lagera.
 */
public class Najtrazenije extends Artikal {

    private int lagerid;

    public Najtrazenije() {
    }

    public int getLagerid() {
        return lagerid;
    }

    public void setLagerid(int lagerid) {
        this.lagerid = lagerid;
    }
}
