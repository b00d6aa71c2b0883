/*
 * Turns Serbian Latin letters with diacritics into plain ASCII letters, one character for one, so
 * "Čačak" gives "Cacak"; a null argument throws NullPointerException.
 */
package com.pellevex.city.pomocne;

public class Lokalizacija {

    public static String zameniSrpskeKaraktere(String tekst) {
        return tekst.replace('\u0110', 'D').replace('Č', 'C').replace('Ć', 'C').replace('Š', 'S').replace('Ž', 'Z')
                .replace('đ', 'd').replace('ž', 'z').replace('č', 'c').replace('ć', 'c').replace('š', 's');
    }
}
