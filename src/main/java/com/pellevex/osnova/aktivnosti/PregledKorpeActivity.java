/*
 * Shows the cart of a started order for one customer, warehouse and business unit, and lets the
 * user pick a payment mode before saving the cart as a draft or sending it. onCreate loads the
 * cart from the local database by customer and warehouse and binds its items to KorpaAdapter. A
 * data-set observer keeps the shown total in step with the adapter. Saving from the menu, from
 * back or before editing rebuilds a Korpa from the three codes and the adapter's ordered items.
 * Sending turns the same data into JSON for AsinhroniZadatak, which sends it, queues it offline or
 * reports an error, and only one such task runs at a time.
 */
package com.pellevex.osnova.aktivnosti;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellevex.osnova.R;
import com.pellevex.osnova.adapteri.KorpaAdapter;
import com.pellevex.osnova.lib.BaznaAktivnost;
import com.pellevex.city.modeli.ArtikalVeleprodaja;
import com.pellevex.city.modeli.Korpa;
import com.pellevex.osnova.modeli.PoslovnaJedinica;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.osnova.pomocne.Formater;
import com.pellevex.osnova.pomocne.Podaci;
import com.pellevex.osnova.pomocne.WebServis;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PregledKorpeActivity extends BaznaAktivnost {


    /**
     * The three codes come from the launching intent and identify which started order this screen
     * shows. They are written back unchanged when the draft is saved or passed to the edit screen.
     */
    private long sifraSkladista, sifraKomitenta, sifraPoslovne;

    private KorpaAdapter adapterArtikala;
    private ListView listaArtikala;
    private View poslovnaSegment;

    /**
     * Five payment-mode toggles that osluskivac keeps mutually exclusive; whichever is checked
     * decides the opis field of the sent order.
     */
    private ToggleButton veleprodaja, virman, cek, kartica, gotovina;

    /**
     * One listener shared by all five toggles. postaviDugme detaches it and reattaches it around
     * each programmatic change.
     */
    private CompoundButton.OnCheckedChangeListener osluskivac;


    /**
     * The running send task, or null when none is running. posaljiNarudzbu returns early while it
     * is set, and onPostExecute clears it.
     */
    private AsinhroniZadatak zadatak;

    /**
     * Outcome of a send attempt: sent to the server, stored locally for later sending, failed, or
     * no connection while offline work is disabled.
     */
    enum Rezultat {POSLATO, SACUVANO, GRESKA, NEMA_INTERNETA}

    ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregled_korpe);

        Bundle param = getIntent().getExtras();
        // getLong returns 0 for a missing key, so a screen started without these extras works with
        // code 0.
        sifraSkladista = param.getLong("SIFRA_SKLADISTA");
        sifraKomitenta = param.getLong("SIFRA_KUPCA");
        sifraPoslovne = param.getLong("SIFRA_POSLOVNE");

        // A Long.MIN_VALUE passed by the caller is stored as 0, so neither the business-unit
        // lookup nor the saved draft carries that value.
        if (sifraPoslovne == Long.MIN_VALUE) {
            sifraPoslovne = 0;
        }

        listaArtikala = findViewById(R.id.listaArtikala);
        poslovnaSegment = findViewById(R.id.poslovnaSegment);
        final TextView kupac = findViewById(R.id.kupac);
        final TextView poslovna = findViewById(R.id.poslovna);
        final TextView skladiste = findViewById(R.id.skladiste);

        veleprodaja = findViewById(R.id.veleprodaja);
        virman = findViewById(R.id.virman);
        cek = findViewById(R.id.cek);
        kartica = findViewById(R.id.kartica);
        gotovina = findViewById(R.id.gotovina);

        osluskivac = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking a toggle leaves only that one checked and unchecks the other four.
                // Unchecking a toggle re-checks the same one, so the last pressed toggle always
                // stays on, like a radio group. Example: with virman checked, tapping cek turns
                // cek on and virman off, and tapping cek again leaves it on.
                if (isChecked) {
                    postaviDugme(veleprodaja, veleprodaja.equals(buttonView));
                    postaviDugme(virman, virman.equals(buttonView));
                    postaviDugme(cek, cek.equals(buttonView));
                    postaviDugme(kartica, kartica.equals(buttonView));
                    postaviDugme(gotovina, gotovina.equals(buttonView));
                } else {
                    postaviDugme(buttonView, true);
                }
            }
        };

        veleprodaja.setOnCheckedChangeListener(osluskivac);
        virman.setOnCheckedChangeListener(osluskivac);
        cek.setOnCheckedChangeListener(osluskivac);
        kartica.setOnCheckedChangeListener(osluskivac);
        gotovina.setOnCheckedChangeListener(osluskivac);

        // Cart of the started order stored for this customer and warehouse. The adapter displays
        // its artikli list, and postaviSaldo shows its saldo().
        final Korpa korpa = this.baza.vratiZapocetuNarudzbu(sifraKomitenta, sifraSkladista);

        adapterArtikala = new KorpaAdapter(this, korpa.artikli);
        listaArtikala.setAdapter(adapterArtikala);

        // postavljamo slusaoca koji reaguje na promenu broja stavki
        // u korpi tako da se automatski azurira saldo
        adapterArtikala.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                postaviSaldo(korpa);
            }
        });

        // Sets the initial total, because the observer above only fires on later adapter changes.
        postaviSaldo(korpa);


        //prikaz skladista
        skladiste.setText(this.baza.skladista.vratiSkladiste(sifraSkladista).naziv.trim());

        //prikaz kupca
        kupac.setText(this.baza.komitenti.vratiKomitenta(sifraKomitenta).naziv);

        //prikaz poslovne jedinice
        PoslovnaJedinica p = this.baza.poslovneJedinice.vratiPoslovnu(sifraPoslovne, sifraKomitenta);
        // vratiPoslovnu returns null when no business unit matches the code and customer. In that
        // case the whole unit row is hidden rather than left empty.
        if (p != null) {
            poslovna.setText(p.naziv.trim());
        } else {
            // ucini poslovnu jedinicu nevidljivom ako je ne korisnik nije odabrao
            poslovnaSegment.setVisibility(View.GONE);
        }

    }


    /**
     * Sets a toggle without firing osluskivac. If the listener stayed attached, each setChecked
     * call would re-enter onCheckedChanged and set the other toggles again.
     */
    private void postaviDugme(CompoundButton dugme, boolean vrednost) {
        dugme.setOnCheckedChangeListener(null);
        dugme.setChecked(vrednost);
        dugme.setOnCheckedChangeListener(osluskivac);
    }

    /**
     * Formats the cart total with the shared decimal formatter; the TextView is looked up again on
     * every call.
     */
    private void postaviSaldo(Korpa korpa) {
        TextView saldo = findViewById(R.id.saldo);
        saldo.setText(Formater.vratiDecimalniFormater().format(korpa.saldo()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.posalji_narudzbu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item returns true, including unknown ones. naruci sends the order, and sacuvaj
        // stores the draft and returns to MainActivity, clearing the activities above it. izmeni
        // stores the draft first, then opens NovaNarudzbaActivity with the same three codes and
        // finishes this screen so it is not left on the back stack.
        if (item.getItemId() == R.id.naruci) {
            this.posaljiNarudzbu();
        } else if (item.getItemId() == R.id.sacuvaj) {
            this.sacuvajZapocetuNarudzbu();
            Toast.makeText(this, R.string.narudzba_snimljena, Toast.LENGTH_LONG).show();
            Intent it = new Intent(this, MainActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);

        } else if (item.getItemId() == R.id.izmeni) {
            this.sacuvajZapocetuNarudzbu();
            Intent it = new Intent(this, NovaNarudzbaActivity.class);
            it.putExtra("SIFRA_SKLADISTA", this.sifraSkladista);
            it.putExtra("SIFRA_KUPCA", this.sifraKomitenta);
            it.putExtra("SIFRA_POSLOVNE", this.sifraPoslovne);
            startActivity(it);
            finish();
        }
        return true;
    }


    /**
     * kada korisnik klikne na dugme za povratak, potrebno je sacuvati
     * trenutno stanje nove narudzbe u bazi tako da se moze nastaviti
     * sa radom
     */
    @Override
    public void onBackPressed() {
        // The draft is written before super.onBackPressed finishes the activity.
        this.sacuvajZapocetuNarudzbu();
        super.onBackPressed();
    }

    /**
     * cuvanje trenutnog stanja narudzbe u bazi kako bi se mogao nastaviti rad na njoj
     */
    private void sacuvajZapocetuNarudzbu() {
        // A fresh Korpa is built instead of reusing the one loaded in onCreate. Its items come
        // from the adapter's list of ordered articles, so the draft holds what the adapter reports
        // as ordered.
        Korpa k = new Korpa();
        k.sifraKomitenta = this.sifraKomitenta;
        k.sifraSkladista = this.sifraSkladista;
        k.sifraPoslovne = this.sifraPoslovne;
        k.artikli = this.adapterArtikala.vratiListuNarucenihArtikala();
        this.baza.sacuvajZapocetuNarudzbu(k);
    }

    /**
     * posalji narudzbu na server
     */
    private void posaljiNarudzbu() {

        //ako vec neka narudzba tece
        if (zadatak != null) {
            // A send is already in progress, so a second menu tap does nothing until onPostExecute
            // resets zadatak.
            return;
        }

        // The adapter's ordered items. An empty list is refused with a warning before any JSON is
        // built.
        List<ArtikalVeleprodaja> narudzba = this.adapterArtikala.vratiListuNarucenihArtikala();
        //ako je narudzba prazna nemoj da posalje narudzbu
        if (narudzba.size() == 0) {
            Dijalog.prikaziObavestenje(this, "Upozorenje", "Nije moguće poslati narudžbu bez i jedne stavke.");
            return;
        }


        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device id goes into the order as imei. After a successful send it is read again to
        // fetch this device's orders.
        String deviceId = telephonyManager.getDeviceId();

        try {
            JSONObject jo = new JSONObject();
            jo.put("imei", deviceId);
            jo.put("sifraSkladista", this.sifraSkladista);
            jo.put("sifraKupca", this.sifraKomitenta);
            jo.put("sifraPoslovne", this.sifraPoslovne);
            TextView napomena = findViewById(R.id.napomena);
            jo.put("napomena", napomena.getText());

            // The first checked toggle in this order wins: kartica, cek, virman, gotovina,
            // veleprodaja. Veleprodaja sends an empty opis, and if no toggle is checked the opis
            // key is left out.
            if (kartica.isChecked()) {
                jo.put("opis", "MALOPRODAJA KARTICA");
            } else if (cek.isChecked()) {
                jo.put("opis", "MALOPRODAJA ČEK");
            } else if (virman.isChecked()) {
                jo.put("opis", "MALOPRODAJA VIRMAN");
            } else if (gotovina.isChecked()) {
                jo.put("opis", "MALOPRODAJA GOTOVINA");
            } else if (veleprodaja.isChecked()) {
                jo.put("opis", "");
            }

            // Each item becomes an object holding only its id and quantity. For example, two
            // ordered items produce stavke as a two-element array of {idArtikla, kolicina}.
            JSONArray jsa = new JSONArray();
            for (ArtikalVeleprodaja na : narudzba) {
                JSONObject s = new JSONObject();
                s.put("idArtikla", na.id);
                s.put("kolicina", na.kolicina);
                jsa.put(s);
            }
            jo.put("stavke", jsa);
            // zadatak is assigned before execute, so a repeated tap is blocked at once.
            zadatak = new AsinhroniZadatak(jo.toString());
            zadatak.execute();
        } catch (JSONException ex) {
            // On a JSON failure zadatak stays null, so the user can try again.
            ex.printStackTrace();
            Dijalog.prikaziObavestenje(this, "Sistemska greska", "Nepravilno formiran JSON.");

        }
    }

    /**
     * Does the network and database work off the UI thread and reports back in onPostExecute on
     * the UI thread. It uses the outer activity's baza and clears that activity's zadatak when
     * done.
     */
    public class AsinhroniZadatak extends AsyncTask<Void, Void, Rezultat> {

        private String jsonNarudzba;
        /**
         * Holds the cause for the error dialog; it is set only on the GRESKA paths.
         */
        private Exception izuzetak = null;

        public AsinhroniZadatak(String jsonNarudzba) {
            this.jsonNarudzba = jsonNarudzba;
        }

        @Override
        protected PregledKorpeActivity.Rezultat doInBackground(Void... params) {
            try {
                // Without a connection, the outcome depends on offline work. If it is disabled,
                // the result is NEMA_INTERNETA and nothing is stored. If it is enabled, the JSON
                // string is saved in the local database for later sending and the result is
                // SACUVANO. Connectivity is checked separately in each condition.
                if (!WebServis.internetDostupan() && Podaci.dozvoljenOfflineRad() == false) {
                    return Rezultat.NEMA_INTERNETA;
                }
                if (!WebServis.internetDostupan() && Podaci.dozvoljenOfflineRad() == true) {
                    PregledKorpeActivity.this.baza.sacuvajNarudzbuZaSlanje(jsonNarudzba);
                    return Rezultat.SACUVANO;
                }
                // When the server accepts the order, this device's order list is fetched with
                // vratiNarudzbe and stored locally. A false reply becomes GRESKA with a fixed
                // message.
                if (WebServis.posaljiNarudzbu(jsonNarudzba)) {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId = telephonyManager.getDeviceId();

                    PregledKorpeActivity.this.baza.sacuvajNarudzbe(WebServis.vratiNarudzbe(deviceId));
                    return Rezultat.POSLATO;
                } else {
                    this.izuzetak = new Exception("Nije moguce poslati narudzbu.");
                    return Rezultat.GRESKA;
                }
            } catch (Exception ex) {
                this.izuzetak = ex;
                return Rezultat.GRESKA;
            }
        }

        @Override
        protected void onPostExecute(Rezultat rezultat) {
            // Both sent and locally queued orders delete the started order, keyed only by the
            // customer code. They then return to MainActivity with the activities above it
            // cleared.
            if (rezultat == Rezultat.POSLATO || rezultat == Rezultat.SACUVANO) {
                PregledKorpeActivity.this.baza.obrisiZapocetuNarudzbu(PregledKorpeActivity.this.sifraKomitenta);
                Intent it = new Intent(PregledKorpeActivity.this, MainActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PregledKorpeActivity.this.startActivity(it);
                if (rezultat == Rezultat.POSLATO) {
                    Toast.makeText(PregledKorpeActivity.this, R.string.narudzba_poslata, Toast.LENGTH_SHORT).show();
                } else if (rezultat == Rezultat.SACUVANO) {
                    Toast.makeText(PregledKorpeActivity.this, R.string.narudzba_sacuvana, Toast.LENGTH_SHORT).show();
                }
            } else if (rezultat == Rezultat.NEMA_INTERNETA) {
                Dijalog.prikaziObavestenje(PregledKorpeActivity.this, "Greska", "Nije dostupna Internet konekcija, nije moguće poslati narudžbu");
            } else {
                // Example: an exception whose message is "timeout" gives the base text, a blank
                // line and "Greska: timeout". Without an exception, only the base text is shown.
                String poruka = "Doslo je do greske pri slanju narudzbe." +
                        ((this.izuzetak != null) ? "\n\nGreska: " + this.izuzetak.getMessage() : "");
                Dijalog.prikaziObavestenje(PregledKorpeActivity.this, "Greska", poruka);
            }

            // Cleared on every outcome so that another send can start.
            zadatak = null;
        }
    }

}
