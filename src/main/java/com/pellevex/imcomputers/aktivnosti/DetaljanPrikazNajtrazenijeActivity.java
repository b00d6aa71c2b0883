/*
 * Shows one article's details from intent extras in a layout that switches between a details mode
 * and a zoomed-image mode, and lets the user share the article's web link on Facebook. onCreate
 * fills the text views and both network image views, then starts in details mode. It wires the
 * cover image and the zoomed image to switch modes through postaviOpis, and onBackPressed leaves
 * zoomed mode before it leaves the screen. The share button prefers the installed Facebook app and
 * otherwise opens the web sharer.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pellevex.city.R;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.city.pomocne.MySingleton;
import com.pellevex.imcomputers.pomocne.WebServis;

import java.util.List;

/**
 * This class is responsible for displaying an article and its
 * details and handle every interaction with the article.
 */

public class DetaljanPrikazNajtrazenijeActivity extends Activity {
	
	/** {@link NetworkImageView} object used for fetching article image
	 *  ({@link Artikal#slika}) URL from server. */
	public NetworkImageView zumiranaSlika;
	
	/** 
	 * Title, short description and cover image of current article.
	 */
	View slikaNaziv;
	
	/**
	 * Detailed description view of current article.
	 * 
	 * @see Artikal#opis 
	 */
	View opis;
	
	/**
	 * Quantity/stock, price and discount view.
	 */
	View kolicinaCijenaPopust;
	
	/**
	 * Zoomed cover image view for current article, shown when the user
	 * clicks on the cover image.
	 * 
	 * @see Artikal#slika
	 */
	View zumiranaSlikaView;
	
	/**
	 * Cover image of the current article; clicking it shows the zoomed image.
	 */
	public NetworkImageView slikaArtiklaNetworkView;
	
	/** {@code boolean} true if the activity is destroyed, false otherwise */
	public boolean isDestroyed = false;
	
	/** Asynchronous {@link ImageLoader} object used for fetching 
	 * {@link Artikal#slika} from server.
	 */
	ImageLoader artikalImageLoader;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDestroyed)
        	return;
        setContentView(R.layout.activity_detaljan_prikaz_artikla_elementi);

        //Share on facebook button
        final Button dugmePodijeliNaFacebook = findViewById(R.id.dugmePodijeliNaFacebook);
        //Intent from last activity
        Intent intentSaDetaljimaArtikla = getIntent();

        //Details from intent
        final int artikalLagerID = intentSaDetaljimaArtikla.getIntExtra("ArtikalLagerID", -1);
        // The ID above comes from ArtikalLagerID, not ArtikalID, so callers must pass it under
        // that key.
        String artikalNaziv = intentSaDetaljimaArtikla.getStringExtra("ArtikalNaziv");
        String artikalBarkod = intentSaDetaljimaArtikla.getStringExtra("ArtikalBarkod");
        String artikalOpis = intentSaDetaljimaArtikla.getStringExtra("ArtikalOpis");
        // A missing ArtikalKolicina extra reads as -1.
        double artikalKolicina = intentSaDetaljimaArtikla.getDoubleExtra("ArtikalKolicina", -1);
        String artikalCijenaPDV = intentSaDetaljimaArtikla.getStringExtra("ArtikalCijenaPDV");
        String artikalSlika = intentSaDetaljimaArtikla.getStringExtra("ArtikalSlika");
        // A missing ArtikalPopust extra reads as -1, which the discount line treats the same as 1.
        int artikalPopust = intentSaDetaljimaArtikla.getIntExtra("ArtikalPopust", -1);

        // The cover image and the zoomed image both fetch through this one loader.
        artikalImageLoader = MySingleton.getInstance(this).getImageLoader();


        //Set details from intent
        TextView nazivArtiklaTextView = findViewById(R.id.nazivArtiklaTextView);
        TextView barkodTextView = findViewById(R.id.barkodTextView);
        TextView opisTextView = findViewById(R.id.opisArtiklaTextView);
        TextView kolicinaTextView = findViewById(R.id.kolicinaArtiklaTextView);
        TextView cijenaTextView = findViewById(R.id.cijenaArtiklaTextView);
        TextView popustTextView = findViewById(R.id.popustTextView);
        slikaArtiklaNetworkView = findViewById(R.id.artikalNetworkImageView);
        zumiranaSlika = findViewById(R.id.networkImageView);

        slikaNaziv = findViewById(R.id.slikaNazivLayout);
        opis = findViewById(R.id.opisLayout);
        kolicinaCijenaPopust = findViewById(R.id.kolicinaCijenaPopustLayout);
        zumiranaSlikaView = findViewById(R.id.zumiranaSlikaLayout);

        nazivArtiklaTextView.setText(artikalNaziv);
        barkodTextView.setText("Šifra artikla: " + artikalBarkod);
        opisTextView.setText(artikalOpis);
        // Zero or negative quantity, as in the list, shows "dobavljivo".
        kolicinaTextView.setText(artikalKolicina <= 0 ? "dobavljivo" : "na lageru");
        cijenaTextView.setText(artikalCijenaPDV + " KM");
        // Only 0 shows "-10% za keš"; 1, -1 and any other value, such as 2, leave the text empty.
        popustTextView.setText(artikalPopust == 1 || artikalPopust == -1 ? "" : artikalPopust == 0? "-10% za keš" : "");
        // Both views get the same URL: the server address, then "slike/", then the file name from
        // the intent. Zoomed mode therefore shows the same picture as the cover.
        slikaArtiklaNetworkView.setImageUrl(WebServis.vratiAdresuServera() + "slike/" + artikalSlika, artikalImageLoader);
        zumiranaSlika.setImageUrl(WebServis.vratiAdresuServera() + "slike/" + artikalSlika, artikalImageLoader);

        // Starting in details mode hides the zoomed layout, whose visibility onBackPressed later
        // checks to decide what back does.
        postaviOpis(true);

        // Tapping the cover enters zoomed mode, and tapping the zoomed image returns to details;
        // both only flip visibility, since the images started loading above.
        slikaArtiklaNetworkView.setOnClickListener(
        		new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				postaviOpis(false);
        			}
        		});
        
        zumiranaSlika.setOnClickListener(
        		new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				postaviOpis(true);
        			}
        		});
        
        
        // With the extra missing, the link ends in idproizvod=-1, a case the share button refuses
        // below.
        final String linkArtikla = WebServis.vratiAdresuServera() + "index.php?idproizvod=" + String.valueOf(artikalLagerID);
        
        dugmePodijeliNaFacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// -1 is the default when ArtikalLagerID was not passed; in that case a notice
				// dialog appears instead of sharing.
				if (artikalLagerID != -1) {
					boolean instaliranFB = false; 

					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT, linkArtikla);
					PackageManager packageManager = getPackageManager();
					// Lists every activity that can receive plain text through ACTION_SEND, to
					// learn whether the Facebook app is among them.
					List<ResolveInfo> poklapajuceAktivnosti = packageManager.queryIntentActivities(sendIntent, 0);

					for(ResolveInfo info:poklapajuceAktivnosti)
					{
						// The match is a lowercased prefix test on the package name. The first
						// match is bound with setPackage, so the intent resolves only within that
						// app and no chooser is shown for other apps.
						if(info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana"))
						{
							sendIntent.setPackage(info.activityInfo.packageName);
							instaliranFB = true;
							break;
						}
					}

					if (!instaliranFB)
					{
						// Without the app, a viewer such as the browser opens the web sharer with
						// the article link appended as the u parameter.
						String url = "https://www.facebook.com/sharer/sharer.php?u=" + linkArtikla;
						sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					}

					startActivity(sendIntent);
				} else
					Dijalog.prikaziObavestenje(DetaljanPrikazNajtrazenijeActivity.this, "Greška", "Došlo je do greške.\nTrenutno ne možete podijeliti link na facebook.");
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
        // Stopping also sets the flag, so it stays true while the screen is out of the foreground
        // until the next onResume.
        isDestroyed = true;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        isDestroyed = false;
    }
    
    @Override
    public void onBackPressed() {
    	// While zoomed, back returns to details mode instead of closing the activity; a second
    	// back then finishes it.
    	if (View.VISIBLE == zumiranaSlikaView.getVisibility()){
    		postaviOpis(true);
    	}
    	else
    		super.onBackPressed();
    }
    
    /**
     * true shows the title, description and quantity/price layouts and hides the zoomed layout;
     * false does the reverse. The argument is returned unchanged.
     */
    public boolean postaviOpis(boolean tip) {
    	slikaNaziv.setVisibility(tip ? View.VISIBLE : View.GONE);
    	opis.setVisibility(tip ? View.VISIBLE : View.GONE);
    	kolicinaCijenaPopust.setVisibility(tip ? View.VISIBLE : View.GONE);
    	zumiranaSlikaView.setVisibility(tip ? View.GONE : View.VISIBLE);
    	return tip;
    }
}
