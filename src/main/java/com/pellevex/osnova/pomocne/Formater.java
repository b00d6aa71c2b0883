package com.pellevex.osnova.pomocne;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formateri brojeva i datuma koji se koriste za prikaz. Decimalni formater pise tacku i nema
 * grupisanje hiljada, jer se kolicine upisuju u polja i citaju nazad sa Double.parseDouble.
 */
public class Formater {

    public static DecimalFormat vratiDecimalniFormater() {
        DecimalFormat formater = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        formater.setGroupingUsed(false);
        return formater;
    }

    /**
     * Isto kao vratiDecimalniFormater, uz valutu sacuvanu pri preuzimanju (Podaci.sacuvajValutu).
     */
    public static DecimalFormat vratiDecimalniFormaterSaValutom(Context kontekst) {
        DecimalFormat formater = vratiDecimalniFormater();
        String valuta = kontekst.getSharedPreferences("podesavanja", Context.MODE_PRIVATE).getString("valuta", "");
        if(!valuta.isEmpty()) {
            formater.setPositiveSuffix(" " + valuta);
            formater.setNegativeSuffix(" " + valuta);
        }
        return formater;
    }

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat vratiFormaterDatuma() {
        return new SimpleDateFormat("dd.MM.yyyy");
    }
}
