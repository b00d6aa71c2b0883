package com.pellevex.city.pomocne;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Jedan Volley red zahtjeva i ucitavac slika (sa LruCache kesom) za City Mobil i ekrane prodavnice.
 */
public class MySingleton {

    private static MySingleton instanca;
    private RequestQueue redZahtjeva;
    private ImageLoader ucitavacSlika;

    private MySingleton(Context kontekst) {
        // Kontekst aplikacije, da red ne drzi aktivnost koja ga je prva zatrazila
        redZahtjeva = Volley.newRequestQueue(kontekst.getApplicationContext());
        ucitavacSlika = new ImageLoader(redZahtjeva, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> kes = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return kes.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                kes.put(url, bitmap);
            }
        });
    }

    public static synchronized MySingleton getInstance(Context kontekst) {
        if (instanca == null)
            instanca = new MySingleton(kontekst);
        return instanca;
    }

    public ImageLoader getImageLoader() {
        return ucitavacSlika;
    }
}
