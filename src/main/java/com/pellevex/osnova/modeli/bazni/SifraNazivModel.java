package com.pellevex.osnova.modeli.bazni;

/**
 * Osnovni model sa sifrom i nazivom, koji prikazuje SifraNazivAdapter.
 */
public class SifraNazivModel {

    public long id;
    public String naziv;
}
