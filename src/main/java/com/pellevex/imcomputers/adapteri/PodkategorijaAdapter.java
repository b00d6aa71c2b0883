/*
 * Supplies the rows of a list or grid of Podkategorija items: getCount, getItem and getItemId read
 * straight from the list passed to the constructor, and getView turns one item into a row with a
 * picture and a caption. A row view is inflated only when the caller has none to recycle; its two
 * child views are then cached in a ViewHolder stored as the view's tag, so later calls skip the
 * lookups. getView picks the picture from a long if/else chain in which the first match wins. Most
 * branches compare the lowercased name, and a few compare the group and subgroup ids. Every branch
 * sets both the image and the text, which keeps a recycled row from showing leftovers of the item
 * it held before.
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
import com.pellevex.imcomputers.modeli.Podkategorija;

import java.util.List;

/**
 * Adapter over a fixed list reference; it never changes the list itself and never calls
 * notifyDataSetChanged, so the owner of the list must do that after editing it.
 */
public class PodkategorijaAdapter extends BaseAdapter {

    /**
     * Created once from the context in the constructor and reused for every row inflated in
     * getView.
     */
    LayoutInflater kategorijeInflater;
    /**
     * Held by reference, not copied, so edits the owner makes to this list are what the next
     * getCount or getView call sees.
     */
    List<Podkategorija> vratiPodkategorije;
    Context context;

    public PodkategorijaAdapter(Context context, List<Podkategorija> podkategorija) {

        this.kategorijeInflater = LayoutInflater.from(context);
        this.context = context;
        this.vratiPodkategorije = podkategorija;
    }


    @Override
    public int getCount() {
        // The row count is the list size; an empty list gives zero rows, and getView is then not
        // asked for any.
        return vratiPodkategorije.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Podkategorija itself as Object, so callers cast it back.
        return vratiPodkategorije.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's subgroup id rather than its position, so a list holding items
        // 19 and 20 reports ids 19 and 20 for positions 0 and 1.
        return vratiPodkategorije.get(position).getIdPodgrupa();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;


        // A null convertView means nothing can be recycled, so a new row is inflated and its child
        // views are looked up once.
        if(convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it, because the list view adds the returned row itself.
            convertView = kategorijeInflater.inflate(R.layout.activity_podkategorije_elementi, parent, false);
            holder = new ViewHolder();
            holder.podkategorijaImageVIew = convertView.findViewById(R.id.podkategorijaImageView);
            holder.kategorija = convertView.findViewById(R.id.podkategorijeTextView);

            // Storing the holder as the tag is what lets the else branch skip findViewById on
            // recycled rows.
            convertView.setTag(holder);
        } else {

            // The cast holds because every convertView the list hands back was made and tagged by
            // the branch above.
            holder = (ViewHolder) convertView.getTag();
        }

        // Brand subcategories show only the logo, without a caption
        if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("samsung")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.logo_samsung);
            holder.kategorija.setText("");
        }  else if (vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("vivax")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.logo_vivax);
            holder.kategorija.setText("");
        } else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("prestigio")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.logo_prestigio);
            holder.kategorija.setText("");
        } else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("gigabyte")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.logo_gigabyte);
            holder.kategorija.setText("");
        } else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("blu")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.logo_blu);
            holder.kategorija.setText("");
        } else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("acer")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.logo_acer);
            holder.kategorija.setText("");
        } else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("noa")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.logo_noa);
            holder.kategorija.setText("");
        } else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("lenovo")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.logo_lenovo);
            holder.kategorija.setText("");
        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("tesla")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.logo_tesla);
            holder.kategorija.setText("");
        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("asus")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.logo_asus);
            holder.kategorija.setText("");

        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("mediacom")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.logo_mediacom);
            holder.kategorija.setText("");
        }

        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("desktop")) {
            // From here the category branches show a picture together with the name exactly as
            // stored, not lowercased. For example, an item named "HDD" matches "hdd" and shows
            // hard_diskovi with the caption "HDD".
            holder.podkategorijaImageVIew.setImageResource(R.drawable.desktop);
            holder.kategorija.setText(vratiPodkategorije.get(position).getNaziv());
        } else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("laptop")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.laptop);
            holder.kategorija.setText(vratiPodkategorije.get(position).getNaziv());
        } else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("tablet")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.tablet);
            holder.kategorija.setText(vratiPodkategorije.get(position).getNaziv());
        }

        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("procesor")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.procesor);
            holder.kategorija.setText(vratiPodkategorije.get(position).getNaziv());
        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("hdd")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.hard_diskovi);
            holder.kategorija.setText(vratiPodkategorije.get(position).getNaziv());
        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("matične ploče")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.maticne_ploce);
            holder.kategorija.setText(vratiPodkategorije.get(position).getNaziv());
        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("memorija")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.memorija);
            holder.kategorija.setText(vratiPodkategorije.get(position).getNaziv());
        }

        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("optički uređaji")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.opricki_uredjaji);
            holder.kategorija.setText(vratiPodkategorije.get(position).getNaziv());
        }

        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("kućišta")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.kucista);
            holder.kategorija.setText(vratiPodkategorije.get(position).getNaziv());

        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("grafičke karte")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.graficke_kartice);
            holder.kategorija.setText(vratiPodkategorije.get(position).getNaziv());
        } else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("ssd")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.ssd);
            holder.kategorija.setText(vratiPodkategorije.get(position).getNaziv());
        } else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("laser")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.laser);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        }  else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("inkjet")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.ink_jet);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        // Monitor subgroups of group 10 are matched by id rather than by name
        } else if(vratiPodkategorije.get(position).getIdGrupa() == 10 && vratiPodkategorije.get(position).getIdPodgrupa() == 19) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.monitori);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        } else if(vratiPodkategorije.get(position).getIdGrupa() == 10 && vratiPodkategorije.get(position).getIdPodgrupa() == 20) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.monitori);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));

        } else if(vratiPodkategorije.get(position).getIdGrupa() == 10 && vratiPodkategorije.get(position).getIdPodgrupa() == 23) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.monitori);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        } else if(vratiPodkategorije.get(position).getIdGrupa() == 10 && vratiPodkategorije.get(position).getIdPodgrupa() == 49) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.monitori);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        } else if(vratiPodkategorije.get(position).getIdGrupa() == 10 && vratiPodkategorije.get(position).getIdPodgrupa() == 50) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.monitori);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        } else if(vratiPodkategorije.get(position).getIdGrupa() == 10 && vratiPodkategorije.get(position).getIdPodgrupa() == 51) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.monitori);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("fotoaparati")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.fotoaparati);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("klima uredjaji")) {
            // Only the "dj" spelling "klima uredjaji" matches; a name written with the letter đ
            // falls through to the default.
            holder.podkategorijaImageVIew.setImageResource(R.drawable.klime);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("gps navigacije")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.navigacija);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        }
         else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("mrežna oprema") || vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("mrezna oprema")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.mrezna_oprema);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("gejmerska oprema")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.gejmerska_oprema);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("igračke")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.igracke);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("tastature")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.tastature);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        } else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("miševi") || vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("misevi")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.misevi);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        } else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("zvučnici")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.zvucnici);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        } else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("slušalice")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.slusalice);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        } else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("web kamere")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.web_kamere);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("office")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.office365);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("windows")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.windows);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        }
        else if(vratiPodkategorije.get(position).getNaziv().toLowerCase().equals("antivirusi")) {
            holder.podkategorijaImageVIew.setImageResource(R.drawable.antivirusi);
            holder.kategorija.setText((vratiPodkategorije.get(position).getNaziv()));
        }

        else {
            // Any name not listed above gets the generic picture and keeps its own caption, so
            // adding a subgroup with a new name needs no change here to show up.
            holder.podkategorijaImageVIew.setImageResource(R.drawable.logoim_nove_stavke);
            holder.kategorija.setText(vratiPodkategorije.get(position).getNaziv());
        }

        // The same view that came in, or the newly inflated one, is returned filled in for this
        // position.
        return convertView;
    }

    /**
     * Caches the caption and the picture of one row so recycled rows avoid repeated findViewById
     * calls.
     */
    static class ViewHolder {
        public TextView kategorija;
        public ImageView podkategorijaImageVIew;
    }

}
