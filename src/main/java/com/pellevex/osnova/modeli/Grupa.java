/*
 * Item group whose code and name live in the inherited id and naziv fields, with an empty and a
 * filling constructor.
 */
package com.pellevex.osnova.modeli;

import com.pellevex.osnova.modeli.bazni.SifraNazivModel;

/**
 * Grupa artikala.
 */
public class Grupa extends SifraNazivModel {

    public Grupa() {
    }

    public Grupa(long id, String naziv) {
        this.id = id;
        this.naziv = naziv;
    }
}
