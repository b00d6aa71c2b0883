/*
 * Plain data record for one order line; Narudzba.saldo() reads its cena and kolicina.
 */
package com.pellevex.city.modeli;

public class StavkaNarudzbe {

    public double cena;
    public double kolicina;
    public String nazivArtikla;
    public String vrstaPromene;
    public String datum;
}
