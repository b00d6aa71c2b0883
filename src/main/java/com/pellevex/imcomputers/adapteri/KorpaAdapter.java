/*
 * Lists Korpa entries as rows with the name, a stock label, the price in KM and a network image,
 * and can hand back the entries whose quantity is above zero. Rows are inflated once, with their
 * views cached in a ViewHolder tag. getView fills them and loads the image through MySingleton's
 * image loader, from a URL built on the WebServis server address. The adapter keeps the list it
 * was given, so vratiListuNarucenihArtikala reads the same entries the rows show.
 */
package com.pellevex.imcomputers.adapteri;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pellevex.city.R;
import com.pellevex.imcomputers.modeli.Korpa;
import com.pellevex.city.pomocne.MySingleton;
import com.pellevex.imcomputers.pomocne.WebServis;

import java.util.ArrayList;
import java.util.List;

public class KorpaAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater korpaInflater;
    private List<Korpa> artikli;

    public KorpaAdapter(Context context, List<Korpa> artikli) {
        this.korpaInflater = LayoutInflater.from(context);
        this.context = context;
        this.artikli = artikli;
    }

    @Override
    public int getCount() {
        Log.e("Size: ", "" + artikli.size());
        // Besides returning the size, this logs it at error level on every call.
        return artikli.size();
    }

    @Override
    public Object getItem(int position) {
        return artikli.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each entry's getId, not from its position.
        return artikli.get(position).getId();
    }

    static class ViewHolder {
        public TextView nazivArtikla;
        public TextView kolicinaArtikla;
        public TextView cijenaArtikla;
        public NetworkImageView slikaArtiklaNetworkView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = korpaInflater.inflate(R.layout.activity_korpa_elementi, parent,
                    false);

            // A holder is created only for a newly inflated row; recycled rows get it back from
            // the tag below.
            ViewHolder holder = new ViewHolder();
            holder.nazivArtikla = convertView
                    .findViewById(R.id.nazivArtiklaTextView);
            holder.kolicinaArtikla = convertView
                    .findViewById(R.id.kolicinaTextView);
            holder.cijenaArtikla = convertView
                    .findViewById(R.id.cijenaArtiklaTextView);
            holder.slikaArtiklaNetworkView = convertView.findViewById(R.id.artikalNetworkImageView);

            convertView.setTag(holder);
        }
        KorpaAdapter.ViewHolder holder = (KorpaAdapter.ViewHolder) convertView.getTag();
        ImageLoader slikaArtiklaImageLoader = MySingleton.getInstance(context).getImageLoader();

        String kolicina;

        holder.nazivArtikla.setText(artikli.get(position).getNaziv());
        // A quantity of 0 or below shows "dobavljivo", and anything above 0 shows "na lageru".
        if(artikli.get(position).getKolicina() <= 0){
            kolicina = "dobavljivo";
        }else{
            kolicina = "na lageru";
        }
        holder.kolicinaArtikla.setText(kolicina);
        holder.cijenaArtikla.setText(artikli.get(position).getCijenapdv() + " KM");
        // The URL is the server address followed by "slike/" and the entry's image name.
        holder.slikaArtiklaNetworkView.setImageUrl(WebServis.vratiAdresuServera() + "slike/" + artikli.get(position).getSlika(), slikaArtiklaImageLoader);

        return convertView;
    }


    /**
     * Returns a new list holding only the entries whose quantity is above zero, in their original
     * order, and leaves the adapter's list unchanged. For quantities 2, 0 and 1 it returns the
     * first and third entries; if none qualifies, it returns an empty list.
     */
    public List<Korpa> vratiListuNarucenihArtikala(){
        List<Korpa> naruceniArtikli = new ArrayList<Korpa>();
        for(Korpa korpa : artikli){
            if(korpa.getKolicina() > 0){
                naruceniArtikli.add(korpa);
            }
        }
        return naruceniArtikli;
    }
}
