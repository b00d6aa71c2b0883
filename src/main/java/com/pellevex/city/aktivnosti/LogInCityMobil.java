/*
 * Runs the customer sign-in on a background AsyncTask and opens the next screen when it succeeds.
 * onCreate reads the options from the intent, shows the progress view and starts AsinhroniZadatak.
 * doInBackground works from the shared preferences file "podesavanja", where the last update time,
 * last login time and logged-in flag carry over between runs. Progress text reaches the UI thread
 * through onProgressUpdate. onPostExecute either passes the codes on as extras or shows the
 * exception kept in izuzetak.
 */
package com.pellevex.city.aktivnosti;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.pomocne.Podesavanja;
import com.pellevex.city.pomocne.WebServis;
import com.pellevex.osnova.IDownloadZadatak;
import com.pellevex.osnova.pomocne.Dijalog;

import java.net.ConnectException;

/**
 * Customer login screen. It checks the stored login online when the network is up, refreshes the
 * commercialist login status and downloads the stock, groups and subgroups when due, then opens
 * NovaNarudzbaCityMobilActivity.
 */
public class LogInCityMobil extends BaznaAktivnostCityMobil
{
    /**
     * Three hours in milliseconds (3 × 60 × 60 × 1000 = 10,800,000); the last factor is a long, so
     * the product is a long. When the network is up and this much time has passed since
     * vremeAzuriranja, doInBackground runs the update.
     */
    private static final long TRAJANJE_KESHA = 3 * 60 * 60 * 1000L;
    
    private static final long SAT_VREMENA = 1 * 60 * 60 * 1000;

    /**
     * Starts from the stored customer code and is replaced by the code the web service returns. It
     * is then passed on as SIFRA_KUPCA and stored again after success.
     */
    public int sifraKupca;
    public String uneseniEMail;
    public String unesenaLozinka;
    public int sifraKomercijaliste;
    public long sifraKomitenta;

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

        // Without extras, every field keeps its Java default (false, null, 0), so no manual update
        // is forced. The email and password always come from stored settings, even when the intent
        // carries them.
        if (extras != null)
        {
            rucnoAzuriranje = extras.getBoolean("RUCNO_AZURIRANJE", false);
            uneseniEMail = Podesavanja.vratiEMailKorisnika(this);
            unesenaLozinka = Podesavanja.vratiLozinkuKorisnika(this);
            // -1 marks a missing commercialist or client code. These values are only passed
            // through to the next screen.
            sifraKomercijaliste = extras.getInt("SIFRA_KOMERCIJALISTE", -1);
            sifraKomitenta = extras.getLong("SIFRA_KOMITENTA", -1);
        }

        loginUpozorenje = findViewById(R.id.login_upozorenje);
        progresAnimacija = findViewById(R.id.login_progress);
        progresTekst = findViewById(R.id.progres_tekst);

        // The progress view stays up until onPostExecute either leaves the screen or hides it on
        // failure.
        prikaziProgresAnimaciju(true);

        new AsinhroniZadatak().execute((Void) null);
    }

    /**
     * Shows one of the two views: the progress animation while work runs, the login warning
     * otherwise.
     */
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

            SharedPreferences prefs = getSharedPreferences("podesavanja", Context.MODE_PRIVATE);

            // Vrijeme zadnjeg ažuriranja
            long vremeAzuriranja = prefs.getLong("vremeAzuriranja", 0);

            // Vrijeme zadnjeg logovanja
            long vremeLogovanja = prefs.getLong("vremeLogovanja", 0);

            boolean korisnikJeUlogovan = prefs.getBoolean("korisnikJeUlogovan", false);

            // 0 means no customer has been stored yet, and the check below treats that as a first
            // run.
            sifraKupca = Podesavanja.vratiSifruVeleprodajnogKorisnika(LogInCityMobil.this);

            try
            {
                BazaCityMobil baza = new BazaCityMobil(LogInCityMobil.this);

                postaviProgressLabelu("provjera\nkonekcije");
                boolean bUInternetu = WebServis.internetDostupan();

                // A first run has to reach the server. Offline with a stored code, the online
                // check is skipped and the work goes on with the local data.
                if(sifraKupca == 0 && !bUInternetu)
                {
                    izuzetak = new ConnectException("Morate imati Internet pristup pri prvom pokretanju");
                    return podesiUspjesno;
                }

                if (bUInternetu)
                {
                    postaviProgressLabelu("prijavljivanje");

                    int sifraKupcaPrijavljenog = WebServis.proveriLogin(
                            Podesavanja.vratiEMailKorisnika(LogInCityMobil.this),
                            Podesavanja.vratiLozinkuKorisnika(LogInCityMobil.this));

                    // When the returned code differs from the stored one, the service is called
                    // once more and that second answer is used. For example, stored 0 and returned
                    // 57 give sifraKupca 57 if the second call also returns 57.
                    if (sifraKupca != sifraKupcaPrijavljenog)
                    {
                        sifraKupca = WebServis.proveriLogin(
                                Podesavanja.vratiEMailKorisnika(LogInCityMobil.this),
                                Podesavanja.vratiLozinkuKorisnika(LogInCityMobil.this));
                    }

                    // Codes below 1 mean the credentials were refused. Returning here leaves
                    // podesiUspjesno false, so onPostExecute shows this message.
                    if (sifraKupca < 1)
                    {
                        izuzetak = new ConnectException("Nemate ovlašćenja za pristup, kontaktirajte administratora");
                        return podesiUspjesno;
                    }

                    SharedPreferences.Editor editPrefs = prefs.edit();
                    editPrefs.putInt("SIFRA_KUPCA", sifraKupca);
                    editPrefs.putLong("vremeLogovanja", System.currentTimeMillis());
                    editPrefs.apply();
                }

                // Updates when asked by hand, when online and the last update is over three hours
                // old (a stored time of 0 counts as overdue), or when the logged-in flag is not
                // yet set. Offline with the flag unset, the block still runs: it skips the
                // download but still stamps the update time.
                if ((rucnoAzuriranje || (bUInternetu && (System.currentTimeMillis() - vremeAzuriranja) > TRAJANJE_KESHA))
                        || !korisnikJeUlogovan)
                {
                    Podesavanja.vratiStatusLogovanjaKomercijaliste(LogInCityMobil.this);

                    if (bUInternetu)
                        PreuzimanjeLageraActivity.preuzmiLager(LogInCityMobil.this, baza, this);

                    SharedPreferences.Editor editPrefs = prefs.edit();
                    editPrefs.putLong("vremeAzuriranja", System.currentTimeMillis());
                    editPrefs.apply();
                }

                baza.close();
                podesiUspjesno = true;
            }
            catch (Exception ex)
            {
                // A failure in the checks, the database or the download ends up here, and
                // onPostExecute shows its message.
                izuzetak = ex;
                podesiUspjesno = false;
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
            if (podesiUspjesno)
            {
                Intent novaNarudzbaIntent = new Intent(LogInCityMobil.this, NovaNarudzbaCityMobilActivity.class);

                novaNarudzbaIntent.putExtra("SIFRA_KUPCA", sifraKupca);
                novaNarudzbaIntent.putExtra("uneseniEMail", uneseniEMail);
                novaNarudzbaIntent.putExtra("unesenaLozinka", unesenaLozinka);
                novaNarudzbaIntent.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);
                novaNarudzbaIntent.putExtra("SIFRA_KOMITENTA", sifraKomitenta);

                SharedPreferences.Editor editPrefs = getSharedPreferences("podesavanja", Context.MODE_PRIVATE).edit();
                // With this flag set, later runs skip the update unless it is due by time or
                // requested by hand.
                editPrefs.putBoolean("korisnikJeUlogovan", true);
                editPrefs.apply();

                startActivity(novaNarudzbaIntent);
                finish();

                // finish() does not stop this method, so the customer code is still saved here.
                // doInBackground reads it back on the next start.
                Podesavanja.sacuvajSifruVeleprodajnogKorisnika(LogInCityMobil.this, sifraKupca);
            }
            else
            {
                // Hiding the progress view brings back the login warning before the error dialog
                // appears.
                prikaziProgresAnimaciju(false);
                if (izuzetak != null)
                {
                    String tekstPoruke = "Došlo je do greške pri prijavljivanju. \n\nGreška: "
                            + izuzetak.getMessage();
                    Dijalog.prikaziObavestenje(LogInCityMobil.this, "Greska", tekstPoruke);
                }
            }
        }
    }
}
