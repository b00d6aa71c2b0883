/*
 * Flat data record for one customer account card: amounts split by day ranges, due, not-due and
 * total sums, two sales representatives, a region and a warehouse code. Nothing here computes or
 * checks the sums.
 */
package com.pellevex.city.modeli;

public class KarticaKupca {

    public long sifraKupca;
    public String nazivKupca;

    public double _15dana;
    public double _30dana;
    public double _45dana;
    public double _60dana;
    public double _90dana;
    public double preko90dana;

    public double nedospelo;
    public double dospelo;
    public double ukupno;

    public String nazivKomercijaliste;
    public String nazivKomercijaliste2;
    public int sifraKomercijaliste;
    public int sifraKomercijaliste2;
    public String region;

    public long sifraSkladista;

}
