/*
 * Carries naslov, podnaslov and the int ikonica as public fields, set once by the constructor.
 */
package com.pellevex.imcomputers.pomocne;

public class BocniMeniElementi {

    public String naslov;
    public String podnaslov;
    public int ikonica;

    public BocniMeniElementi(String naslov, String podnaslov, int ikonica) {
        this.naslov = naslov;
        this.podnaslov = podnaslov;
        this.ikonica = ikonica;
    }


}
