/*
 * Maps GlavnaDugmad entries onto rows that show an icon and the entry's name, using the same row
 * layout as the category list. Each row is inflated once and its two views are cached in a
 * ViewHolder stored as the tag. getView then picks an icon by comparing the lower-cased name
 * against a fixed set of category names, falling back to a logo for anything else.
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
import com.pellevex.imcomputers.modeli.GlavnaDugmad;

import java.util.List;

public class GlavnaDugmadAdapter extends BaseAdapter {
    Context context;
    LayoutInflater kategorijeInflater;
    List<GlavnaDugmad> glavnaDugmad;

    public GlavnaDugmadAdapter(Context context, List<GlavnaDugmad> glavnaDugmad) {
        this.kategorijeInflater = LayoutInflater.from(context);
        this.context = context;
        this.glavnaDugmad = glavnaDugmad;
    }

    @Override
    public int getCount() {
        return glavnaDugmad.size();
    }

    @Override
    public Object getItem(int position) {
        return glavnaDugmad.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each entry's getId, not from its position.
        return glavnaDugmad.get(position).getId();
    }

    static class ViewHolder {
        public ImageView kategorijaImageVIew;
        public TextView kategorija;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated. Recycled rows reuse the holder saved by setTag, and without
        // that tag the cast below would give null.
        if (convertView == null) {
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


        // The name is lower-cased before comparing, so "Monitori" and "MONITORI" both pick the
        // monitori icon. Both "računari" and "racunari" map to the same icon. toLowerCase uses the
        // default locale.
        if (glavnaDugmad.get(position).getNaziv().toLowerCase().equals("računari")
                || glavnaDugmad.get(position).getNaziv().toLowerCase().equals("racunari")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.racunari);
        } else if (glavnaDugmad.get(position).getNaziv().toLowerCase().equals("komponente")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.komponente);
        } else if (glavnaDugmad.get(position).getNaziv().toLowerCase().equals("štampači")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.stampaci);
        } else if (glavnaDugmad.get(position).getNaziv().toLowerCase().equals("monitori")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.monitori);
        } else if (glavnaDugmad.get(position).getNaziv().toLowerCase().equals("telefoni")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.telefoni);
        } else if (glavnaDugmad.get(position).getNaziv().toLowerCase().equals("ostalo")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.ostalo);
        } else if (glavnaDugmad.get(position).getNaziv().toLowerCase().equals("akcija")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.akcija);
        } else if (glavnaDugmad.get(position).getNaziv().toLowerCase().equals("periferija")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.periferija);
        } else if (glavnaDugmad.get(position).getNaziv().toLowerCase().equals("softver")) {
            holder.kategorijaImageVIew.setImageResource(R.drawable.softver);
        } else {
            holder.kategorijaImageVIew.setImageResource(R.drawable.logoim);
        }

        // The label keeps the name's original case; only the comparison is lower-cased.
        holder.kategorija.setText(glavnaDugmad.get(position).getNaziv());

        return convertView;
    }
}
