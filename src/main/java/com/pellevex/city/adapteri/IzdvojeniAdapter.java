/*
 * Fills a list with one row per Izdvojeni item: its name, a colored availability label, a price in
 * KM and a network image. Row views are inflated only when none is recycled, and their four child
 * views are cached in a ViewHolder kept as the view tag. Item ids come from each item's getId
 * rather than its position.
 */
package com.pellevex.city.adapteri;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pellevex.city.R;
import com.pellevex.city.modeli.Izdvojeni;
import com.pellevex.city.pomocne.MySingleton;
import com.pellevex.osnova.pomocne.Podaci;

import java.util.List;

public class IzdvojeniAdapter extends BaseAdapter {

    Context context;
    LayoutInflater izdvojeniInflater;
    List<Izdvojeni> vratiIzdvojene;

    ImageLoader artikalImageLoader;

    public IzdvojeniAdapter(Context context, List<Izdvojeni> vratiIzdvojene) {
        this.izdvojeniInflater = LayoutInflater.from(context);
        this.context = context;
        this.vratiIzdvojene = vratiIzdvojene;
    }

    @Override
    public int getCount() {
        return vratiIzdvojene.size();
    }

    @Override
    public Object getItem(int i) {
        return vratiIzdvojene.get(i);
    }

    @Override
    public long getItemId(int i) {
        return vratiIzdvojene.get(i).getId();
    }

    static class ViewHolder {
        public TextView nazivArtikla;
        public TextView kolicinaArtikla;
        public TextView cijenaArtikla;
        public NetworkImageView slikaArtiklaNetworkView;
    }

    @Override
    public View getView(final int position, View konvertView, ViewGroup parent) {
        View view = konvertView;

        if (view == null) {
            view = izdvojeniInflater.inflate(R.layout.activity_izdvojeni_elementi, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nazivArtikla = view.findViewById(R.id.nazivArtiklaTextView);
            viewHolder.kolicinaArtikla = view.findViewById(R.id.kolicinaTextView);
            viewHolder.cijenaArtikla = view.findViewById(R.id.cijenaTextView);
            viewHolder.slikaArtiklaNetworkView = view.findViewById(R.id.artikalNetworkImageView);
            view.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        // The image loader from the app-wide singleton is fetched for each row and handed to the
        // NetworkImageView below.
        artikalImageLoader = MySingleton.getInstance(context).getImageLoader();
        holder.nazivArtikla.setText(vratiIzdvojene.get(position).getNaziv());
        double kolicina = vratiIzdvojene.get(position).getKolicina();
        // Quantity picks one of three bands: 0 or below is "nedostupno", above 0 and under 10
        // becomes "dostupno manje od 10" (0.5 lands here), 10 and up stays "dostupno". Every band
        // sets the text color, so a recycled row never keeps the color of its previous item.
        String dostupno = (kolicina <= 0) ? "nedostupno" : "dostupno";
        holder.kolicinaArtikla.setText(dostupno);
        if (kolicina >= 10) {
            holder.kolicinaArtikla.setTextColor(Color.parseColor("#32CD32"));
        } else if (kolicina < 10 && kolicina > 0) {
            holder.kolicinaArtikla.setText("dostupno manje od 10");
            holder.kolicinaArtikla.setTextColor(Color.parseColor("#e6b800"));
        } else {
            holder.kolicinaArtikla.setTextColor(Color.parseColor("#ff0000"));
        }
        // The price shown is getCijena(), with two decimals in the default locale: 3.25 shows as
        // "3.25 KM".
        double cijena = vratiIzdvojene.get(position).getCijena();
        holder.cijenaArtikla.setText(String.format("%.2f", cijena) + " KM");
        // The URL joins the server address, "slike/" and the image name with nothing between them,
        // unlike ArtikliCityMobilAdapter, which first removes "android_v1/" from the address.
        holder.slikaArtiklaNetworkView.setImageUrl(Podaci.vratiAdresuServera() + "slike/" + vratiIzdvojene.get(position).getSlika(), artikalImageLoader);

        return view;
    }
}
