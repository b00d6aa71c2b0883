package com.pellevex.imcomputers;

import android.app.Application;

/**
 * Klasa koja se pokreće kada se prvi put pokrene aplikacija.
 *
 */
public class Aplikacija extends Application{

    /**
     * Runs once per process, before any activity. It only calls the superclass.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }


}
