/*
 * Presents one featured article from intent extras, with a picture that enlarges when tapped.
 * onCreate fills the text views, colors availability by quantity and loads one server image into a
 * small and a zoomed view. It then starts in detail mode through postaviOpis(true). Tapping the
 * small picture switches to zoom mode, and tapping the enlarged picture or pressing back returns
 * to the details.
 */
package com.pellevex.city.aktivnosti;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.pomocne.MySingleton;
import com.pellevex.osnova.pomocne.Podaci;

public class DetaljanPrikazIzdvojenihActivity extends BaznaAktivnostCityMobil {

    /**
     * Comes from MySingleton in onCreate and is shared by the two image views.
     */
    ImageLoader artikalImageLoader;
    public NetworkImageView slikaArtiklaNetworkView;
    public NetworkImageView zumiranaSlika;

    /**
     * Two detail sections and the zoom container switched by postaviOpis. They are null until
     * onCreate assigns them, so postaviOpis and onBackPressed depend on onCreate having run.
     */
    View nazivSlikaKolCijenaBkodLayout;
    View opisLayout;
    View zumiranaSlikaLayout;

    /**
     * Set to true in onStop and onDestroy and reset to false in onResume.
     */
    public boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isDestroyed) {
            return;
        }

        setContentView(R.layout.activity_detaljan_prikaz_izdvojenih_elementi);

        Intent intent = getIntent();
        intent.getIntExtra("ArtikalID",-1);
        final String artikalNaziv = intent.getStringExtra("ArtikalNaziv");
        String artikalBarkod = intent.getStringExtra("ArtikalBarkod");
        String artikalOpis = intent.getStringExtra("ArtikalOpis");
        double artikalKolicina = intent.getDoubleExtra("ArtikalKolicina", -1);
        double artikalCijena = intent.getDoubleExtra("ArtikalCijena", -1);
        intent.getDoubleExtra("ArtikalLager", -1);
        String artikalSlika = intent.getStringExtra("ArtikalSlika");

        artikalImageLoader = MySingleton.getInstance(this).getImageLoader();

        final TextView nazivArtiklaTextView = findViewById(R.id.nazivArtiklaTextView);
        TextView barkodTextView = findViewById(R.id.barkodTextView);
        TextView opisArtiklaTextView = findViewById(R.id.opisArtiklaTextView);
        TextView kolicinaArtiklaTextView = findViewById(R.id.kolicinaArtiklaTextView);
        TextView cijenaArtiklaTextView = findViewById(R.id.cijenaArtiklaTextView);
        slikaArtiklaNetworkView = findViewById(R.id.artikalNetworkImageView);
        zumiranaSlika = findViewById(R.id.networkImageView);

        nazivSlikaKolCijenaBkodLayout = findViewById(R.id.nazivSlikaKolCijenaBkodLayout);
        opisLayout = findViewById(R.id.opisLayout);
        zumiranaSlikaLayout = findViewById(R.id.zumiranaSlikaLayout);

        nazivArtiklaTextView.setText(artikalNaziv);
        barkodTextView.setText("Šifra artikla: "+artikalBarkod);
        // An empty description, or one that reads "null" after trimming, is replaced with a fixed
        // placeholder.
        opisArtiklaTextView.setText(((artikalOpis.trim().equals("") || artikalOpis.trim().equals("null")) ? "Opis artikla trenutno nije dostupan." : artikalOpis));
        // Three cases follow. A quantity of 25 keeps "dostupno" in the first color. A quantity of
        // 9.5 changes the text to "dostupno manje od 10" in the second color. A quantity of 0 or
        // less, including a missing extra read as -1, shows "nedostupno" in the third color.
        kolicinaArtiklaTextView.setText(artikalKolicina <= 0 ? "nedostupno" : "dostupno");
        if (artikalKolicina >= 10)
            kolicinaArtiklaTextView.setTextColor(Color.parseColor("#32CD32"));
        else if (artikalKolicina < 10 && artikalKolicina > 0) {
            kolicinaArtiklaTextView.setText("dostupno manje od 10");
            kolicinaArtiklaTextView.setTextColor(Color.parseColor("#e6b800"));
        }
        else
            kolicinaArtiklaTextView.setTextColor(Color.parseColor("#ff0000"));

        // The displayed amount is the received price, with two decimals: 3.1 becomes "3.10 KM",
        // formatted in the default locale.
        cijenaArtiklaTextView.setText(String.format("%.2f", artikalCijena) + " KM");

        // The address is the server address, then "slike/", then the image name from the extras.
        // Both views get the same address and loader, so the zoomed view is loaded while still
        // hidden.
        slikaArtiklaNetworkView.setImageUrl(Podaci.vratiAdresuServera() + "slike/" + artikalSlika,artikalImageLoader);
        zumiranaSlika.setImageUrl(Podaci.vratiAdresuServera() + "slike/" + artikalSlika,artikalImageLoader);
        // Starts with the details shown and the zoom container gone.
        postaviOpis(true);

        slikaArtiklaNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postaviOpis(false);
            }
        });

        zumiranaSlika.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postaviOpis(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isDestroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestroyed = false;
    }

    @Override
    public void onBackPressed() {
        // Back leaves zoom mode first; with the zoom container not visible it closes the screen
        // normally.
        if (zumiranaSlikaLayout.getVisibility() == View.VISIBLE)
            postaviOpis(true);
        else
            super.onBackPressed();
    }

    /**
     * Makes the detail sections visible and hides the zoom container for true, and does the
     * reverse for false. It returns its argument.
     */
    public boolean postaviOpis(boolean stanjeOpisa){
        int vidljivostOpisa = stanjeOpisa ? View.VISIBLE : View.GONE;
        int vidljivostZumiraneSlike = stanjeOpisa ? View.GONE : View.VISIBLE;
        nazivSlikaKolCijenaBkodLayout.setVisibility(vidljivostOpisa);
        opisLayout.setVisibility(vidljivostOpisa);
        zumiranaSlikaLayout.setVisibility(vidljivostZumiraneSlike);
        return stanjeOpisa;
    }
}
