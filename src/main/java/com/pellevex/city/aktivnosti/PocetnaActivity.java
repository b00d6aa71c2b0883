/*
 * Home screen. onCreate merges login data from the launching intent with values stored through
 * Podesavanja, starts the JSONSlajdovi request, builds the side drawer and wires four buttons that
 * open other screens. postaviSlajdove turns a list of Slajdovi into image slides on the
 * SliderLayout. The drawer always has four entries and gets a fifth Narudžba entry only when the
 * stored settings show a logged-in komercijalista or wholesale customer. selectItem maps each list
 * position to a screen, so the order of the adds must match its cases. onResume and onBackPressed
 * write login state back to the stored settings.
 */
package com.pellevex.city.aktivnosti;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.pellevex.city.R;
import com.pellevex.city.json.JSONSlajdovi;
import com.pellevex.city.modeli.Slajdovi;
import com.pellevex.imcomputers.adapteri.BocniMeniAdapter;
import com.pellevex.imcomputers.pomocne.BocniMeniElementi;
import com.pellevex.osnova.pomocne.Podaci;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.pellevex.city.pomocne.Podesavanja.sacuvajEMailKorisnika;
import static com.pellevex.city.pomocne.Podesavanja.sacuvajLozinkuKorisnika;
import static com.pellevex.city.pomocne.Podesavanja.sacuvajSifruKomercijaliste;
import static com.pellevex.city.pomocne.Podesavanja.sacuvajSifruVeleprodajnogKorisnika;
import static com.pellevex.city.pomocne.Podesavanja.sacuvajStatusLogovanjaKomercijaliste;
import static com.pellevex.city.pomocne.Podesavanja.vratiEMailKorisnika;
import static com.pellevex.city.pomocne.Podesavanja.vratiLozinkuKorisnika;
import static com.pellevex.city.pomocne.Podesavanja.vratiSifruKomercijaliste;
import static com.pellevex.city.pomocne.Podesavanja.vratiSifruVeleprodajnogKorisnika;
import static com.pellevex.city.pomocne.Podesavanja.vratiStatusLogovanjaKomercijaliste;

public class PocetnaActivity extends AppCompatActivity implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    /**
     * The drawer root, the panel closed after each pick (bocniMeniLayout) and the list inside that
     * panel are all looked up in onCreate.
     */
    private DrawerLayout bocniMeni;
    private ListView bocniMeniListView;
    private ActionBarDrawerToggle bocniMeniDrawerToggle;

    LinearLayout bocniMeniLayout;

    public SliderLayout mDemoSlider;
    /**
     * Drawer entries in display order; an item's index in this list is the position that
     * selectItem switches on.
     */
    ArrayList<BocniMeniElementi> bocniMeniElementi = new ArrayList<>();
    public String uneseniEMail;
    public String unesenaLozinka;
    public int sifraKupca;
    public int sifraKomercijaliste;
    public long sifraKomitenta;
    public boolean korisnikJeUlogovan;

    /**
     * Set to true in onStop and onDestroy, and back to false at the start of onResume.
     */
    public boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocetna);

        // Settings live in the private preferences file "podesavanja"; korisnikJeUlogovan defaults
        // to false when the key was never written.
        SharedPreferences shared = this.getSharedPreferences("podesavanja", MODE_PRIVATE);

        korisnikJeUlogovan = shared.getBoolean("korisnikJeUlogovan",false);

        Bundle bundle = getIntent().getExtras();

        // Without extras only sifraKupca takes the stored wholesale code; the other fields keep
        // their Java defaults, so sifraKomercijaliste stays 0 rather than -1. In that case the -1
        // reset below and the -1 branch in onResume never run.
        if(bundle != null) {
            sifraKupca = bundle.getInt("SIFRA_KUPCA",0);
            uneseniEMail = bundle.getString("uneseniEMail");
            unesenaLozinka = bundle.getString("unesenaLozinka");
            // A missing extra yields -1, and then both -1 and 0 are replaced by the stored code.
            // For example, extra 0 with a stored 12 gives 12, so the field ends at -1 only when
            // the stored code is -1 too.
            sifraKomercijaliste = bundle.getInt("SIFRA_KOMERCIJALISTE", -1);
            // This value is not refilled from settings: it stays -1 when absent and is forwarded
            // unchanged by selectItem position 4.
            sifraKomitenta = bundle.getLong("SIFRA_KOMITENTA",-1);

            if ((sifraKomercijaliste == -1) || (sifraKomercijaliste == 0)){
                sifraKomercijaliste = vratiSifruKomercijaliste(this);
            }

            if ((sifraKupca == -1) || (sifraKupca) == 0) {
                sifraKupca = vratiSifruVeleprodajnogKorisnika(this);
            }

            // A null email or password from the intent falls back to the stored value, which can
            // itself be null after onResume has cleared it.
            if (uneseniEMail == null) {
                uneseniEMail = vratiEMailKorisnika(this);
            }

            if (unesenaLozinka == null) {
                unesenaLozinka = vratiLozinkuKorisnika(this);
            }
        } else {
            sifraKupca = vratiSifruVeleprodajnogKorisnika(this);
        }



        // Starts the slide request with this activity; postaviSlajdove relies on mDemoSlider,
        // which is assigned just below.
        JSONSlajdovi jsonSlajdovi = new JSONSlajdovi(this);
        jsonSlajdovi.execute();

        mDemoSlider = findViewById(R.id.slider);



        // These four adds fix positions 0 to 3 (Prijava, Registracija, O nama, Kontakt) that
        // selectItem opens; reordering them changes which screen each row starts.
        bocniMeniElementi.add(new BocniMeniElementi("Prijava", "",
                R.drawable.ic_launch_black_24dp));
        bocniMeniElementi.add(new BocniMeniElementi("Registracija", "",
                R.drawable.ic_person_add_black_24dp));
        bocniMeniElementi.add(new BocniMeniElementi("O nama", "",
                R.drawable.ic_info_black_24dp));
        bocniMeniElementi.add(new BocniMeniElementi("Kontakt", "",
                R.drawable.ic_chrome_reader_mode_black_24dp));

        // Reached only with extras and a stored komercijalista code of -1. The stored login status
        // is then forced to false and the code is rewritten as -1.
        if(sifraKomercijaliste == -1){
            sacuvajStatusLogovanjaKomercijaliste(this, false);
            sacuvajSifruKomercijaliste(this, -1);
        }

        // && binds tighter than ||. The entry appears when the stored komercijalista code is
        // neither -1 nor 0 and the login status is true, or when the stored wholesale code is
        // neither 0 nor -1; both sides also need a non-null stored email and password. Example:
        // wholesale 0, komercijalista 5, status true and both credentials set gives the entry.
        if ((vratiSifruKomercijaliste(this) != -1) && (vratiStatusLogovanjaKomercijaliste(this)) &&
                (vratiSifruKomercijaliste(this) != 0) && (vratiStatusLogovanjaKomercijaliste(this)) &&
                (vratiEMailKorisnika(this) != null) && (vratiLozinkuKorisnika(this) != null) ||
                        (((vratiSifruVeleprodajnogKorisnika(this) != 0) && (vratiSifruVeleprodajnogKorisnika(this) != -1) &&
                        (vratiEMailKorisnika(this) != null) && (vratiLozinkuKorisnika(this) != null)))      )  {
            // Added last, so it sits at position 4, the case selectItem handles for ordering.
            bocniMeniElementi.add(new BocniMeniElementi("Narud\u017eba", "",
                    R.drawable.ic_shopping_cart_black_24dp));
        }




        // Shows the home indicator; its taps reach bocniMeniDrawerToggle through
        // onOptionsItemSelected and open or close the drawer.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bocniMeni = findViewById(R.id.bocni_meni_layout);
        bocniMeniLayout = findViewById(R.id.bocni_meni_panel);
        bocniMeniListView = findViewById(R.id.bocni_meni_lista);

        BocniMeniAdapter adapter = new BocniMeniAdapter(this, bocniMeniElementi);
        bocniMeniListView.setAdapter(adapter);

        bocniMeniListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Navigation runs before the drawer closes; positions 0 and 4 also finish this
                // activity.
                selectItem(position);
                bocniMeni.closeDrawer(bocniMeniLayout);
            }
        });

        // Redrawing the options menu on each open and close makes the system call
        // onPrepareOptionsMenu again.
        bocniMeniDrawerToggle = new ActionBarDrawerToggle(this, bocniMeni,
                R.string.bocni_meni_otvoren,R.string.bocni_meni_zatvoren)
        {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }
        };

        // The toggle follows the drawer's state through this listener; syncState in onPostCreate
        // matches the indicator to it.
        bocniMeni.setDrawerListener(bocniMeniDrawerToggle);

        final Button btnKatalog = findViewById(R.id.dugmeKatalogProizvoda);
        if(btnKatalog != null) {
            btnKatalog.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // DOWN shows the pressed background; UP restores it and starts GrupeActivity.
                    // Returning false leaves the event to the button's own handling. The next
                    // three buttons repeat this pattern with their own target screens.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        btnKatalog.setBackgroundResource(R.drawable.city3d2plava);
                    } else if(event.getAction() == MotionEvent.ACTION_UP) {
                        btnKatalog.setBackgroundResource(R.drawable.city3d1plava);
                        Intent intent = new Intent(btnKatalog.getContext(), GrupeActivity.class);
                        startActivity(intent);
                    }

                    return false;
                }
            });
        }

        final Button btnIzdvojeniArtikli = findViewById(R.id.dugmeIzdvojeniArtikli);
        if(btnIzdvojeniArtikli != null) {
            btnIzdvojeniArtikli.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        btnIzdvojeniArtikli.setBackgroundResource(R.drawable.city3d2plava);
                    } else if(event.getAction() == MotionEvent.ACTION_UP) {
                        btnIzdvojeniArtikli.setBackgroundResource(R.drawable.city3d1plava);
                        Intent intent = new Intent(btnIzdvojeniArtikli.getContext(), IzdvojeniActivity.class);
                        startActivity(intent);

                    }
                    return false;
                }
            });
        }

        final Button btnKontaktPodaci = findViewById(R.id.dugmeKontaktPodaci);
        if(btnKontaktPodaci != null) {
            btnKontaktPodaci.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        btnKontaktPodaci.setBackgroundResource(R.drawable.city3d2plava);
                    } else if(event.getAction() == MotionEvent.ACTION_UP) {
                        btnKontaktPodaci.setBackgroundResource(R.drawable.city3d1plava);
                        Intent intent = new Intent(btnKontaktPodaci.getContext(), KontaktActivity.class);
                        startActivity(intent);
                    }
                    return false;
                }
            });
        }

        final Button btnLokacije = findViewById(R.id.dugmeLokacija);
        if(btnLokacije != null) {
            btnLokacije.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        btnLokacije.setBackgroundResource(R.drawable.city3d2plava);
                    } else if(event.getAction() == MotionEvent.ACTION_UP) {
                        btnLokacije.setBackgroundResource(R.drawable.city3d1plava);
                        Intent intent = new Intent(btnLokacije.getContext(), LokacijaActivity.class);
                        startActivity(intent);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isDestroyed = true;
    }

    @Override
    protected void onResume() {
        isDestroyed = false;

        // Writes back the stored login status it has just read, so the value stays as it was.
        sacuvajStatusLogovanjaKomercijaliste(this, vratiStatusLogovanjaKomercijaliste(this));

        // Example: with extras and a stored komercijalista code of -1, a stored wholesale code of
        // 0 clears the stored login status, password, email and komercijalista code. The drawer
        // built next time then lacks the Narudžba entry, because both sides of its condition need
        // a stored email.
        if(sifraKomercijaliste == -1){
            if(vratiSifruVeleprodajnogKorisnika(this) == 0) {
                sacuvajStatusLogovanjaKomercijaliste(this, false);
                sacuvajLozinkuKorisnika(this, null);
                sacuvajEMailKorisnika(this, null);
                sacuvajSifruKomercijaliste(this, -1);
            }
        }

        // sifraKupca can only be 0 when the stored wholesale code is also 0, with or without
        // extras.
        if(sifraKupca == 0){
            korisnikJeUlogovan = false;
            sacuvajSifruVeleprodajnogKorisnika(this, 0);
        }

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Each line saves the value it has just read, so the stored state is the same when finish
        // ends the screen.
        sacuvajStatusLogovanjaKomercijaliste(this, vratiStatusLogovanjaKomercijaliste(this));
        sacuvajEMailKorisnika(this, vratiEMailKorisnika(this));
        sacuvajLozinkuKorisnika(this, vratiLozinkuKorisnika(this));
        sacuvajSifruVeleprodajnogKorisnika(this, vratiSifruVeleprodajnogKorisnika(this));
        finish();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds one DefaultSliderView per slide and then configures the slider; an empty list adds no
     * slides, but the settings are still applied.
     */
    public void postaviSlajdove(List<Slajdovi> slajdovi) {
        int i;

        HashMap<String,String> url_maps = new HashMap<String, String>();
        int brojOpcija = slajdovi.size();
        String url = Podaci.vratiAdresuServera();

        for(i=0; i<brojOpcija; i++) {
            // Keys are unique by index, so no slide is dropped. The URL is the server address with
            // "android_v1/" removed, plus "slike/slider/" and the image name: base "X/android_v1/"
            // with image "a.jpg" gives "X/slike/slider/a.jpg".
            url_maps.put("Example Shop "+ i, url.replace("android_v1/","") + "slike/slider/" + slajdovi.get(i).getSlika());
        }

        // HashMap iteration has no defined order, so the slides can appear in an order other than
        // the list's.
        for(String name : url_maps.keySet()){
            DefaultSliderView textSliderView = new DefaultSliderView(this);
            textSliderView
                    .description(name)
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra",name);

            mDemoSlider.addSlider(textSliderView);
        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.CubeIn);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Auto-advance delay of 4000 ms per slide.
        mDemoSlider.setDuration(4000);
        mDemoSlider.addOnPageChangeListener(this);
        // This second transformer call comes last, so ZoomOut rather than CubeIn applies.
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-indicator tap and opens or closes the drawer; other items
        // go to the superclass.
        if(bocniMeniDrawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the indicator with the drawer's state once the activity's state has been
        // restored.
        bocniMeniDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Position 0 opens login and finishes this screen; positions 1 to 3 open their screens on top
     * of it; position 4 picks a target by the stored komercijalista code.
     */
    private void selectItem(int position) {
        Intent intent;
        switch(position) {
            case 0:
                intent = new Intent(this, PrijavaKorisnikaActivity.class);
                startActivity(intent);
                finish();
                break;
            case 1:
                intent = new Intent(this, RegistracijaKorisnikaCityMobilActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(this, OnamaCityMobilActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, KontaktActivity.class);
                startActivity(intent);
                break;
            case 4:
                // Any stored code other than -1, including 0, takes this branch and sends the
                // stored credentials; otherwise the fields set in onCreate are sent. Example: a
                // stored -1 with sifraKupca 7 opens MainCityMobilActivity carrying 7.
                if(vratiSifruKomercijaliste(this) != -1) {
                    intent = new Intent(this, LogInKomercijalistaCityMobil.class);
                    intent.putExtra("uneseniEMail", vratiEMailKorisnika(this));
                    intent.putExtra("unesenaLozinka", vratiLozinkuKorisnika(this));
                    intent.putExtra("SIFRA_KOMERCIJALISTE", vratiSifruKomercijaliste(this));
                    intent.putExtra("SIFRA_KOMITENTA",sifraKomitenta);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(this, MainCityMobilActivity.class);
                    intent.putExtra("SIFRA_KUPCA",sifraKupca);
                    intent.putExtra("uneseniEMail", uneseniEMail);
                    intent.putExtra("unesenaLozinka", unesenaLozinka);
                    intent.putExtra("SIFRA_KOMITENTA",sifraKomitenta);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }


}
