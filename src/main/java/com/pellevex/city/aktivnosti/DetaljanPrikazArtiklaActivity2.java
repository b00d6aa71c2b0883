/*
 * Shows one article's details from intent extras, with a picture that can be enlarged in place.
 * onCreate fills name, code, description, availability and price. It loads the same server image
 * into a normal and a zoomed view, then calls postaviOpis(true). Tapping the small picture
 * switches to zoom mode, and tapping the zoomed one or pressing back switches back. The extras it
 * reads use the keys that ArtikliActivity puts on its intent.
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

public class DetaljanPrikazArtiklaActivity2 extends BaznaAktivnostCityMobil {

    /**
     * Obtained from MySingleton in onCreate and used to load both images.
     */
    ImageLoader artikalImageLoader;
    public NetworkImageView slikaArtiklaNetworkView;
    public NetworkImageView zumiranaSlika;

    /**
     * Two detail sections and the zoom container, all toggled by postaviOpis. They stay null until
     * onCreate finds them in the layout.
     */
    View nazivSlikaKolCijenaBkodLayout;
    View opisLayout;
    View zumiranaSlikaLayout;

    /**
     * Set to true by onStop and onDestroy and cleared by onResume.
     */
    public boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isDestroyed) {
            return;
        }

        setContentView(R.layout.activity_detaljan_prikaz_artikla_elementi2);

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
        // Text that is blank after trimming, or the word "null", is shown as a fixed "not
        // available" message instead.
        opisArtiklaTextView.setText(((artikalOpis.trim().equals("") || artikalOpis.trim().equals("null")) ? "Opis artikla trenutno nije dostupan." : artikalOpis));
        // For a quantity of 12 this stays "dostupno" in the first color. For 3 it becomes
        // "dostupno manje od 10" in the second color. For 0, or the -1 default when the extra is
        // missing, it reads "nedostupno" in the third color.
        kolicinaArtiklaTextView.setText(artikalKolicina <= 0 ? "nedostupno" : "dostupno");
        if (artikalKolicina >= 10)
            kolicinaArtiklaTextView.setTextColor(Color.parseColor("#32CD32"));
        else if (artikalKolicina < 10 && artikalKolicina > 0) {
            kolicinaArtiklaTextView.setText("dostupno manje od 10");
            kolicinaArtiklaTextView.setTextColor(Color.parseColor("#e6b800"));
        }
        else
            kolicinaArtiklaTextView.setTextColor(Color.parseColor("#ff0000"));

        // Displays the received value at two decimals, e.g. 7.25 becomes "7.25 KM". The
        // decimal separator follows the default locale.
        cijenaArtiklaTextView.setText(String.format("%.2f", artikalCijena) + " KM");

        // The image URL is the server address, then "slike/", then the received file name. The
        // same URL goes into both views, so the zoomed one is ready before it is shown.
        slikaArtiklaNetworkView.setImageUrl(Podaci.vratiAdresuServera() + "slike/" + artikalSlika,artikalImageLoader);
        zumiranaSlika.setImageUrl(Podaci.vratiAdresuServera() + "slike/" + artikalSlika,artikalImageLoader);
        // Opens in detail mode, with both sections visible and the zoom container gone.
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
        // While zoomed, back returns to the details; otherwise it finishes the screen as usual.
        if (zumiranaSlikaLayout.getVisibility() == View.VISIBLE)
            postaviOpis(true);
        else
            super.onBackPressed();
    }

    /**
     * true shows both detail sections and hides the zoom container, and false does the opposite.
     * The return value is just the argument.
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
