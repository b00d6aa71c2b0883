/*
 * Main screen for a logged-in komercijalista: choose a warehouse and a komitent, then open orders.
 * onCreate reads the login extras and builds the three-entry side drawer, the previously chosen
 * komitenti list and the warehouse spinner. onResume fills the komitent spinner from baza. The
 * warehouse choice can swap that spinner between komitent and kupac data, and the spinner's
 * selection sets sifraKomitenta. otvoriNarudzbe checks sifraKomitenta and sklaid before passing
 * identity and komitent code to LogInCityMobil. Drawer entries, the back key and logout start
 * other activities, and most of them finish this one.
 */
package com.pellevex.city.aktivnosti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.pellevex.city.R;
import com.pellevex.city.adapteri.KomitentiAdapter;
import com.pellevex.city.adapteri.KupacAdapter;
import com.pellevex.city.adapteri.PrethodnoIzabraniKomitentCityAdapter;
import com.pellevex.city.adapteri.SkladisteAdapter;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.pomocne.Podesavanja;
import com.pellevex.imcomputers.adapteri.BocniMeniAdapter;
import com.pellevex.imcomputers.pomocne.BocniMeniElementi;
import com.pellevex.osnova.pomocne.Dijalog;

import java.util.ArrayList;

public class MainKomercijalistiCityMobilActivity extends BaznaAktivnostCityMobil {

    /**
     * Read from the SIFRA_KOMERCIJALISTE extra and -1 if that key is missing, but it stays 0 when
     * the intent has no extras at all; it keys the previously chosen komitenti and the saved
     * choice.
     */
    public int sifraKomercijaliste;
    public long idKupca;
    public String nazivKupaca;
    /**
     * Row id of the current item in listaKomitenata; it stays 0 until a selection arrives, and
     * otvoriNarudzbe treats 0 as nothing chosen.
     */
    public long sifraKomitenta;
    public String uneseniEMail, unesenaLozinka, nazivKomitenta, nazivSkladista;
    /**
     * Row id of the selected warehouse, narrowed from long to int and also stored through
     * Podesavanja; 0 blocks otvoriNarudzbe.
     */
    public int sklaid;

    /**
     * Order matters: indexes 0, 1 and 2 are the positions that selectItem switches on.
     */
    ArrayList<BocniMeniElementi> bocniMeniElementi = new ArrayList<BocniMeniElementi>();
    private DrawerLayout bocniMeni;
    LinearLayout bocniMeniLayout;
    private ListView bocniMeniListView;
    private ActionBarDrawerToggle bocniMeniDrawerToggle;
    public Spinner listaKupaca, listaKomitenata, listaSkladista;
    public ListView listaPrethodnoIzabranihKomitenata;
    private KupacAdapter kupacAdapter;
    /**
     * The search view filters only this adapter, read from the field each time the query changes.
     */
    private KomitentiAdapter adapterKomitenata;
    public SkladisteAdapter skladisteAdapter;
    public PrethodnoIzabraniKomitentCityAdapter adapterPrethodnoIzabranihKomitenata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_komercijalisti_city_mobil);

        bocniMeniElementi.add(new BocniMeniElementi("Početna", "", R.drawable.ic_home_black_24dp));
        bocniMeniElementi.add(new BocniMeniElementi("Izvještaj po datumu narudžbe", "", R.drawable.ic_assignment_black_24dp));
        bocniMeniElementi.add(new BocniMeniElementi("Odjava", "", R.drawable.ic_arrow_back_black_24dp));

        // Shows the home arrow; its click is taken by the drawer toggle in onOptionsItemSelected.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();

        if(bundle != null) {
            // -1 is the fallback when the extras lack this key.
            sifraKomercijaliste = bundle.getInt("SIFRA_KOMERCIJALISTE", -1);
            uneseniEMail = bundle.getString("uneseniEMail");
            unesenaLozinka = bundle.getString("unesenaLozinka");
        }

        // Lijevi meni
        bocniMeni = findViewById(R.id.bocni_meni_layout);
        bocniMeniLayout = findViewById(R.id.bocni_meni_panel);
        bocniMeniListView = findViewById(R.id.bocni_meni_lista);

        // Postavlja se adapter
        BocniMeniAdapter bocniMeniAdapter = new BocniMeniAdapter(this, bocniMeniElementi);
        bocniMeniListView.setAdapter(bocniMeniAdapter);

        // Klik na stavku menija otvara odabranu stranu i zatvara meni
        bocniMeniListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position equals the index in bocniMeniElementi, because the adapter is
                // built from that list.
                selectItem(position);
                bocniMeni.closeDrawer(bocniMeniLayout);
            }
        });

        // Ties the action bar home button to the drawer; the two strings are the open and closed
        // descriptions.
        bocniMeniDrawerToggle = new ActionBarDrawerToggle(this, bocniMeni, R.string.bocni_meni_otvoren, R.string.bocni_meni_zatvoren){
            @Override
            public void onDrawerOpened(View drawerView){
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();    // pozivanje metode za kreiranje menija na lokaciji 'MenuItem search'
            }

            @Override
            public void onDrawerClosed(View drawerView){
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();    // pozivanje metode za kreiranje menija na lokaciji 'MenuItem search'
            }
        };

        bocniMeni.setDrawerListener(bocniMeniDrawerToggle);

        // Uses sifraKomercijaliste, so it must run after the extras are read.
        adapterPrethodnoIzabranihKomitenata = new PrethodnoIzabraniKomitentCityAdapter(this, baza.komitenti.vratiPrethodnoIzabraneKomitente(sifraKomercijaliste), this);

        listaPrethodnoIzabranihKomitenata = findViewById(R.id.listaPrethodnoIzabranihDilera);
        listaPrethodnoIzabranihKomitenata.setAdapter(adapterPrethodnoIzabranihKomitenata);

        listaPrethodnoIzabranihKomitenata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listaPrethodnoIzabranihKomitenata.getItemAtPosition(position) != null) {
                    // The extras carry this activity's fields, so SIFRA_KOMITENTA is whatever the
                    // komitent spinner last selected, not a value read from the clicked row.
                    Intent evidentiraokupca = new Intent(MainKomercijalistiCityMobilActivity.this, LogInCityMobil.class);

                    evidentiraokupca.putExtra("uneseniEMail", uneseniEMail);
                    evidentiraokupca.putExtra("unesenaLozinka", unesenaLozinka);
                    evidentiraokupca.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
                    evidentiraokupca.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
                    startActivity(evidentiraokupca);
                    // Finishing removes this screen, so back from LogInCityMobil does not return
                    // here.
                    finish();
                }
            }
        });

        listaSkladista = findViewById(R.id.listaSkladista);
        skladisteAdapter = new SkladisteAdapter(this, baza.skladiste.vratiSkladiste());
        listaSkladista.setAdapter(skladisteAdapter);

        listaSkladista.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A spinner also reports its initial selection once the adapter is set, so sklaid
                // and the saved warehouse id get a value without any user action.
                nazivSkladista = listaSkladista.getItemAtPosition(i).toString();
                // l comes from SkladisteAdapter's item id and is narrowed to int.
                sklaid = (int) l;
                Podesavanja.sacuvajSkladisteID(MainKomercijalistiCityMobilActivity.this, sklaid);
                // Position 0 leaves the komitent spinner unchanged, and so does any position past
                // 2. For example, choosing the third entry (i = 2) calls setadapter(1), and the
                // komitent spinner then lists kupci.
                switch (i) {
                    case 1:
                        setadapter(0);
                        break;
                    case 2:
                        setadapter(1);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        listaKomitenata = findViewById(R.id.komitenti);
        // Only the listener is set here; the adapter is attached in onResume, which runs after
        // onCreate.
        listaKomitenata.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // l is the item id of whichever adapter the spinner holds, so after setadapter(1)
                // this field holds a kupac id.
                sifraKomitenta = l;//sifra komitenta
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void otvoriNarudzbe(View view) {
        // All three parts must hold: a nonzero komitent, at least one spinner with items, and a
        // nonzero warehouse id. For example, sifraKomitenta = 15 with sklaid = 0 shows the warning
        // dialog.
        if (sifraKomitenta != 0
                && (listaKomitenata.getCount() != 0
                || listaSkladista.getCount() != 0)
                && sklaid != 0) {
            Intent otvorinarudzbe = new Intent(this, LogInCityMobil.class);
            // Unlike the previous-list click handler, these credentials come from Podesavanja and
            // not from the extras.
            otvorinarudzbe.putExtra("uneseniEMail", Podesavanja.vratiEMailKorisnika(this));
            otvorinarudzbe.putExtra("unesenaLozinka", Podesavanja.vratiLozinkuKorisnika(this));
            otvorinarudzbe.putExtra("SIFRA_KOMERCIJALISTE", Podesavanja.vratiSifruKomercijaliste(this));
            otvorinarudzbe.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
            startActivity(otvorinarudzbe);
            // Records the komitent under the current komercijalista, so it can later appear in the
            // previously chosen list.
            baza.sacuvajOdabranogKomitenta(sifraKomercijaliste, sifraKomitenta);
            finish();
        } else {
            Dijalog.prikaziObavestenje(this, "Upozorenje", "Odaberite skladište i komitenta iz liste da biste nastavili narudžbu.");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.komercijalisti, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView svDealer = (SearchView) MenuItemCompat.getActionView(searchItem);

        svDealer.setQueryHint("Naziv komitenta");
        svDealer.requestFocus();

        // Both callbacks filter on every change and on submit; returning false leaves SearchView's
        // default handling in place.
        svDealer.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapterKomitenata.getFilter().filter(query);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapterKomitenata.getFilter().filter(newText);
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle takes the home click to open or close the drawer; every other item falls
        // through to super.
        if(bocniMeniDrawerToggle.onOptionsItemSelected(item)){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstance){
        super.onPostCreate(savedInstance);

        // Brings the drawer indicator in line with the drawer's actual state once creation,
        // including restored state, has finished.
        bocniMeniDrawerToggle.syncState();
    }

    private void selectItem(int item){
        // Position 0 goes home and finishes this screen. Position 1 opens the report without
        // finishing, so back returns here. Position 2 logs out.
        switch (item){
            case 0:
                Intent pocetna = new Intent(this, PocetnaActivity.class);
                pocetna.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
                pocetna.putExtra("uneseniEMail", Podesavanja.vratiEMailKorisnika(this));
                pocetna.putExtra("unesenaLozinka", Podesavanja.vratiLozinkuKorisnika(this));
                pocetna.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
                startActivity(pocetna);
                finish();
                break;
            case 1:
                Intent izvjestaji = new Intent(this, IzvjestajKomercijalistaCityMobilActivity.class);
                izvjestaji.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
                izvjestaji.putExtra("uneseniEMail", Podesavanja.vratiEMailKorisnika(this));
                izvjestaji.putExtra("unesenaLozinka", Podesavanja.vratiLozinkuKorisnika(this));
                izvjestaji.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
                startActivity(izvjestaji);
                break;
            case 2:
                // Logout passes -1 and empty strings as extras and also clears the stored login
                // status, code, email and password. It is the only place that sends SIFRA_KUPCA.
                Intent odjaviKomercijalistu = new Intent(this, PocetnaActivity.class);
                odjaviKomercijalistu.putExtra("SIFRA_KOMERCIJALISTE", -1);
                odjaviKomercijalistu.putExtra("uneseniEMail", "");
                odjaviKomercijalistu.putExtra("SIFRA_KUPCA", 0);
                odjaviKomercijalistu.putExtra("unesenaLozinka", "");
                odjaviKomercijalistu.putExtra("SIFRA_KOMITENTA", -1);
                startActivity(odjaviKomercijalistu);
                Podesavanja.sacuvajStatusLogovanjaKomercijaliste(this, false);
                Podesavanja.sacuvajSifruKomercijaliste(this, -1);
                Podesavanja.sacuvajEMailKorisnika(this, "");
                Podesavanja.sacuvajLozinkuKorisnika(this, "");
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back always routes to PocetnaActivity with the current identity and komitent instead of
        // the previous screen.
        Intent vratiNaPocetnu = new Intent(this, PocetnaActivity.class);
        vratiNaPocetnu.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
        vratiNaPocetnu.putExtra("uneseniEMail", Podesavanja.vratiEMailKorisnika(this));
        vratiNaPocetnu.putExtra("unesenaLozinka", Podesavanja.vratiLozinkuKorisnika(this));
        vratiNaPocetnu.putExtra("SIFRA_KOMITENTA", sifraKomitenta);
        startActivity(vratiNaPocetnu);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {

        listaKomitenata = findViewById(R.id.komitenti);
        // A new KomitentiAdapter is built on every resume, so returning here shows komitenti again
        // even if kupci were shown before.
        adapterKomitenata = new KomitentiAdapter(this, baza.komitenti.vratiKomitente());
        listaKomitenata.setAdapter(adapterKomitenata);

        adapterPrethodnoIzabranihKomitenata = new PrethodnoIzabraniKomitentCityAdapter(this, baza.komitenti.vratiPrethodnoIzabraneKomitente(sifraKomercijaliste), this);

        super.onResume();
    }

    /**
     * 0 shows komitenti and 1 shows kupci in the same spinner; other values change nothing. Only
     * the komitenti adapter is kept in adapterKomitenata, which the search filters.
     */
    private void setadapter(int i) {
        switch (i) {
            case 0:
                adapterKomitenata = new KomitentiAdapter(this, baza.komitenti.vratiKomitente());
                listaKomitenata.setAdapter(adapterKomitenata);
                break;
            case 1:
                kupacAdapter = new KupacAdapter(this, baza.kupac.vratiKupca());
                listaKomitenata.setAdapter(kupacAdapter);
                break;
        }
    }

}
