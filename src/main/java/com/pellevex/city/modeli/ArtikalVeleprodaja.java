/*
 * Plain data record for one wholesale item: the inherited code-and-name base plus price, stock,
 * packaging, classification codes and an ordered quantity.
 */
package com.pellevex.city.modeli;

import com.pellevex.osnova.modeli.bazni.SifraNazivModel;

public class ArtikalVeleprodaja extends SifraNazivModel {

    public  long opis;
    public double cena;
    public double lager;
    public double komadaPoPakovanju;
    public String slika;

    /**
     * Korpa multiplies this by cena for its totals, so an item with a zero quantity adds nothing
     * to the basket.
     */
    public double kolicina;
    public String barkod;

    public long sifraGrupe;
    public long sifraPodgrupe;
    public long sifraBrenda;
    public long sifran;
    public double ukupniLager;
    public long sifraSkladista;
    public String fabrickiBroj;
    public String jedinicaMere;
}
