/*
 * Displays one article from intent extras, loads its picture from the server into a normal and a
 * zoomed image view, and lets the user share the article's web link. onCreate fills the text views
 * and colors the availability by quantity. It then calls postaviOpis(true) so the detail sections
 * start visible. Tapping the small image calls postaviOpis(false) to show only the zoomed one, and
 * tapping the zoomed image or pressing back restores the details. The share button targets an
 * installed Facebook app when one is found and otherwise opens the Facebook sharer address.
 */
package com.pellevex.city.aktivnosti;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.pomocne.MySingleton;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.osnova.pomocne.Podaci;

import java.util.List;

public class DetaljanPrikazArtiklaActivity extends BaznaAktivnostCityMobil {

    /**
     * Taken from MySingleton in onCreate and used by both image views.
     */
    ImageLoader artikalImageLoader;
    public NetworkImageView slikaArtiklaNetworkView;
    public NetworkImageView zumiranaSlika;

    /**
     * The three detail sections and the zoom container that postaviOpis toggles. They are null
     * until onCreate looks them up, so postaviOpis and onBackPressed depend on onCreate having
     * run.
     */
    View slikaNaziv;
    View opis;
    View kolicinaCijenaPopust;
    View zumiranaSlikaView;

    /**
     * True after onStop or onDestroy until the next onResume sets it back to false.
     */
    public boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isDestroyed) {
            return;
        }

        setContentView(R.layout.activity_detaljan_prikaz_artikla_elementi);

        Button dugmePodijeliNaFacebook = findViewById(R.id.dugmePodijeliNaFacebook);

        Intent intent = getIntent();
        // This is -1 when the extra is absent, and the share button then shows an error dialog
        // instead of sharing.
        final int artikalID = intent.getIntExtra("ArtikalID",-1);
        final String artikalNaziv = intent.getStringExtra("ArtikalNaziv");
        String artikalBarkod = intent.getStringExtra("ArtikalBarkod");
        String artikalOpis = intent.getStringExtra("ArtikalOpis");
        double artikalKolicina = intent.getDoubleExtra("ArtikalKolicina", -1);
        double artikalCijena = intent.getDoubleExtra("ArtikalCijena", -1);
        String artikalSlika = intent.getStringExtra("ArtikalSlika");

        artikalImageLoader = MySingleton.getInstance(this).getImageLoader();

        TextView nazivArtiklaTextView = findViewById(R.id.nazivArtiklaTextView);
        TextView barkodTextView = findViewById(R.id.barkodTextView);
        TextView opisArtiklaTextView = findViewById(R.id.opisArtiklaTextView);
        TextView kolicinaArtiklaTextView = findViewById(R.id.kolicinaArtiklaTextView);
        TextView cijenaArtiklaTextView = findViewById(R.id.cijenaArtiklaTextView);
        slikaArtiklaNetworkView = findViewById(R.id.artikalNetworkImageView);
        zumiranaSlika = findViewById(R.id.networkImageView);

        slikaNaziv = findViewById(R.id.slikaNazivLayout);
        opis = findViewById(R.id.opisLayout);
        kolicinaCijenaPopust = findViewById(R.id.kolicinaCijenaPopustLayout);
        zumiranaSlikaView = findViewById(R.id.zumiranaSlikaLayout);

        nazivArtiklaTextView.setText(artikalNaziv);
        barkodTextView.setText("Šifra artikla: "+artikalBarkod);
        // A description that is empty or the text "null" after trimming is replaced by a fixed
        // placeholder message.
        opisArtiklaTextView.setText(((artikalOpis.trim().equals("") || artikalOpis.trim().equals("null")) ? "Opis artikla trenutno nije dostupan." : artikalOpis));
        // Quantity falls into three bands. At 10 or more the text stays "dostupno" with the first
        // color. Above 0 but below 10 the text is overwritten, so 4 shows "dostupno manje od 10"
        // in the second color. At 0 or less, including the -1 default for a missing extra, the
        // text is "nedostupno" in the last color.
        kolicinaArtiklaTextView.setText(artikalKolicina <= 0 ? "nedostupno" : "dostupno");
        if (artikalKolicina >= 10)
            kolicinaArtiklaTextView.setTextColor(Color.parseColor("#32CD32"));
        else if (artikalKolicina < 10 && artikalKolicina > 0) {
            kolicinaArtiklaTextView.setText("dostupno manje od 10");
            kolicinaArtiklaTextView.setTextColor(Color.parseColor("#e6b800"));
        }
        else
            kolicinaArtiklaTextView.setTextColor(Color.parseColor("#ff0000"));

        // The shown price is the passed value with two decimals, so 12.5 shows as "12.50 KM".
        // String.format uses the default locale, so the separator may be a comma.
        cijenaArtiklaTextView.setText(String.format("%.2f", artikalCijena) + " KM");

        // Both views load the same URL, the server address plus "slike/" plus the file name,
        // through the shared loader. The zoomed view is filled now even though it starts hidden.
        slikaArtiklaNetworkView.setImageUrl(Podaci.vratiAdresuServera() + "slike/" + artikalSlika,artikalImageLoader);
        zumiranaSlika.setImageUrl(Podaci.vratiAdresuServera() + "slike/" + artikalSlika,artikalImageLoader);
        // Starts in detail mode, with the three sections visible and the zoom container gone.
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

        // Built once from the id: id 42 gives the server address followed by
        // "index.php?idproizvod=42".
        final String linkArtikla = Podaci.vratiAdresuServera() + "index.php?idproizvod=" + String.valueOf(artikalID);
        dugmePodijeliNaFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (artikalID != -1) {
                    boolean facebookAppFound = false;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, linkArtikla);

                    PackageManager pm = getPackageManager();
                    // Lists the activities that accept a plain-text send. The first one whose
                    // lowercased package name starts with "com.facebook.katana" becomes the
                    // explicit target.
                    List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
                    for (final ResolveInfo app : activityList) {
                        if ((app.activityInfo.packageName).toLowerCase().startsWith("com.facebook.katana")) {
                            shareIntent.setPackage(app.activityInfo.packageName);
                            facebookAppFound = true;
                            break;
                        }
                    }
                    // If no such app is found, the send intent is dropped and replaced by a view
                    // intent on the sharer URL, with the article link added as its u parameter.
                    if (!facebookAppFound) {
                        String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + linkArtikla;
                        shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                    }
                    startActivity(shareIntent);
                } else {
                    Dijalog.prikaziObavestenje(DetaljanPrikazArtiklaActivity.this, "Greška", "Došlo je do greške.\n" +
                            "Trenutno ne možete podijeliti link na facebook.");
                }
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
        // Back first leaves zoom mode. It closes the screen only when the zoom container is not
        // visible.
        if (zumiranaSlikaView.getVisibility() == View.VISIBLE)
            postaviOpis(true);
        else
            super.onBackPressed();
    }

    /**
     * Sets the three detail sections to VISIBLE and the zoom container to GONE when the argument
     * is true, and does the reverse when it is false. Only one of the two modes is shown at a
     * time, and the method returns its argument unchanged.
     */
    public boolean postaviOpis(boolean stanjeOpisa) {
        int vidljivostVratSve = stanjeOpisa ? View.VISIBLE : View.GONE;
        int vidljivostSamoZumiranaSlika = stanjeOpisa ? View.GONE : View.VISIBLE;
        slikaNaziv.setVisibility(vidljivostVratSve);
        opis.setVisibility(vidljivostVratSve);
        kolicinaCijenaPopust.setVisibility(vidljivostVratSve);
        zumiranaSlikaView.setVisibility(vidljivostSamoZumiranaSlika);
        return stanjeOpisa;
    }
}
