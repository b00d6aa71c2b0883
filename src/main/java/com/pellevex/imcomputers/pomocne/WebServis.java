package com.pellevex.imcomputers.pomocne;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class WebServis {

    /**
     * Sistemsko svojstvo kojim se adresa prodavnice moze promeniti (npr. na server na ovoj masini).
     */
    public static final String SVOJSTVO_SERVERA = "pellevex.prodavnica";

    /**
     * Adresa servera prodavnice; svi njeni json_*.php, slike i linkovi su na njoj.
     */
    public static String vratiAdresuServera() {
        return System.getProperty(SVOJSTVO_SERVERA, "http://store.example/");
    }

    /**
     * Provera dostupnosti interneta razresavanjem adrese poznatog servera.
     */
    public static boolean internetDostupan() {
        boolean rezultat = false;
        try {
            if (InetAddress.getByName("www.google.com").equals("") && InetAddress.getByName("www.amazon.com").equals(""))
                return rezultat;

            rezultat = true;
        } catch (UnknownHostException e) {
        }

        return rezultat;
    }

}
