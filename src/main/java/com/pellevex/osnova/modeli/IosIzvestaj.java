package com.pellevex.osnova.modeli;

import android.content.Context;

import com.pellevex.osnova.pomocne.Formater;

import java.util.ArrayList;
import java.util.List;

/**
 * Izvestaj otvorenih stavki jednog kupca.
 */
public class IosIzvestaj {

    public String kupac;
    public List<IosStavka> stavke = new ArrayList<>();

    /**
     * Saldo je zbir duguje minus potrazuje svih stavki, formatiran sa valutom.
     */
    public String vratiSaldo(Context kontekst) {
        double saldo = 0;
        for(IosStavka s : stavke) {
            saldo += s.duguje - s.potrazuje;
        }
        return Formater.vratiDecimalniFormaterSaValutom(kontekst).format(saldo);
    }
}
