package com.pellevex.osnova.pomocne;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellevex.osnova.BuildConfig;

/**
 * Podaci koji vaze za celu aplikaciju: adresa servera, sifra ulogovanog komercijaliste i valuta.
 */
public class Podaci {

    /**
     * Sistemsko svojstvo kojim se adresa servera moze promeniti (npr. na server na ovoj masini).
     */
    public static final String SVOJSTVO_SERVERA = "pellevex.server";

    private static int sifraKomercijaliste;

    public static String vratiAdresuServera() {
        return System.getProperty(SVOJSTVO_SERVERA, BuildConfig.SERVER);
    }

    public static void postaviSifruKomercijaliste(int sifra) {
        sifraKomercijaliste = sifra;
    }

    public static int vratiSifruKomercijaliste() {
        return sifraKomercijaliste;
    }

    public static void sacuvajValutu(Context kontekst, String valuta) {
        SharedPreferences.Editor editor = kontekst.getSharedPreferences("podesavanja", Context.MODE_PRIVATE).edit();
        editor.putString("valuta", valuta);
        editor.apply();
    }

    /**
     * Narudzbe napravljene bez interneta cuvaju se i salju kada veza ponovo postoji.
     */
    public static boolean dozvoljenOfflineRad() {
        return true;
    }

    public static String vratiNazivFirme() {
        return "City Mobil";
    }
}
