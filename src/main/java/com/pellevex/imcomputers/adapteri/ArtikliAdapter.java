/*
 * Feeds a list of Artikal items to a list or grid widget, one row per item. Each row shows the
 * name, a stock label, the price in KM, a cash-discount note and a network image. getView inflates
 * a row once, caches its child views in a ViewHolder stored as the row's tag, and on every call
 * fills those views from the item at the given position. Images load through the image loader
 * taken from MySingleton, with the URL built from the server address returned by WebServis.
 */
package com.pellevex.imcomputers.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pellevex.city.R;
import com.pellevex.imcomputers.modeli.Artikal;
import com.pellevex.city.pomocne.MySingleton;
import com.pellevex.imcomputers.pomocne.WebServis;

import java.util.List;

public class ArtikliAdapter extends BaseAdapter {
    Context context;
    LayoutInflater artikliInflater;
    /**
     * The list is kept by reference, not copied, so getCount and getView always read its current
     * contents.
     */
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
    public Object getItem(int position) {
        return vratiArtikle.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, not an id taken from the item.
        return position;
    }

    static class ViewHolder {
        public TextView nazivArtikla;
        public TextView kolicinaArtikla;
        public TextView cijenaArtikla;
        public TextView popustArtikla;
        public NetworkImageView slikaArtiklaNetworkView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and has its views looked up. A recycled row already carries
        // its holder as its tag, which the cast below reads back.
        if (convertView == null) {
            convertView = artikliInflater.inflate(R.layout.activity_artikli_elementi, parent,
                    false);

            ViewHolder holder = new ViewHolder();
            holder.nazivArtikla = convertView
                    .findViewById(R.id.nazivArtiklaTextView);
            holder.kolicinaArtikla = convertView
                    .findViewById(R.id.kolicinaTextView);
            holder.cijenaArtikla = convertView
                    .findViewById(R.id.cijenaTextView);
            holder.popustArtikla = convertView
                    .findViewById(R.id.popustTextView);
           holder.slikaArtiklaNetworkView = convertView.findViewById(R.id.artikalNetworkImageView);

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        artikalImageLoader = MySingleton.getInstance(context).getImageLoader();

        String kolicina;

        holder.nazivArtikla.setText(vratiArtikle.get(position).getNaziv());
        // A quantity of zero or less shows "dobavljivo", and anything above shows "na lageru"; for
        // example 0 gives "dobavljivo" and 4 gives "na lageru".
        if(vratiArtikle.get(position).getKolicina() <= 0){
            kolicina = "dobavljivo";
        }else{
            kolicina = "na lageru";
        }
        holder.kolicinaArtikla.setText(kolicina);
        holder.cijenaArtikla.setText(vratiArtikle.get(position).getCijenapdv() + " KM");
        String popust = "";

            // A flag of 0 shows "-10% za keš". A flag of 1, or any other value, leaves the empty
            // string, so the label is cleared on a recycled row.
            switch(vratiArtikle.get(position).getMinus10()){
                case 1:
                    popust = "";
                    break;
                case 0:
                    popust = "-10% za keš";
                    break;
                default:
                    break;

            }
        holder.popustArtikla.setText(popust);
        // The image name is appended under the "slike/" folder of the server address, so an item
        // with image "x.jpg" loads from that address followed by "slike/x.jpg".
        holder.slikaArtiklaNetworkView.setImageUrl(WebServis.vratiAdresuServera() + "slike/" + vratiArtikle.get(position).getSlika(), artikalImageLoader);

        return convertView;
    }

}
