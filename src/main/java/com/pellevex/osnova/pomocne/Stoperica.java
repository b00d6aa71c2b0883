/*
 * Logs at debug level how many milliseconds have passed since construction, prefixed with opis;
 * each call measures from that same start.
 */
package com.pellevex.osnova.pomocne;

import android.os.SystemClock;
import android.util.Log;

/**
 * Meri trajanje neke radnje od pravljenja stoperice i ispisuje ga u log.
 */
public class Stoperica {

    private String tag;
    private String opis;
    private long pocetak;

    public Stoperica(String tag, String opis) {
        this.tag = tag;
        this.opis = opis;
        // Uptime stops during deep sleep, so time spent asleep is not counted.
        this.pocetak = SystemClock.uptimeMillis();
    }

    public void ispisi() {
        Log.d(tag, opis + ": " + (SystemClock.uptimeMillis() - pocetak) + " ms");
    }

    public void ispisi(String poruka) {
        Log.d(tag, opis + ": " + (SystemClock.uptimeMillis() - pocetak) + " ms, " + poruka);
    }
}
