/*
 * Adds idKupca to the id and naziv inherited from SifraNazivModel.
 */
package com.pellevex.osnova.modeli;

import com.pellevex.osnova.modeli.bazni.SifraNazivModel;

/**
 * Poslovna jedinica kupca idKupca.
 */
public class PoslovnaJedinica extends SifraNazivModel {

    public long idKupca;
}
