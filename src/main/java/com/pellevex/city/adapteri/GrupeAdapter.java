/*
 * Shows one text row per group, holding the group's name. A row view is inflated only when no
 * recycled view comes in, and its text view is cached in a ViewHolder set as the view tag, so
 * later calls skip the lookup. The list passed to the constructor is used as is.
 */
package com.pellevex.city.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.modeli.Grupe;

import java.util.List;

public class GrupeAdapter extends BaseAdapter {

    Context context;
    LayoutInflater grupeInflater;
    List<Grupe> vratiGrupe;

    public GrupeAdapter(Context context, List<Grupe> vratiGrupe) {
        this.grupeInflater = LayoutInflater.from(context);
        this.context = context;
        this.vratiGrupe = vratiGrupe;
    }

    @Override
    public int getCount() {
        return vratiGrupe.size();
    }

    @Override
    public Object getItem(int i) {
        return vratiGrupe.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids come from each group's getId rather than its position, so the id given to list
        // callbacks is the group's own.
        return vratiGrupe.get(i).getId();
    }

    static class ViewHolder {
        public TextView grupa;
    }

    @Override
    public View getView(final int position, View konvertView, ViewGroup parent) {
        View view = konvertView;

        if (view == null) {
            view = grupeInflater.inflate(R.layout.activity_grupe_elementi, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.grupa = view.findViewById(R.id.grupaTextView);
            view.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.grupa.setText(vratiGrupe.get(position).getNaziv());

        return view;
    }

}
