/*
 * Lists Fiskalizacija entries, each showing a title, a name text and a picture chosen from three
 * bundled drawables. Rows are inflated once and their views are cached in a ViewHolder kept as the
 * row tag; getView then fills them from the entry at the position. Row ids come from each entry's
 * own id.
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
import com.pellevex.imcomputers.modeli.Fiskalizacija;

import java.util.List;

public class FiskalizacijaAdapter extends BaseAdapter {
    Context context;
    LayoutInflater fiskalizacijaInflater;
    List<Fiskalizacija> vratiFiskalizaciju;

    public FiskalizacijaAdapter(Context context, List<Fiskalizacija> vratiFiskalizaciju) {
        this.fiskalizacijaInflater = LayoutInflater.from(context);
        this.context = context;
        this.vratiFiskalizaciju = vratiFiskalizaciju;
    }

    @Override
    public int getCount() {
        return vratiFiskalizaciju.size();
    }

    @Override
    public Object getItem(int position) {
        return vratiFiskalizaciju.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the entry itself, so two entries with the same id report the same row
        // id.
        return vratiFiskalizaciju.get(position).getId();
    }

    static class ViewHolder {
        public TextView fiskalizacijaNaslov;
        public ImageView fiskalizacijaImageView;
        public TextView fiskalizacija;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = fiskalizacijaInflater.inflate(R.layout.activity_fiskalizacija_elementi, parent,
                    false);

            // The holder is built only for a new row. Without the setTag below, the cast of getTag
            // on a recycled row would yield null.
            ViewHolder holder = new ViewHolder();
            holder.fiskalizacijaNaslov = convertView
                    .findViewById(R.id.fiskalizacijaNaslovTextView);
            holder.fiskalizacijaImageView = convertView
                    .findViewById(R.id.fiskalizacijaImageView);
            holder.fiskalizacija = convertView
                    .findViewById(R.id.fiskalizacijaTextView);

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // The title is used twice: as visible text here, and as the key that picks the picture
        // below.
        holder.fiskalizacijaNaslov.setText(vratiFiskalizaciju.get(position).getNaslov());
        holder.fiskalizacija.setText(vratiFiskalizaciju.get(position).getNaziv());

        // The picture is chosen by an exact, case-sensitive match of the whole title against three
        // fixed strings, so a title that differs in spacing or case matches none of them.
        if (vratiFiskalizaciju.get(position).getNaslov().equals("GALEB Fiskalni printer FP550-Plus")) {
            holder.fiskalizacijaImageView.setImageResource(R.drawable.fiskalni1);
        }
        if (vratiFiskalizaciju.get(position).getNaslov().equals("GALEB FiskalnakasaMP55-Plus")) {
            holder.fiskalizacijaImageView.setImageResource(R.drawable.fiskalni2);
        }
        // A title that matches none of the three leaves the image view untouched, so a recycled
        // row keeps the picture it showed before.
        if (vratiFiskalizaciju.get(position).getNaslov().equals("DIGIT MALOPRODAJNI FISKALNI PRINTER PARTNER")) {
            holder.fiskalizacijaImageView.setImageResource(R.drawable.fiskalni3);
        }


        return convertView;
    }
}
