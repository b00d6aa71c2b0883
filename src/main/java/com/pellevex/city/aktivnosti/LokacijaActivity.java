/*
 * Shows a fixed map page in an embedded WebView with JavaScript, zoom and a wide viewport enabled,
 * and shows a progress bar while a page loads.
 */
package com.pellevex.city.aktivnosti;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;

public class LokacijaActivity extends BaznaAktivnostCityMobil
{
    WebView lokacijaWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lokacija_city);

        lokacijaWebView = findViewById(R.id.lokacijaWebView);

        lokacijaWebView.setWebViewClient(new WebViewClient());
        WebSettings settings = lokacijaWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // Scale 1 is the smallest starting zoom. With overview mode and the wide viewport, the
        // page opens zoomed out to fit the screen width.
        lokacijaWebView.setInitialScale(1);

        // With a WebViewClient set, links open inside this WebView and not in a browser. Its two
        // callbacks show the progress bar when a page starts and hide it when it finishes.
        lokacijaWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                findViewById(R.id.progressBarPrikazMape).setVisibility(View.VISIBLE);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.progressBarPrikazMape).setVisibility(View.GONE);
            }
        });

        // The address is fixed; nothing from the intent or the device's position is used.
        lokacijaWebView.loadUrl("https://www.google.ba/maps/place/Primjer+Ulica+1,+Primjergrad+10000/@44.000000,19.000000,17z?hl=en");
    }
}
