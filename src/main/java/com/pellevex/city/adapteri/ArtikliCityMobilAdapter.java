/*
 * Lists wholesale articles in rows where the user sets an order quantity with plus and minus
 * buttons or by typing, and lets the list be narrowed by name, group and subgroup. Two lists are
 * kept: originalnaLista always holds every article and is what the filter, the cart import and the
 * order collection walk, while artikli is what the rows show and is swapped for each filter
 * result. Quantities live on the ArtikalVeleprodaja objects themselves, so a typed value survives
 * filtering and is picked up by vratiListuNarucenihArtikala. The adapter also listens for
 * scrolling to drop focus from an edited field.
 */
package com.pellevex.city.adapteri;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pellevex.city.R;
import com.pellevex.city.modeli.ArtikalVeleprodaja;
import com.pellevex.city.modeli.Korpa;
import com.pellevex.city.pomocne.MySingleton;
import com.pellevex.osnova.pomocne.Formater;
import com.pellevex.osnova.pomocne.Podaci;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArtikliCityMobilAdapter extends BaseAdapter implements Filterable, AbsListView.OnScrollListener {

    /**
     * Never reassigned after construction; it starts as the same list object as artikli.
     */
    private List<ArtikalVeleprodaja> originalnaLista;
    /**
     * The rows on screen; publishResults replaces it with a new list from the filter, leaving
     * originalnaLista untouched.
     */
    private List<ArtikalVeleprodaja> artikli;
    private Context kontekst;
    /**
     * Created lazily by getFilter and kept, so the group, subgroup and search term it stores
     * persist between calls.
     */
    private ArtikalFilter filter;
    ImageLoader artikalImageLoader;

    public ArtikliCityMobilAdapter(Context context, List<ArtikalVeleprodaja> artikli) {
        this.artikli = artikli;
        this.originalnaLista = artikli;
        this.kontekst = context;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View konvertView, final ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(kontekst);
        // A fresh row is inflated on every call instead of reusing konvertView, so the listeners
        // and TextWatcher attached below belong only to this row's view and article.
        final View pregled = inflater.inflate(R.layout.stavka_artikal_city_mobil, viewGroup, false);

        final ArtikalVeleprodaja artikal = getItem(position);

        EditText kolicina = pregled.findViewById(R.id.kolicina);
        viewGroup.clearChildFocus(kolicina);

        TextView cijena = pregled.findViewById(R.id.cena);
        TextView lager = pregled.findViewById(R.id.lager);
        TextView naziv = pregled.findViewById(R.id.naziv);

        NetworkImageView slika = pregled.findViewById(R.id.artikalNetworkImageView);

        Button povecaj = pregled.findViewById(R.id.povecaj);
        Button smanji = pregled.findViewById(R.id.smanji);

        // Fills the quantity field before the TextWatcher is attached, so this first setText does
        // not write back into artikal.kolicina.
        postaviKolicinu(pregled, artikal);
        naziv.setText(artikal.naziv);
        artikalImageLoader = MySingleton.getInstance(kontekst).getImageLoader();
        cijena.setText("Cijena: " + Formater.vratiDecimalniFormater().format(artikal.cena));
        lager.setText("Količina: " + artikal.lager);
        String newValue = "android_v1/";
        // Images come from the server address with every "android_v1/" removed, followed by
        // "slike/" and the article's image name.
        String realValue = Podaci.vratiAdresuServera().replace(newValue, "");
        slika.setImageUrl(realValue + "slike/" + artikli.get(position).slika, artikalImageLoader);
        Log.e("url",realValue + "slike/" + artikli.get(position).slika);

        slika.setClickable(true);
        slika.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog previewDialog = new Dialog(kontekst);
                View layout = LayoutInflater.from(kontekst).inflate(R.layout.preview_image, null);
                NetworkImageView previewSlika = layout.findViewById(R.id.preview_slike);

                String newValue = "android_v1/";
                String realValue = Podaci.vratiAdresuServera().replace(newValue, "");
                previewSlika.setImageUrl(realValue + "slike/" + artikal.slika, artikalImageLoader);
                previewDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                previewDialog.setContentView(layout);
                previewDialog.setCancelable(true);
                previewDialog.show();

                previewSlika.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        povecaj.setOnClickListener(v1 -> {
                            double koraciPrekoKomada = artikal.komadaPoPakovanju != 0 ? artikal.komadaPoPakovanju : 1;
                            artikal.kolicina = artikal.kolicina + koraciPrekoKomada;
                            postaviKolicinu(pregled, artikal);
                        });
                        smanji.setOnClickListener(v12 -> {
                            double koraciPrekoKomada = artikal.komadaPoPakovanju != 0 ? artikal.komadaPoPakovanju : 1;
                            artikal.kolicina = artikal.kolicina - koraciPrekoKomada;
                            if (artikal.kolicina < 0) artikal.kolicina = 0;
                            postaviKolicinu(pregled, artikal);
                        });
                    }
                });
            }
        });

        // Each press steps by komadaPoPakovanju, or by 1 when that is 0, so whole packs are added:
        // with 12 per pack, 5 becomes 17.
        povecaj.setOnClickListener(v -> {
            double koraciPrekoKomada = artikal.komadaPoPakovanju != 0 ? artikal.komadaPoPakovanju : 1;
            artikal.kolicina = artikal.kolicina + koraciPrekoKomada;
            postaviKolicinu(pregled, artikal);
        });

        smanji.setOnClickListener(v -> {
            double koraciPrekoKomada = artikal.komadaPoPakovanju != 0 ? artikal.komadaPoPakovanju : 1;
            // Decreasing clamps at 0: with 12 per pack, 5 goes to -7 and is set to 0, which
            // postaviKolicinu then shows as an empty field.
            artikal.kolicina = artikal.kolicina - koraciPrekoKomada;
            if (artikal.kolicina < 0) artikal.kolicina = 0;
            postaviKolicinu(pregled, artikal);
        });

        // When the field loses focus the stored quantity is written back through the shared
        // formatter, replacing the text as typed.
        kolicina.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (!hasFocus) postaviKolicinu(pregled, artikal);
        });

        kolicina.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit parses the text straight into the article; text that is not a number,
                // including an empty field, sets the quantity to 0. Text set later by
                // postaviKolicinu also passes through here.
                try {
                    artikal.kolicina = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    artikal.kolicina = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return pregled;
    }

    /**
     * Writes the article's quantity into this row's field; a value such as 0.004 counts as nothing
     * too, so untouched rows stay blank.
     */
    private void postaviKolicinu(View pregled, ArtikalVeleprodaja artikal) {
        DecimalFormat df = Formater.vratiDecimalniFormater();
        EditText kolicinaView = pregled.findViewById(R.id.kolicina);
        // prikazuje odabranu količinu samo ako je veca od nule
        if (artikal.kolicina >= 0.01) {
            kolicinaView.setText(df.format(artikal.kolicina));
        } else {
            kolicinaView.setText("");
        }
    }

    /**
     * Copies quantities from the cart onto articles in the full list with an equal id; other
     * fields, and articles absent from the cart, keep their values. If the cart holds one id
     * twice, the later entry wins. The refresh makes rows on screen show the new amounts.
     */
    public void postaviKolicineIzKorpe(Korpa korpa) {
        for (ArtikalVeleprodaja artikalUKorpi : korpa.artikli) {
            for (ArtikalVeleprodaja artikal : originalnaLista) {
                if (artikalUKorpi.id == artikal.id) {
                    // postavi samo kolicinu
                    artikal.kolicina = artikalUKorpi.kolicina;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ArtikalFilter getFilter() {
        if (filter == null) filter = new ArtikalFilter();
        return filter;
    }

    public class ArtikalFilter extends Filter {

        /**
         * -1 means no group condition; sifraPodgrupe uses -1 the same way.
         */
        private long sifraGrupe = -1;
        private long sifraPodgrupe = -1;
        /**
         * Last term passed to filtrirajArtikal; null until then, and reused when group or subgroup
         * changes so the text condition stays in force.
         */
        private String pojamZaPretragu;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint leaves the term empty, and an empty term disables the name check;
            // term and names are uppercased with Locale.US so case is ignored, e.g. " abc "
            // becomes "ABC" and matches a name "xAbCy".
            String uslovZaPretragu = "";
            if (constraint != null) {
                uslovZaPretragu = constraint.toString().trim().toUpperCase(Locale.US);
            }
            List<ArtikalVeleprodaja> filtriraniArtikli = new ArrayList<>();
            // Runs over the full list, not the one on screen, so loosening a condition brings
            // articles back; an article must pass all three checks to be kept.
            for (ArtikalVeleprodaja artikal : originalnaLista) {
                // ispituj navedeni tekst naziv artikla
                if (!TextUtils.isEmpty(uslovZaPretragu) && !artikal.naziv.toUpperCase(Locale.US).contains(uslovZaPretragu))
                    continue;
                if (sifraGrupe != -1 && sifraGrupe != artikal.sifraGrupe) continue;
                if (sifraPodgrupe != -1 && sifraPodgrupe != artikal.sifraPodgrupe) continue;
                filtriraniArtikli.add(artikal);
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filtriraniArtikli;
            filterResults.count = filtriraniArtikli.size();
            return filterResults;
        }

        /**
         * Sets the group and reruns filtering with the stored search term; passing -1 removes the
         * group condition.
         */
        public void filtrirajPoGrupi(long sifraGrupe) {
            this.sifraGrupe = sifraGrupe;
            filter(pojamZaPretragu);
        }

        public void filtrirajPoPodgrupi(long sifraPodgrupe) {
            this.sifraPodgrupe = sifraPodgrupe;
            filter(pojamZaPretragu);
        }

        public void filtrirajArtikal(String pojamZaPretragu) {
            this.pojamZaPretragu = pojamZaPretragu;
            filter(pojamZaPretragu);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The toast shows only when the list on screen had rows and the new result is empty,
            // so a second empty result in a row stays silent.
            if (results.count == 0 && artikli.size() != 0) {
                Toast.makeText(kontekst,
                        "Nema rezultata. Pokušajte da promenite uslove pretrage.",
                        Toast.LENGTH_SHORT).show();
            }
            // getCount, getItem and getItemId read this result until the next filtering.
            artikli = (List<ArtikalVeleprodaja>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Collects every article of the full list with a quantity above 0, including ones hidden by
     * the current filter, in list order.
     */
    public List<ArtikalVeleprodaja> vratiListuNarucenihArtikala(){
        List<ArtikalVeleprodaja> naruceniArtikli = new ArrayList<>();
        for (ArtikalVeleprodaja artikal : originalnaLista) {
            if (artikal.kolicina>0) naruceniArtikli.add(artikal);
        }
        return naruceniArtikli;
    }

    @Override
    public int getCount() {
        return artikli.size();
    }

    @Override
    public ArtikalVeleprodaja getItem(int position) {
        return artikli.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the article's sifran field, not from the position.
        return artikli.get(position).sifran;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the user starts dragging the list, focus is cleared from whichever view has it, so
        // an edited quantity field gets its focus-loss rewrite. The context must be an Activity
        // for this cast to succeed.
        if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            View currentFocus = ((Activity) kontekst).getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
