package com.pellevex.osnova;

/**
 * Interfejs koji definise metode potrebne za rad download zadataka.
 */
public interface IDownloadZadatak {
    public void postaviProgressLabelu(String poruka);
}
