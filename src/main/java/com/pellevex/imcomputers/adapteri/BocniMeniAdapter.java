/*
 * Shows side-menu entries, each a title and an icon resource taken from a BocniMeniElementi, in
 * rows inflated from the bocni_meni_elementi layout. No holder is cached, so each getView call
 * looks up both child views again.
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
import com.pellevex.imcomputers.pomocne.BocniMeniElementi;

import java.util.ArrayList;

public class BocniMeniAdapter extends BaseAdapter {

    Context context;
    ArrayList<BocniMeniElementi> bocniMeniElementi;

    public BocniMeniAdapter(Context context, ArrayList<BocniMeniElementi> bocniMeniElementi) {

        this.context = context;
        this.bocniMeniElementi = bocniMeniElementi;

    }

    @Override
    public int getCount() {
        return bocniMeniElementi.size();
    }

    @Override
    public Object getItem(int position) {
        return bocniMeniElementi.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0, whatever its position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only its text and icon are replaced.
        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.bocni_meni_elementi, null);
        }

        TextView naslovBocniMeni = convertView.findViewById(R.id.naslov_bocni_meni);
        ImageView ikonicaBocniMeni = convertView.findViewById(R.id.ikonica_bocni_meni);

        naslovBocniMeni.setText(bocniMeniElementi.get(position).naslov);
        // The icon field is passed as a drawable resource id, so it must hold a valid resource.
        ikonicaBocniMeni.setImageResource(bocniMeniElementi.get(position).ikonica);


        return convertView;
    }
}
