package com.pellevex.osnova.modeli;

import com.pellevex.osnova.modeli.bazni.SifraNazivModel;

/**
 * Skladiste sa sifrom i nazivom.
 */
public class Skladiste extends SifraNazivModel {
}
