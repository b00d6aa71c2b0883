/*
 * Keeps the logged-in role in one static field; until postaviUlogovanog runs it is 0, so
 * jeKomercijalista and jePartner both return false.
 */
package com.pellevex.osnova.pomocne;

/**
 * Uloga ulogovanog korisnika: komercijalista ili partner.
 */
public class Korisnik {

    public static final int KOMERCIJALISTA = 1;
    public static final int PARTNER = 2;

    private static int ulogovani;

    public static void postaviUlogovanog(int uloga) {
        ulogovani = uloga;
    }

    public static boolean jeKomercijalista() {
        return ulogovani == KOMERCIJALISTA;
    }

    public static boolean jePartner() {
        return ulogovani == PARTNER;
    }
}
