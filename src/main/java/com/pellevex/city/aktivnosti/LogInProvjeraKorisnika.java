/*
 * Finds out whether the stored account belongs to a commercialist or a customer and forwards to
 * the matching login screen. onCreate reads the credentials from the intent, and AsinhroniZadatak
 * asks the web service for the account. The first entry of the returned list decides both the
 * error check and which screen opens next. The email and password from the intent are only
 * forwarded, never sent in the check.
 */
package com.pellevex.city.aktivnosti;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.modeli.Logovanje;
import com.pellevex.city.pomocne.Podesavanja;
import com.pellevex.city.pomocne.WebServis;
import com.pellevex.osnova.IDownloadZadatak;
import com.pellevex.osnova.pomocne.Dijalog;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class LogInProvjeraKorisnika extends BaznaAktivnostCityMobil
{
    private static final long TRAJANJE_KESHA = 60L;

    private static final long SAT_VREMENA = 1 * 60 * 60 * 1000;

    public String uneseniEMail;
    public String unesenaLozinka;
    /**
     * Starts empty and is replaced by the service result; only its first element is ever read.
     */
    public List<Logovanje> list = new ArrayList<>();

    private static final long SEDAM_DANA = 7 * 24 * 60 * 60 * 1000;

    private boolean rucnoAzuriranje;

    private ViewGroup progresAnimacija;
    private TextView progresTekst;
    private View loginUpozorenje;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        Bundle extras = getIntent().getExtras();

        // Stored credentials fill in only when extras exist. With no extras, both fields stay null
        // and are forwarded as null.
        if (extras != null)
        {
            uneseniEMail = extras.getString("uneseniEMail");
            unesenaLozinka = extras.getString("unesenaLozinka");

            if(uneseniEMail == null){
                uneseniEMail = Podesavanja.vratiEMailKorisnika(LogInProvjeraKorisnika.this);
            }

            if(unesenaLozinka == null){
                unesenaLozinka = Podesavanja.vratiLozinkuKorisnika(LogInProvjeraKorisnika.this);
            }
        }

        loginUpozorenje = findViewById(R.id.login_upozorenje);
        progresAnimacija = findViewById(R.id.login_progress);
        progresTekst = findViewById(R.id.progres_tekst);

        prikaziProgresAnimaciju(true);

        new AsinhroniZadatak().execute((Void) null);
    }

    public void prikaziProgresAnimaciju(boolean prikazi)
    {
        progresAnimacija.setVisibility(prikazi ? View.VISIBLE : View.GONE);
        loginUpozorenje.setVisibility(prikazi ? View.GONE : View.VISIBLE);
    }

    public class AsinhroniZadatak extends AsyncTask<Void, String, Boolean> implements IDownloadZadatak
    {
        private Exception izuzetak = null;

        @Override
        public void postaviProgressLabelu(String tekst)
        {
            publishProgress(tekst);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean podesiUspjesno = false;

            getSharedPreferences("podesavanja", Context.MODE_PRIVATE);


            BazaCityMobil baza = new BazaCityMobil(LogInProvjeraKorisnika.this);
            try
            {
                postaviProgressLabelu("provjera\nkonekcije");
                boolean bUInternetu = WebServis.internetDostupan();

                if(!bUInternetu)
                {
                    izuzetak = new ConnectException("Morate imati Internet pristup pri prvom pokretanju");
                    return podesiUspjesno;
                }

                if (bUInternetu)
                {
                    postaviProgressLabelu("provjera\nkorisnika");

                    // The check sends the stored email and password, not the intent values held in
                    // the fields.
                    list = WebServis.vratiKorisnike(
                            Podesavanja.vratiEMailKorisnika(LogInProvjeraKorisnika.this),
                            Podesavanja.vratiLozinkuKorisnika(LogInProvjeraKorisnika.this));
                }

                // An empty list makes get(0) throw, and the catch reports that as a failed login.
                // "N" sets an error but leaves podesiUspjesno true; onPostExecute also tests
                // izuzetak, so the result is the Nepostojeći korisnik dialog and not a next
                // screen.
                if(list.get(0).nemaKorisnika.equalsIgnoreCase("N")){
                    izuzetak = new ConnectException("Nepostojeći korisnik");
                }

                podesiUspjesno = true;
            }
            catch (Exception ex)
            {
                izuzetak = ex;
                podesiUspjesno = false;
            }
            finally
            {
                baza.close();
            }

            return podesiUspjesno;
        }

        @Override
        public void onProgressUpdate(String... progress)
        {
            progresTekst.setText(progress[0]);
        }

        @Override
        protected void onPostExecute(final Boolean podesiUspjesno)
        {
            // Both values are tested because a missing user leaves the flag true with an error
            // set.
            if (podesiUspjesno && izuzetak == null)
            {
                // Ignoring case, "D" opens the commercialist login and "N" the customer login. Any
                // other value matches neither branch, so the progress view stays up and no dialog
                // appears.
                if(list.get(0).jeKomercijalista.equalsIgnoreCase("D")){

                    Intent logInKomercijaliste = new Intent(LogInProvjeraKorisnika.this, LogInKomercijalistaCityMobil.class);

                    logInKomercijaliste.putExtra("uneseniEMail", uneseniEMail);
                    logInKomercijaliste.putExtra("unesenaLozinka", unesenaLozinka);

                    startActivity(logInKomercijaliste);
                    finish();

                }
                if(list.get(0).jeKomercijalista.equalsIgnoreCase("N")){

                    Intent logInKupcaInicijalizacija = new Intent(LogInProvjeraKorisnika.this, LogInCityMobil.class);

                    // LogInCityMobil does not read these two extras; it takes the credentials from
                    // stored settings.
                    logInKupcaInicijalizacija.putExtra("uneseniEMail", uneseniEMail);
                    logInKupcaInicijalizacija.putExtra("unesenaLozinka", unesenaLozinka);

                    startActivity(logInKupcaInicijalizacija);
                    finish();
                }
            }
            else
            {
                prikaziProgresAnimaciju(false);

                if (izuzetak != null)
                {
                    String tekstPoruke = "Došlo je do greške pri prijavljivanju. \n\nGreška: "
                            + izuzetak.getMessage();
                    Dijalog.prikaziObavestenje(LogInProvjeraKorisnika.this, "Greska", tekstPoruke);
                }
            }
        }
    }
}
