/*
 * Shows the cart of wholesale items, one row per ArtikalVeleprodaja with its quantity, name and
 * line total. Each row lets the user delete the item or enter a new quantity. Edits change the
 * list and the item objects given to the constructor directly and are followed by
 * notifyDataSetChanged, so the caller's list reflects every change. vratiListuNarucenihArtikala
 * then collects the items whose quantity is above zero.
 */
package com.pellevex.city.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.modeli.ArtikalVeleprodaja;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.osnova.pomocne.Formater;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter zaduzen za prikaz liste sa artiklima i dodatnim kontrolama za uredivanje iste
 */
public class KorpaCityMobilAdapter extends BaseAdapter {
    private List<ArtikalVeleprodaja> artikli;
    private Context kontekst;

    public KorpaCityMobilAdapter(Context kontekst, List<ArtikalVeleprodaja> artikli) {
        this.artikli = artikli;
        this.kontekst = kontekst;
    }

    /**
     * Listeners are attached again on each call, so a recycled row always acts on the item now at
     * its position.
     */
    @Override
    public View getView(int pozicija, View pogled, ViewGroup roditelj) {
        pogled = pogled == null ? LayoutInflater.from(kontekst).inflate(R.layout.stavka_korpe, roditelj, false) : pogled;

        final ArtikalVeleprodaja artikal = getItem(pozicija);

        TextView kolicina = pogled.findViewById(R.id.kolicina);
        TextView naziv = pogled.findViewById(R.id.naziv);
        TextView cena = pogled.findViewById(R.id.cena);
        ImageButton obrisiArtikal = pogled.findViewById(R.id.obrisi);

        DecimalFormat decimalniFormater = Formater.vratiDecimalniFormater();

        kolicina.setText(decimalniFormater.format(artikal.kolicina));
        naziv.setText(artikal.naziv);
        // The line total is quantity times unit price, formatted by the shared decimal formatter;
        // for example, 3 units at 2.5 give 7.5.
        cena.setText(decimalniFormater.format(artikal.kolicina * artikal.cena ));

        // Red when stock is below the ordered quantity; yellow when stock covers it with a margin
        // under 10; otherwise the default colour. A zero quantity always gets the default. With
        // lager 15, a quantity of 20 is red, 8 is yellow (15 - 10 = 5 < 8) and 3 is default. Each
        // branch sets a colour, so a recycled row drops its old one.
        if (artikal.lager < artikal.kolicina && artikal.kolicina != 0d){
            pogled.setBackgroundColor(kontekst.getResources().getColor(R.color.crvena_pozadina));
        }else
        if (artikal.lager - 10 < artikal.kolicina && artikal.kolicina != 0d)
        {
            pogled.setBackgroundColor(kontekst.getResources().getColor(R.color.zuta_pozadina));
        }else{
            pogled.setBackgroundColor(kontekst.getResources().getColor(R.color.default_pozadina));
        }

        // The row's position travels in the button tag. The click removes that index from artikli
        // and redraws the list, so later items move up one place.
        obrisiArtikal.setTag(pozicija);
        obrisiArtikal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                artikli.remove(((int)view.getTag()));
                notifyDataSetChanged();
            }
        });

        kolicina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens with the current quantity. The entered value is written into
                // the item object itself, and the redraw then shows the new total and colour.
                Dijalog.prikaziDecimalniUnos(kontekst, artikal.kolicina, new Dijalog.DijalogOsluskivac(){
                    @Override
                    public void naUpisanuVrednost(double kolicina) {
                        artikal.kolicina = kolicina;
                        notifyDataSetChanged();
                    }
                });
            }
        });

        pogled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BazaCityMobil(kontekst).close();
            }
        });

        return pogled;
    }

    @Override
    public int getCount() {
        return artikli.size();
    }

    @Override
    public ArtikalVeleprodaja getItem(int pozicija) {
        return artikli.get(pozicija);
    }

    @Override
    public long getItemId(int pozicija) {
        return artikli.get(pozicija).id;
    }

    /**
     * Builds a new list holding the same item objects and skips those with a zero or negative
     * quantity; an empty cart gives an empty list.
     */
    public List<ArtikalVeleprodaja> vratiListuNarucenihArtikala(){
        List<ArtikalVeleprodaja> narucenaRobaUKorpi = new ArrayList<>();
        for (ArtikalVeleprodaja a :
                this.artikli) {
            if (a.kolicina > 0)
                narucenaRobaUKorpi.add(a);
        }
        return narucenaRobaUKorpi;
    }
}
