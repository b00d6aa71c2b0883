/*
 * Extends Artikal with one string value that is kept private and reached only through its getter
 * and setter.
 */
package com.pellevex.city.modeli;

public class Izdvojeni extends Artikal {

    private String maloprodajaVeleprodaja;

    public String getMaloprodajaVeleprodaja() {
        return maloprodajaVeleprodaja;
    }

    public void setMaloprodajaVeleprodaja(String maloprodajaVeleprodaja) {
        this.maloprodajaVeleprodaja = maloprodajaVeleprodaja;
    }
}
