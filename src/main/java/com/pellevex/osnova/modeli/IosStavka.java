package com.pellevex.osnova.modeli;

import java.util.Date;

/**
 * Jedna otvorena stavka (IOS) komitenta.
 */
public class IosStavka {

    public long komitent;
    public String opis;
    public double duguje;
    public double potrazuje;
    public Date datum;
}
