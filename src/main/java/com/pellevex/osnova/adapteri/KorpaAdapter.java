/*
 * Shows a basket of ArtikalVeleprodaja items, one row each with quantity, name and line total, and
 * lets the user edit the basket in place. Each row is colored by comparing the basket quantity
 * with total stock and location stock. The delete button removes the item from the shared list,
 * and tapping the quantity opens a numeric input dialog that writes the new amount into the
 * article. Tapping the row shows a stock list read from the database for that article. Every
 * change calls notifyDataSetChanged so rows are rebound, and vratiListuNarucenihArtikala later
 * collects items with a positive quantity.
 */
package com.pellevex.osnova.adapteri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pellevex.osnova.R;
import com.pellevex.osnova.baza.Baza;
import com.pellevex.city.modeli.ArtikalVeleprodaja;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.osnova.pomocne.Formater;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class KorpaAdapter extends BaseAdapter
{
	/**
	 * List passed to the constructor, held by reference; deletions made from the rows remove items
	 * from that same list object.
	 */
	private List<ArtikalVeleprodaja> artikli;
	private Context kontekst;

    public KorpaAdapter(Context c, List<ArtikalVeleprodaja> a)
    {
    	artikli = a;
    	kontekst = c;
    }

	public View getView(int position, View convertView, ViewGroup parent)
	{
        View redFinal;
        if (convertView == null)
        {
           	//inflate(id layout-a, parent view, ne vezuje za parent)
            convertView = LayoutInflater.from(kontekst).inflate(R.layout.stavka_korpe, parent, false);
        }
        redFinal = convertView;

        final ArtikalVeleprodaja artikal = getItem(position);

        //vezivanje view-ova na layoutu
        TextView txtKolicina = redFinal.findViewById(R.id.kolicina);
        TextView txtNaziv = redFinal.findViewById(R.id.naziv);
        TextView txtCena = redFinal.findViewById(R.id.cena);
        ImageButton btnObrisi = redFinal.findViewById(R.id.obrisi);

        DecimalFormat nf = Formater.vratiDecimalniFormater();
        txtKolicina.setText(nf.format(artikal.kolicina));
        txtNaziv.setText(artikal.naziv);
        // Line total is price times quantity, e.g. 120.5 × 3 = 361.5, printed with the shared
        // decimal formatter.
        txtCena.setText(nf.format(artikal.cena * artikal.kolicina));
        //bojenje stavke u crveno ako je kolicina artikla u korpi preko ukupnog lagera na skladistu
        if(artikal.kolicina > artikal.ukupniLager && artikal.kolicina != 0)
        	redFinal.setBackgroundColor(kontekst.getResources().getColor(R.color.crvena_pozadina));
        //bojenje stavke u zuto ako je kolicina artikla u korpi preko lagera na lokaciji
    	else if(artikal.kolicina > artikal.lager && artikal.kolicina != 0)
            redFinal.setBackgroundColor(kontekst.getResources().getColor(R.color.zuta_pozadina));
        else
        	redFinal.setBackgroundColor(kontekst.getResources().getColor(R.color.default_pozadina));


        // The position is stored on the button at every bind, so a recycled row's button carries
        // the current item's position and not the one it showed before.
        btnObrisi.setTag(position);
        btnObrisi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                	int poz = ((Integer)v.getTag()).intValue();
                	// Removes by index from the shared list; the following notify rebinds rows so
                	// later items get their new positions and tags.
                	artikli.remove(poz);
                    notifyDataSetChanged();
            }
        });

        txtKolicina.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog starts from the current quantity, and the entered value is written to
                // the article object held in the list, so vratiListuNarucenihArtikala sees it too.
                Dijalog.prikaziDecimalniUnos(kontekst, artikal.kolicina, new Dijalog.DijalogOsluskivac()
                {
                    @Override
                    public void naUpisanuVrednost(double vrednost)
                    {
                        artikal.kolicina = vrednost;
                        KorpaAdapter.this.notifyDataSetChanged();
                    }
                });

            }
        });

        redFinal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A database handle is opened for each tap and closed right after the stock query,
                // before the dialog is shown, so the dialog receives only the list of strings.
                Baza b = new Baza(kontekst);
                List<String> snapshot = b.artikli.vratiListuLageraZaArtikal(artikal.id);
                b.close();
                Dijalog.prikaziListu(kontekst, "Lager", snapshot);
            }
        });

        return redFinal;

	}

	public int getCount()
    {
        return artikli.size();
    }

    public ArtikalVeleprodaja getItem(int position)
    {
        return artikli.get(position);
    }

    public long getItemId(int position)
    {
        // Row ids are article ids, not positions.
        return artikli.get(position).id;
    }

    public List<ArtikalVeleprodaja> vratiListuNarucenihArtikala()
    {
        // Quantity must be strictly positive, so zero and negative amounts are left out. The
        // returned list is new, but its elements are the same article objects as in the basket.
        List<ArtikalVeleprodaja> narucenoArtikala = new ArrayList<>();
        //trazenje artikala cija je kolicina za slanje veca od 0 -> narucen artikal
        for(ArtikalVeleprodaja a : artikli)
            if(a.kolicina > 0)
                narucenoArtikala.add(a);

        return narucenoArtikala;
    }

}
