package com.pellevex.imcomputers.pomocne;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class WebServis {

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
