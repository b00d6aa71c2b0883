/*
 * Feeds a list view with one row per Artikal, showing its name, an availability label, a price in
 * KM and a network image. A row view is inflated only when no recycled view is passed in, and its
 * four child views are cached in a ViewHolder kept as the view tag. The list is held by reference,
 * so later changes to it show once the adapter is told its data changed.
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
import com.pellevex.city.modeli.Artikal;
import com.pellevex.city.pomocne.MySingleton;
import com.pellevex.osnova.pomocne.Podaci;

import java.util.List;

public class ArtikliAdapter extends BaseAdapter {

    Context context;
    LayoutInflater artikliInflater;
    List<Artikal> vratiArtikle;

    ImageLoader artikalImageLoader;

    public ArtikliAdapter(Context context, List<Artikal> vratiArtikle) {
        this.artikliInflater = LayoutInflater.from(context);
        this.context = context;
        this.vratiArtikle = vratiArtikle;
    }

    @Override
    public int getCount() {
        return vratiArtikle.size();
    }

    @Override
    public Object getItem(int i) {
        return vratiArtikle.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id, so an id follows the position rather than the
        // article when the list changes.
        return i;
    }

    static class ViewHolder {
        public TextView nazivArtikla;
        public TextView kolicinaArtikla;
        public TextView cijenaArtikla;
        public NetworkImageView slikaArtiklaNetworkView;
    }

    @Override
    public View getView(int position, View konvertView, ViewGroup viewGroup) {
        View view = konvertView;
        // A recycled view already carries the ViewHolder set on its first inflate, so the
        // findViewById lookups run only once per row view.
        if (view == null) {
            view = artikliInflater.inflate(R.layout.activity_artikli_elementi, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nazivArtikla = view.findViewById(R.id.nazivArtiklaTextView);
            viewHolder.kolicinaArtikla = view.findViewById(R.id.kolicinaTextView);
            viewHolder.cijenaArtikla = view.findViewById(R.id.cijenaTextView);
            viewHolder.slikaArtiklaNetworkView = view.findViewById(R.id.artikalNetworkImageView);
            view.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        artikalImageLoader = MySingleton.getInstance(context).getImageLoader();

        holder.nazivArtikla.setText(vratiArtikle.get(position).getNaziv());
        double kolicina = vratiArtikle.get(position).getKolicina();
        // Availability has three bands: 0 or less is "nedostupno", above 0 and below 10 gets its
        // label replaced by "dostupno manje od 10" (7 lands here), and 10 or more keeps
        // "dostupno". Every band sets its own text color, so a recycled row never keeps the color
        // of the article it showed before.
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
        // The price shown is getCijena(), with two decimals: 4.5 shows as "4.50 KM".
        // String.format uses the device's default locale, so the decimal separator may be a comma.
        double cijena = vratiArtikle.get(position).getCijena();
        holder.cijenaArtikla.setText(String.format("%.2f", cijena) + " KM");
        // The URL is the server address, then "slike/", then the image name, with no separator
        // added between them.
        holder.slikaArtiklaNetworkView.setImageUrl(Podaci.vratiAdresuServera() + "slike/" + vratiArtikle.get(position).getSlika(), artikalImageLoader);

        return view;
    }
}
