/*
 * Feeds an adapter view with ArtikalVeleprodaja rows. The user sets an order quantity per row, and
 * the rows can be narrowed by text, group and subgroup. Two lists are kept: originalnaLista is the
 * full list, and artikli holds the rows currently shown, which ArtikalFilter replaces after each
 * run. Both lists hold the same article objects. Quantities typed or stepped in a filtered row are
 * therefore seen by postaviKolicineIzKorpe and vratiListuNarucenihArtikala, which walk the full
 * list.
 */
package com.pellevex.osnova.adapteri;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.osnova.R;
import com.pellevex.osnova.baza.Baza;
import com.pellevex.city.modeli.ArtikalVeleprodaja;
import com.pellevex.city.modeli.Korpa;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.osnova.pomocne.Formater;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter artikala koji upravlja listom artikala (prikaz artikala i filtrirana pretraga)
 */
public class ArtikliAdapter extends BaseAdapter implements Filterable {

    /**
     * Both start as the same list reference. Only publishResults reassigns artikli, and
     * originalnaLista is never reassigned.
     */
    private List<ArtikalVeleprodaja> artikli, originalnaLista;
    /**
     * Created lazily by getFilter and then reused, so the group, subgroup and search term it
     * remembers persist between calls.
     */
    private ArtikalFilter filter;
    private Context kontekst;

    /**
     * Inicijalizacija adaptera i postavljanje vrednosti neophodnih za rad.
     *
     * @param artikli originalna lista artikala
     */
    public ArtikliAdapter(Context kontekst, List<ArtikalVeleprodaja> artikli) {
        this.artikli = artikli;
        this.originalnaLista = artikli;
        this.kontekst = kontekst;
    }

    /**
     * Postavlja novu kolicinu koja se unosi na prikazanu stavku artikla.
     */
    private void postaviKolicinu(View prikaz, ArtikalVeleprodaja artikal) {
        DecimalFormat formater = Formater.vratiDecimalniFormater();

        EditText kolicina = prikaz.findViewById(R.id.kolicina);
        // Quantities below 0.01 show as an empty field. Once getView's TextWatcher is attached,
        // each setText here re-parses the shown text into artikal.kolicina. So 0.005 becomes ""
        // and then 0, and any text that Double.parseDouble rejects becomes 0.
        if(artikal.kolicina>=0.01)
            kolicina.setText(formater.format(artikal.kolicina));
        else
            kolicina.setText("");

        // ukupniLager is tested first, so red takes priority over yellow. With lager 5 and
        // ukupniLager 12, a quantity of 15 gives red, 8 gives yellow, and 3 or 0 give the default.
        if(artikal.kolicina>artikal.ukupniLager && artikal.kolicina!=0)
            prikaz.setBackgroundColor(kontekst.getResources().getColor(R.color.crvena_pozadina));
        else if(artikal.kolicina>artikal.lager && artikal.kolicina!=0)
            prikaz.setBackgroundColor(kontekst.getResources().getColor(R.color.zuta_pozadina));
        else
            prikaz.setBackgroundColor(kontekst.getResources().getColor(R.color.default_pozadina));

    }

    /**
     * Stavljanje vrednosti trenutnog artikla na odgovarajuca polja u prikazu jednog artikla.
     * Logicko okruzenje za stavku artikla u listi artikala.
     *
     * @param poz pozicija trenutne stavke artikla
     * @param s prikaz trenutne stavke artikla
     * @param roditelj vestacka roditeljska celina trenutne stavke artikla
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int poz, View s, ViewGroup roditelj) {

        /* NADUVAVANJE PRIKAZA ISPRAVNIM IZGLEDOM */
        View prikaz = LayoutInflater.from(kontekst).inflate(R.layout.stavka_artikal,roditelj,false);


        // A fresh row is inflated on every call instead of reusing s, so the listeners below
        // belong only to this article. poz indexes the filtered artikli list, not originalnaLista.
        final ArtikalVeleprodaja artikal = getItem(poz);

        final EditText kolicina = prikaz.findViewById(R.id.kolicina);

        TextView fabrickiBroj = prikaz.findViewById(R.id.fabrickiBroj);
        TextView cena = prikaz.findViewById(R.id.cena);
        TextView lager = prikaz.findViewById(R.id.lager);
        TextView naziv = prikaz.findViewById(R.id.naziv);
        TextView jedinicaMere = prikaz.findViewById(R.id.jedinicaMere);

        Button povecaj = prikaz.findViewById(R.id.povecaj);
        Button smanji = prikaz.findViewById(R.id.smanji);


        // Called before the TextWatcher is added, so filling the field here does not rewrite
        // artikal.kolicina.
        postaviKolicinu(prikaz, artikal);

        /* NASTAVAK U POSTAVLJANJU POLJA */
        naziv.setText(artikal.naziv);
        fabrickiBroj.setText(artikal.fabrickiBroj);
        jedinicaMere.setText("Pakovanje: " + artikal.komadaPoPakovanju + " " + artikal.jedinicaMere);

        DecimalFormat formater = Formater.vratiDecimalniFormater();

        cena.setText( "Cena: " + formater.format(artikal.cena));

        lager.setText( "Lager: " + formater.format(artikal.lager) + " " + artikal.jedinicaMere);



        // Tapping a row opens the database, reads the stock strings for this article's id, and
        // closes the database before showing them one per line.
        prikaz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> listaLagera = null;
                Baza baza = new Baza(kontekst);
                listaLagera = baza.artikli.vratiListuLageraZaArtikal(artikal.id);
                baza.close();

                Dijalog.prikaziListu(kontekst, "Lager", listaLagera);

            }
        });



        povecaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                double korak = 1;

                // Steps by whole packages when komadaPoPakovanju is set, and by 1 otherwise. With
                // 6 per package, 0 goes to 6 and then to 12.
                if(artikal.komadaPoPakovanju!=0)
                    korak = artikal.komadaPoPakovanju;

                artikal.kolicina += korak;

                postaviKolicinu(prikaz, artikal);
            }
        });



        smanji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                double korak = 1;

                if(artikal.komadaPoPakovanju!=0)
                    korak = artikal.komadaPoPakovanju;

                artikal.kolicina -= korak;

                // Clamped so the quantity never goes below 0. With a step of 6, 4 becomes -2 and
                // then 0.
                if(artikal.kolicina<0)
                    artikal.kolicina=0;

                postaviKolicinu(prikaz, artikal);
            }
        });




        // Typing alone neither reformats nor recolors the row; that only happens when the field
        // loses focus or a button is pressed.
        kolicina.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(!hasFocus)
                    postaviKolicinu(prikaz, artikal);
            }
        });




        TextWatcher kolicinaTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Updates the article on every keystroke. "2.5" stores 2.5, while empty or
                    // unparsable text such as "abc" stores 0.
                    artikal.kolicina = Double.parseDouble(s.toString());
                } catch (NumberFormatException ex) {
                    artikal.kolicina = 0;
                }
            }
        };
        kolicina.addTextChangedListener(kolicinaTextWatcher);



        return prikaz;
    }


    public void postaviKolicineIzKorpe(Korpa korpa) {
        // Nested scan: each cart item copies its quantity onto every full-list article with the
        // same id. Articles that are not in the cart keep their current quantity.
        for (ArtikalVeleprodaja a : korpa.artikli) {
            for (ArtikalVeleprodaja b : originalnaLista) {
                if (a.id == b.id)
                    b.kolicina = a.kolicina;
            }
        }

        // Rows redraw from the shared objects, so filtered rows show the copied quantities too.
        notifyDataSetChanged();
    }


    public ArtikalFilter getFilter() {
        if (filter == null)
            filter = new ArtikalFilter();

        return filter;
    }

    public int getCount() {
        return artikli.size();
    }

    public ArtikalVeleprodaja getItem(int position) {
        return artikli.get(position);
    }

    public long getItemId(int position) {
        // Returns the article's own id, not the position, read from the filtered list.
        return artikli.get(position).id;
    }

    public List<ArtikalVeleprodaja> vratiListuNarucenihArtikala() {


        List<ArtikalVeleprodaja> narudzba = new ArrayList<>();

        // Walks the full list, so an article hidden by the current filter is still ordered if its
        // quantity is above 0.
        for(ArtikalVeleprodaja a : originalnaLista)
            if(a.kolicina>0)
                narudzba.add(a);

        return narudzba;
    }


    /**
     * Klasa koja poseduje kompletnu logiku filtra za pretragu artikala. Pretraga se vrsi na osnovu
     * fabrickog broja, naziva artikla, grupe i podgrupe artikala.
     */
    public class ArtikalFilter extends Filter {

        /**
         * -1 means no constraint on that field. Each value stays until it is changed, so setting a
         * group keeps any earlier subgroup.
         */
        private long sifraGrupe, sifraPodgrupe;
        private String pojamZaPretragu;

        public ArtikalFilter() {
            sifraGrupe = -1;
            sifraPodgrupe = -1;
        }

        @Override
        protected FilterResults performFiltering(CharSequence cs) {

            // Runs on the Filter's worker thread. A null term becomes empty, which leaves only the
            // group and subgroup checks.
            String pretraga = "";

            if (cs != null)
                pretraga = cs.toString().trim().toUpperCase(Locale.US);

            List<ArtikalVeleprodaja> filtrirana = new ArrayList<ArtikalVeleprodaja>();

            for (ArtikalVeleprodaja im : originalnaLista) {

                // Case-insensitive substring match on naziv or fabrickiBroj. " usb " becomes "USB"
                // and matches naziv "Kabl USB", and an empty term lets every article past this
                // check.
                if (!TextUtils.isEmpty(pretraga) &&
                        !im.naziv.toUpperCase(Locale.US).contains(pretraga) &&
                        !im.fabrickiBroj.toUpperCase(Locale.US).contains(pretraga))
                    continue;

                if (sifraGrupe != -1 && sifraGrupe != im.sifraGrupe)
                    continue;

                if (sifraPodgrupe != -1 && sifraPodgrupe != im.sifraPodgrupe)
                    continue;

                filtrirana.add(im);
            }

            FilterResults rezultati = new FilterResults();
            rezultati.values = filtrirana;
            rezultati.count = filtrirana.size();
            return rezultati;
        }

        /**
         * Re-runs with the remembered term, which stays null until filtrirajArtikal is called;
         * passing -1 clears the group.
         */
        public void filtrirajPoGrupi(long id_grupe) {
            sifraGrupe = id_grupe;
            filter(pojamZaPretragu);
        }

        public void filtrirajPoPodgrupi(long id_podgrupe) {
            sifraPodgrupe = id_podgrupe;
            filter(pojamZaPretragu);
        }

        public void filtrirajArtikal(String pretraga) {
            // Stored so that later group or subgroup changes re-apply the same text.
            pojamZaPretragu = pretraga;
            filter(pretraga);
        }

        @Override
        protected void publishResults(CharSequence cs, FilterResults frs) {

            // artikli still holds the previous result here. The toast therefore appears only when
            // a non-empty list turns empty, not on repeated empty results.
            if(frs.count==0 && artikli.size()!=0) {
                Toast.makeText(kontekst, "Nema rezultata. Pokusajte da promenite uslove pretrage.", Toast.LENGTH_SHORT).show();
            }

            // Swaps in the new list while originalnaLista stays unchanged.
            artikli = (List<ArtikalVeleprodaja>) frs.values;
            notifyDataSetChanged();
        }
    }

}
