/*
 * Binds Kategorija entries to rows of the category layout, each with an icon and the category
 * name. A row is inflated once and its views are kept in a ViewHolder set as the tag, so later
 * calls reuse that holder and only replace the icon and text. The icon is picked by matching the
 * lower-cased name against nine known categories, with a fallback for the rest.
 */
package com.pellevex.imcomputers.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.imcomputers.modeli.Kategorija;

import java.util.List;

public class KategorijaAdapter extends BaseAdapter {
    Context context;
    LayoutInflater kategorijeInflater;
    List<Kategorija> vratiKategorije;

    public KategorijaAdapter(Context context, List<Kategorija> vratiKategorije) {
        this.kategorijeInflater = LayoutInflater.from(context);
        this.context = context;
        this.vratiKategorije = vratiKategorije;
    }

    @Override
    public int getCount() {
        return vratiKategorije.size();
    }

    @Override
    public Object getItem(int position) {
        return vratiKategorije.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the category's own id, which stays with the item if the list is reordered.
        return vratiKategorije.get(position).getId();
    }

    static class ViewHolder {
        public ImageView kategorijaImageVIew;
        public TextView kategorija;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The parent is passed only for layout parameters. With false, the row is not attached
            // here; the adapter view attaches it itself.
            convertView = kategorijeInflater.inflate(R.layout.activity_kategorije_elementi, parent,
                    false);

            ViewHolder holder = new ViewHolder();
            holder.kategorijaImageVIew = convertView
                    .findViewById(R.id.kategorijaImageView);
            holder.kategorija = convertView
                    .findViewById(R.id.kategorijaTextView);

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();


        // Matching ignores case: "Računari", "racunari" and "RAČUNARI" all select the racunari
        // drawable. Other names must keep their letters exactly, so "stampaci" without č and š
        // falls through to the default.
        if (vratiKategorije.get(position).getNaziv().toLowerCase().equals("računari")
        || vratiKategorije.get(position).getNaziv().toLowerCase().equals("racunari")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.racunari);
        } else if (vratiKategorije.get(position).getNaziv().toLowerCase().equals("komponente")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.komponente);
        } else if (vratiKategorije.get(position).getNaziv().toLowerCase().equals("štampači")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.stampaci);
        } else if (vratiKategorije.get(position).getNaziv().toLowerCase().equals("monitori")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.monitori);
        } else if (vratiKategorije.get(position).getNaziv().toLowerCase().equals("telefoni")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.telefoni);
        } else if (vratiKategorije.get(position).getNaziv().toLowerCase().equals("ostalo")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.ostalo);
        } else if (vratiKategorije.get(position).getNaziv().toLowerCase().equals("akcija")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.akcija);
        } else if (vratiKategorije.get(position).getNaziv().toLowerCase().equals("periferija")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.periferija);
        } else if (vratiKategorije.get(position).getNaziv().toLowerCase().equals("softver")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.softver);
        } else {
            holder.kategorijaImageVIew.setImageResource(R.drawable.logoim);
        }

        // The text shows the name as received, not lower-cased.
        holder.kategorija.setText(vratiKategorije.get(position).getNaziv());

        return convertView;
    }
}
