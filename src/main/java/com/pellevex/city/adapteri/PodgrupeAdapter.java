/*
 * Shows subgroups as a plain list of names, with no filtering. The constructor stores the list and
 * an inflater. getView inflates a row only when no recycled view is passed, and keeps a ViewHolder
 * in the view tag so a reused row skips findViewById.
 */
package com.pellevex.city.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.modeli.Podgrupe;

import java.util.List;

public class PodgrupeAdapter  extends BaseAdapter {
        LayoutInflater podgrupeInflater;
        List<Podgrupe> vratiPodgrupe;
        Context context;
    public PodgrupeAdapter(Context context, List<Podgrupe> vratiPodgrupe) {
        this.podgrupeInflater = LayoutInflater.from(context);
        this.context = context;
        this.vratiPodgrupe = vratiPodgrupe;
    }

    @Override
    public int getCount() {
        return vratiPodgrupe.size();
    }

    /**
     * Returns the Podgrupe object itself, while getItemId returns its getId value.
     */
    @Override
    public Object getItem(int i) {
        return vratiPodgrupe.get(i);
    }

    @Override
    public long getItemId(int i) {
        return vratiPodgrupe.get(i).getId();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = podgrupeInflater.inflate(R.layout.activity_podgrupe_elementi, parent, false);
            holder = new ViewHolder();
            holder.podgrupa = view.findViewById(R.id.podgrupaTextView);
            view.setTag(holder);
        }
        else
        {
            holder= (ViewHolder) view.getTag();
        }
                // The text is set on every call, so a recycled row never keeps the previous
                // subgroup's name.
                holder.podgrupa.setText(vratiPodgrupe.get(position).getNaziv());

        return view;
    }
    static class ViewHolder {
        public TextView podgrupa;
    }

}
