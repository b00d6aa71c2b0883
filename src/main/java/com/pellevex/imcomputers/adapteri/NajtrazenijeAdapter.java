/*
 * Renders Najtrazenije entries as rows with the name, a stock label, the price in KM, a
 * cash-discount note and a network image. A row is inflated once and its views are kept in a
 * ViewHolder tag; each getView reads the entry at the position and fills the views. The image
 * loader comes from MySingleton on every call and is stored in a field before use, and the image
 * URL is built from the WebServis server address.
 */
package com.pellevex.imcomputers.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pellevex.city.R;
import com.pellevex.imcomputers.modeli.Najtrazenije;
import com.pellevex.city.pomocne.MySingleton;
import com.pellevex.imcomputers.pomocne.WebServis;

import java.util.List;

public class NajtrazenijeAdapter extends BaseAdapter {
    Context context;
    LayoutInflater najtrazenijeInflater;
    List<Najtrazenije> vratiNajtrazenije;
    ImageLoader najtrazenijeImageLoader;

    public NajtrazenijeAdapter(Context context, List<Najtrazenije> vratiNajtrazenije) {
        this.najtrazenijeInflater = LayoutInflater.from(context);
        this.context = context;
        this.vratiNajtrazenije = vratiNajtrazenije;
    }

    @Override
    public int getCount() {
        return vratiNajtrazenije.size();
    }

    @Override
    public Object getItem(int position) {
        return vratiNajtrazenije.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift when entries are inserted or removed.
        return position;
    }

    static class ViewHolder {
        public TextView kategorija;
        public TextView nazivArtikla;
        public TextView kolicinaArtikla;
        public TextView cijenaArtikla;
        public TextView popustArtikla;
        public ImageView slikaArtikla;
        public NetworkImageView slikaArtiklaNetworkView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows get their views looked up once. Recycled rows reuse the holder from the tag, so
        // the cast below depends on this setTag.
        if (convertView == null) {
            convertView = najtrazenijeInflater.inflate(R.layout.activity_najtrazenije_elementi, parent,
                    false);

            ViewHolder holder = new ViewHolder();
            holder.kategorija = convertView.findViewById(R.id.kategorijaTextView);
            holder.nazivArtikla = convertView
                    .findViewById(R.id.nazivArtiklaTextView);
            holder.kolicinaArtikla = convertView
                    .findViewById(R.id.kolicinaTextView);
            holder.cijenaArtikla = convertView
                    .findViewById(R.id.cijenaTextView);
            holder.popustArtikla = convertView
                    .findViewById(R.id.popustTextView);
            // Both fields refer to the same view. NetworkImageView is an ImageView, so it fits
            // both.
            holder.slikaArtikla = convertView.findViewById(R.id.artikalNetworkImageView);
            holder.slikaArtiklaNetworkView = convertView.findViewById(R.id.artikalNetworkImageView);

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        najtrazenijeImageLoader = MySingleton.getInstance(context).getImageLoader();

        String kolicina;

        holder.nazivArtikla.setText(vratiNajtrazenije.get(position).getNaziv());
        // Quantity 0 or less gives "dobavljivo", and anything higher gives "na lageru"; for
        // example 5 shows "na lageru".
        if(vratiNajtrazenije.get(position).getKolicina() <= 0){
            kolicina = "dobavljivo";
        }else{
            kolicina = "na lageru";
        }
        holder.kolicinaArtikla.setText(kolicina);
        holder.cijenaArtikla.setText(vratiNajtrazenije.get(position).getCijenapdv() + " KM");
        // The discount text starts empty, so the label is cleared unless the flag below selects
        // the note.
        String popust = "";

        // A flag of 0 shows "-10% za keš". A flag of 1 or any other value keeps the empty string;
        // for example 1 gives an empty label.
        switch(vratiNajtrazenije.get(position).getMinus10()){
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
        // The image name is placed after "slike/" on the server address, and the loader stored
        // above fetches it into the network view.
        holder.slikaArtiklaNetworkView.setImageUrl(WebServis.vratiAdresuServera() + "slike/" + vratiNajtrazenije.get(position).getSlika(), najtrazenijeImageLoader);

        return convertView;
    }

}
