/*
 * Order-entry screen: the customer picks articles, filtered by group, subgroup and search text,
 * and sets quantities in a list whose basket is kept in the local database between visits.
 * onCreate reads the customer and sales-rep codes from the intent extras and wires the two
 * spinners to filter the article adapter. onResume builds that adapter from the stored basket.
 * onPause writes the basket back. Both use the same logged-in-sales-rep check, so the basket is
 * saved where it was loaded from. adapterArtikala is only assigned in onResume, so the spinner
 * listeners, the menu actions and onPause all depend on onResume having run first.
 */
package com.pellevex.city.aktivnosti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.pellevex.city.R;
import com.pellevex.city.adapteri.ArtikliCityMobilAdapter;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.modeli.Korpa;
import com.pellevex.city.pomocne.Podesavanja;
import com.pellevex.osnova.adapteri.PodgrupeAdapter;
import com.pellevex.osnova.adapteri.SifraNazivAdapter;
import com.pellevex.osnova.pomocne.Dijalog;

public class NovaNarudzbaCityMobilActivity extends BaznaAktivnostCityMobil {

    private ArtikliCityMobilAdapter adapterArtikala;
    public SearchView dugmePretrazi;

    private Spinner listaGrupa;
    private Spinner listaPodgrupa;

    public String unesenaLozinka;
    public String uneseniEMail;
    private int sifraKupca;

    public long sifraKomitenta;
    public int sifraKomercijaliste;

    public String napomena;
    public String placanje;
    public String ulica;
    public String mijesto;
    public String postanskiBroj;

    public String nazivKomitenta;
    public String nazivKupca;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_naruci);

        // With extras present, a missing code comes back as -1. With no extras at all, sifraKupca
        // keeps the field default 0, not -1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            this.uneseniEMail = bundle.getString("uneseniEMail");
            this.unesenaLozinka = bundle.getString("unesenaLozinka");
            this.sifraKomitenta = bundle.getLong("SIFRA_KOMITENTA", -1);
            this.sifraKupca = bundle.getInt("SIFRA_KUPCA", -1);
            this.sifraKomercijaliste = bundle.getInt("SIFRA_KOMERCIJALISTE", -1);
            this.nazivKomitenta = bundle.getString("NAZIV_KOMITENTA");
            this.nazivKupca = bundle.getString("NAZIV_KUPCA");
        }

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // -1 means no SIFRA_KUPCA extra was passed. For example, extras holding only
            // SIFRA_KOMITENTA and NAZIV_KOMITENTA give sifraKupca -1, so the title shows
            // nazivKomitenta. Any other code, including 0 when there were no extras, shows
            // nazivKupca.
            if (this.sifraKupca == -1)
                getSupportActionBar().setTitle(nazivKomitenta);
            else
                getSupportActionBar().setTitle(nazivKupca);
        }


        // Inicijalizuj spinner za grupe
        listaGrupa = findViewById(R.id.grupe);
        listaPodgrupa = findViewById(R.id.podgrupe);

        // Postavi adaptere za spinnere
        listaGrupa.setAdapter(new SifraNazivAdapter(this, baza.grupe.vratiGrupe()));
        // Final so the group listener can set or clear the subgroup filter through it.
        final PodgrupeAdapter adapterPodgrupa = new PodgrupeAdapter(this, baza.podgrupe.vratiPodgrupe());
        listaPodgrupa.setAdapter(adapterPodgrupa);


        // Dogadjaj odabira grupe
        listaGrupa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Log.e("sssss",id+"");
                // Odaberi prvu podgrupu
                listaPodgrupa.setSelection(0);

                // Poziv filtera
                adapterArtikala.getFilter().filtrirajPoGrupi(id);
                // The article list and the subgroup list both get the same selected group id.
                // onNothingSelected passes -1 in its place.
                adapterPodgrupa.getFilter().filtrirajPoGrupi(id);
                Log.e("sssss",adapterArtikala.getCount()+"");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // Odaberi prvu podgrupu
                listaPodgrupa.setSelection(0);
                adapterArtikala.getFilter().filtrirajPoGrupi(-1);
                adapterPodgrupa.getFilter().filtrirajPoGrupi(-1);
            }
        });

        // Dogadjaj odabira podgrupe
        listaPodgrupa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // The id here comes from PodgrupeAdapter's item ids, and it refines the article filter
            // that the group listener has already set.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Poziv filtera
                adapterArtikala.getFilter().filtrirajPoPodgrupi(id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                adapterArtikala.getFilter().filtrirajPoPodgrupi(-1);
            }
        });
    }

    @Override
    protected void onResume()
    {
        // Ako je komercijalista ulogovan onda ucitaj korpu komercijaliste za odabranog komitenta
        if (Podesavanja.vratiStatusLogovanjaKomercijaliste(this))
        {
            // In sales-rep mode the basket is looked up by both the customer code and
            // sifraKomitenta. Its note, payment and address values are copied into fields so
            // onPause can write them back. The customer branch does not set these fields, so they
            // keep whatever values they already hold.
            Korpa korpa = baza.vratiZapocetuNarudzbuZaKomercijalistu(sifraKupca, sifraKomitenta);
            napomena = korpa.napomena;
            placanje = korpa.placanje;
            ulica = korpa.ulica;
            mijesto = korpa.mjesto;
            postanskiBroj = korpa.posta;

            // A fresh adapter is built on every resume, and its quantities come only from the
            // stored basket. That is why onPause must save the quantities before leaving, or they
            // would be lost on return.
            adapterArtikala = new ArtikliCityMobilAdapter(
                    this,
                    baza.artikli.vratiArtikle());
            adapterArtikala.postaviKolicineIzKorpe(korpa);
        }
        else // Ako nije ulogovan komercijalista onda ucitaj korpu za kupca
        {
            Korpa korpa = baza.vratiZapocetuNarudzbu(sifraKupca);

            adapterArtikala = new ArtikliCityMobilAdapter(
                    this,
                    baza.artikli.vratiArtikle());
            adapterArtikala.postaviKolicineIzKorpe(korpa);
        }

        // Odaberi prve grupe
        listaGrupa.setSelection(0);
        listaPodgrupa.setSelection(0);

        ListView lista = findViewById(R.id.listaArtikala);
        lista.setAdapter(adapterArtikala);


        // super.onResume is called only after the list is bound to the new adapter.
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nova_narudzba, menu);

        // dugmePretrazi stays null until the menu is inflated here. The search branch in
        // onOptionsItemSelected relies on it being set.
        dugmePretrazi = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        dugmePretrazi.setInputType(InputType.TYPE_CLASS_TEXT);
        dugmePretrazi.requestFocus();
        dugmePretrazi.requestFocusFromTouch();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.naruci)
        {
            // An empty order list shows a warning dialog and keeps the user on this screen.
            // Otherwise the basket preview opens.
            if (adapterArtikala.vratiListuNarucenihArtikala().size() == 0)
                Dijalog.prikaziObavestenje(this, "Upozorenje", "Morate odabrati makar jedan artikal za narud\u017ebu.");
            else
            {
                Intent previewKorpa = new Intent(this, PregledKorpeCityMobilActivity.class);
                // Only the codes and credentials are forwarded. The display names read in onCreate
                // are not passed on.
                previewKorpa.putExtra("SIFRA_KUPCA", sifraKupca);
                previewKorpa.putExtra("uneseniEMail", uneseniEMail);
                previewKorpa.putExtra("unesenaLozinka", unesenaLozinka);
                previewKorpa.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
                previewKorpa.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
                previewKorpa.putExtra("PRETHODNA_AKTIVNOST", 1);
                startActivity(previewKorpa);
            }
            return true;
        }
        else if (itemId == R.id.search)
        {
            dugmePretrazi.setQueryHint("Naziv artikla");
            dugmePretrazi.setFocusable(true);
            dugmePretrazi.setFocusableInTouchMode(true);
            // Each time the search item is selected, the query listener is replaced, so there is
            // only one active listener at a time.
            dugmePretrazi.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener()
            {
                @Override
                public boolean onQueryTextSubmit(String query)
                {
                    // When a query leaves no articles, the filter is reset with an empty string so
                    // the full list shows again, once the filtering has finished.
                    adapterArtikala.getFilter().filter(query, broj -> {
                        if (broj == 0)
                            adapterArtikala.getFilter().filter("");
                    });
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText)
                {
                    // Each keystroke re-filters by the new text, with the same fallback to the
                    // full list when nothing matches. Returning false leaves the default handling
                    // to the SearchView.
                    adapterArtikala.getFilter().filter(newText, broj -> {
                        if (broj == 0)
                            adapterArtikala.getFilter().filter("");
                    });
                    return false;
                }
            });

            // The close button's default behaviour is replaced: it clears the query text without
            // submitting it.
            ImageView closeButton = dugmePretrazi.findViewById(R.id.search_close_btn);
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clear input field
                    dugmePretrazi.setQuery("", false);
                    EditText searchInput = dugmePretrazi.findViewById(R.id.search_src_text);
                    if (searchInput != null && searchInput.isFocusable()) {
                        // resetuj status pretrage
                        searchInput.clearFocus();
                        searchInput.requestFocus();
                    }
                }
            });

            final EditText editTextPretrage = dugmePretrazi.findViewById(R.id.search_src_text);
            if (editTextPretrage != null)
            {
                editTextPretrage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A tap on the text field refocuses it the same way the close button does,
                        // but only when it can take focus.
                        if (editTextPretrage.isFocusable())
                        {
                            editTextPretrage.clearFocus();
                            editTextPretrage.requestFocus();
                        }
                    }
                });
            }
        }
        else
        {
            // Vrati se u glavnu aktivnost
            onBackPressed();
        }
        // The search branch and the back branch reach this call. The order branch has already
        // returned true.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause()
    {
        // Pamcenje zapocete narudzbe
        Korpa korpa = new Korpa();
        // The basket's sifraKomitenta gets the customer code, and sifraKomitentaZaKomercijalistu
        // gets sifraKomitenta. This matches the argument order used when the basket is loaded in
        // onResume.
        korpa.sifraKomitenta = this.sifraKupca;
        korpa.sifraKomitentaZaKomercijalistu = this.sifraKomitenta;
        korpa.napomena = napomena;
        korpa.placanje = placanje;
        korpa.ulica = ulica;
        korpa.mjesto = mijesto;
        korpa.posta = postanskiBroj;

        // Dohvati narucene artikle
        korpa.artikli = adapterArtikala.vratiListuNarucenihArtikala();

        // Sacuvaj zapocetu narudzbu u bazu.
        if (Podesavanja.vratiStatusLogovanjaKomercijaliste(this))
            baza.sacuvajZapocetuNarudzbuZaKomercijalistu(korpa);
        else
            baza.sacuvajZapocetuNarudzbu(korpa);

        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // All of this screen's extras are copied onto the intent for the main screen before this
        // activity is finished by super.onBackPressed.
        Intent main = new Intent(this, MainCityMobilActivity.class).putExtras(getIntent());
        startActivity(main);
        super.onBackPressed();
    }
}
