package com.pellevex.osnova.modeli;

import com.pellevex.osnova.modeli.bazni.SifraNazivModel;

/**
 * Komitent (kupac). akcije kaze da li se na kupca primenjuju opsti rabati.
 */
public class Komitent extends SifraNazivModel {

    public boolean akcije;
}
