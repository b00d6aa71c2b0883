/*
 * A lazily created single instance holds the korpa list. postaviKorpu stores the list reference it
 * is given, and vratiNaruceneArtikle returns that same reference, which is null until postaviKorpu
 * is first called.
 */
package com.pellevex.imcomputers.pomocne;

import android.content.Context;

import com.pellevex.imcomputers.modeli.Artikal;

import java.util.List;

public class Podaci {

    private List<Artikal> korpa;

    private static Podaci podaci;

    private Podaci() {
    }

    private static Podaci vratiInstancu() {
        if (podaci == null)
            podaci = new Podaci();
        return podaci;
    }

    public static void postaviKorpu(List<Artikal> artikli)
    {
        vratiInstancu().korpa = artikli;
    }


    public static List<Artikal> vratiNaruceneArtikle() {
        return vratiInstancu().korpa;
    }

    public static void obradiNarudzbu(long idKupca, Context kontekst) {}
}
