/*
 * Shows a customer's account card from the local database and can email that report through a web
 * service. onCreate loads the card for the id in the intent. When no card exists, it builds one
 * with only the customer's name. It then formats the total, not-due, due and day-bucket amounts
 * with a currency formatter and hides rows whose text is missing. posaljiEmail validates the typed
 * address and starts a PosaljiEmailZadatak. The shared field posaljiEmailZadatak stays non-null
 * while a send runs, which blocks a second send until onPostExecute or onCancelled clears it.
 */
package com.pellevex.city.aktivnosti;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.city.R;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.modeli.KarticaKupca;
import com.pellevex.city.pomocne.WebServis;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.osnova.pomocne.Formater;

import java.text.DecimalFormat;

public class KarticaKupcaActivity extends BaznaAktivnostCityMobil {

    /**
     * Created with this activity as context when the field is initialised. It provides both the
     * kartice and komitenti lookups used below.
     */
    BazaCityMobil baza=new BazaCityMobil(this);
    private long sifraKupca;
    private String nazivKupca,nazivKomitenta;
    public KarticaKupca kartica;
    private long sifraKomitenta;
    private EditText poljeEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kartica_kupca);


        if(getSupportActionBar()!=null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras=getIntent().getExtras();

        // Extras must be present. The value under SIFRA_KUPCA lands in sifraKomitenta, which is
        // also the id sent with the email report, and it is 0 if the key is missing.
        sifraKomitenta = extras.getLong("SIFRA_KUPCA");
        nazivKupca=extras.getString("NAZIV_KUPCA");


        // With no stored card, a blank one gets the customer name from komitenti and empty region
        // and salesperson strings.
        KarticaKupca kartica=baza.kartice.vratiKarticuKupca(sifraKomitenta);
        if(kartica==null){
            kartica=new KarticaKupca();
            kartica.nazivKupca=baza.komitenti.vratiKomitenta(sifraKomitenta).naziv;
            kartica.region="";
            kartica.nazivKomercijaliste="";
        }



        TextView kupac=findViewById(R.id.kupac);
        TextView komercijalista=findViewById(R.id.komercijalista);
        TextView komercijalista2=findViewById(R.id.komercijalista2);
        TextView region=findViewById(R.id.region);

        TextView ukupno=findViewById(R.id.ukupno);
        TextView nedospelo=findViewById(R.id.nedospelo);
        TextView dospelo=findViewById(R.id.dospelo);
        TextView _15dana=findViewById(R.id._15dana);
        TextView _30dana=findViewById(R.id._30dana);
        TextView _45dana=findViewById(R.id._45dana);
        TextView _60dana=findViewById(R.id._60dana);
        TextView _90dana=findViewById(R.id._90dana);
        TextView preko90dana=findViewById(R.id.preko90dana);


        ViewGroup regionGrupa=findViewById(R.id.regionGrupa);
        ViewGroup komercijalista2Grupa=findViewById(R.id.komercijalista2Grupa);
        ViewGroup komercijalistaGrupa=findViewById(R.id.komercijalistaGrupa);

        poljeEmail=findViewById(R.id.email);

        // One formatter with the currency sign is shared by every amount field below.
        DecimalFormat df=Formater.vratiDecimalniFormaterSaValutom(this);
        // Concatenating with "" shows a null name as the text "null" instead of throwing.
        kupac.setText(""+kartica.nazivKupca);
        komercijalista.setText(kartica.nazivKomercijaliste);
        komercijalista2.setText(kartica.nazivKomercijaliste2);
        region.setText(kartica.region);
        ukupno.setText(df.format(kartica.ukupno));
        nedospelo.setText(df.format(kartica.nedospelo));
        dospelo.setText(df.format(kartica.dospelo));
        _15dana.setText(df.format(kartica._15dana));
        _30dana.setText(df.format(kartica._30dana));
        _45dana.setText(df.format(kartica._45dana));
        _60dana.setText(df.format(kartica._60dana));
        _90dana.setText(df.format(kartica._90dana));
        preko90dana.setText(df.format(kartica.preko90dana));

        // A row is hidden only for null or the literal text "null". An empty string leaves the row
        // visible but blank.
        if(kartica.region==null||kartica.region.equalsIgnoreCase("null")){
            regionGrupa.setVisibility(View.GONE);
        }
        if(kartica.nazivKomercijaliste==null||kartica.nazivKomercijaliste.equalsIgnoreCase("null")){
            komercijalistaGrupa.setVisibility(View.GONE);
        }
        if(kartica.nazivKomercijaliste2==null||kartica.nazivKomercijaliste2.equalsIgnoreCase("null")){
            komercijalista2Grupa.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items appear, but the up arrow is
        // still handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * The three outcomes that the background send reports to onPostExecute.
     */
    private enum StatusSlanja {
        NEMA_INTERNETA, NEUSPESNO_POSLATO, USPESNO_POSLATO
    }

    /**
     * Returns at once while a send is running. An empty address is reported before the pattern
     * check, so only one error shows. Failed checks put the error on the field and focus it.
     * Otherwise the keyboard is hidden and the task is started.
     */
    public void posaljiEmail(View view)
    {
        if (posaljiEmailZadatak != null) {
            return;
        }

        // Reset error.
        poljeEmail.setError(null);

        // Uzmi uneseni email.
        String email = poljeEmail.getText().toString();

        // Da li je korisnik uopšte nešto uneo.
        boolean cancel = false;

        if (TextUtils.isEmpty(email)) {
            poljeEmail.setError("Morate uneti email pre slanja izvestaja");
            cancel = true;
        }
        // Ispravan format unetog emaila.
        else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            poljeEmail.setError("Unesite ispravnu email adresu");
            cancel = true;
        }

        if (cancel) {
            poljeEmail.requestFocus();
        } else {
            poljeEmail.clearFocus();

            // Sakrij tastaturu.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

            // Napravi AsyncTaskut koji šalje podatke na server.
            posaljiEmailZadatak = new PosaljiEmailZadatak(email);
            posaljiEmailZadatak.execute();
        }
    }

    /**
     * Non-null exactly while a send is in progress. This is the guard checked at the top of
     * posaljiEmail.
     */
    private PosaljiEmailZadatak posaljiEmailZadatak= null;
    public class PosaljiEmailZadatak extends AsyncTask<Void, Void, StatusSlanja> {

        private String email;

        public PosaljiEmailZadatak(String email) {
            this.email = email;
        }

        @Override
        protected StatusSlanja doInBackground(Void... params) {
            // The connection is checked first, so a missing network gets its own message rather
            // than being counted as a failed send.
            if (!WebServis.internetDostupan())
                return StatusSlanja.NEMA_INTERNETA;

            boolean poslato=false;
            // Any exception leaves poslato false, so it is reported as NEUSPESNO_POSLATO.
            try {
                poslato = WebServis.posaljiEmailIzvestaj(sifraKomitenta, email, "karticaKupca");
            }catch(Exception e){
                e.printStackTrace();
            }
            return (poslato ?
                    StatusSlanja.USPESNO_POSLATO : StatusSlanja.NEUSPESNO_POSLATO);
        }

        @Override
        protected void onPostExecute(final StatusSlanja uspesnoPoslato) {
            // Cleared before the result is shown, so a new send is allowed after a failure as well
            // as after a success.
            posaljiEmailZadatak = null;

            if (uspesnoPoslato == StatusSlanja.NEMA_INTERNETA) {
                Dijalog.prikaziObavestenje(KarticaKupcaActivity.this, "Greska", "Nemate internet vezu.");
            } else if (uspesnoPoslato == StatusSlanja.NEUSPESNO_POSLATO) {
                Dijalog.prikaziObavestenje(KarticaKupcaActivity.this, "Greska", "Neuspesno slanje");
            } else if (uspesnoPoslato == StatusSlanja.USPESNO_POSLATO) {
                Toast.makeText(KarticaKupcaActivity.this, "Izvestaj je uspesno poslat", Toast.LENGTH_LONG).show();
                // The address is cleared only on success, so after a failure the user can retry
                // without retyping it.
                poljeEmail.setText("");
            }
        }

        @Override
        protected void onCancelled() {
            posaljiEmailZadatak = null;
        }
    }
}
