package com.pellevex.osnova.modeli;

/**
 * Narudzba sacuvana za kasnije slanje, u vidu json stringa.
 */
public class JsonNarudzba {

    public int id;
    public String json;
}
